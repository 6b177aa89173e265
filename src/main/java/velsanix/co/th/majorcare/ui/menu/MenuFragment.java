/*
 * Shows the menu overlay. On create, it picks the logged-in or logged-out item set from MenuData,
 * depending on whether a stored user id is non-empty. It lists those items in a horizontal
 * RecyclerView whose adapter highlights the current selection. A tap on a different item moves the
 * highlight and calls one matching method on the hosting activity, which must implement
 * OnFragmentInteractionListener. The close strip and the area outside the menu both ask the host
 * to close. The starting selection comes from newInstance arguments, and updateCurrentMenu can
 * change it later.
 */
package velsanix.co.th.majorcare.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.MenuAdapter;
import velsanix.co.th.majorcare.data.Menu;
import velsanix.co.th.majorcare.data.MenuConfig;
import velsanix.co.th.majorcare.data.MenuData;
import velsanix.co.th.majorcare.manager.PreferencesManager;

public class MenuFragment extends Fragment implements MenuAdapter.OnInteractionListener {
    /**
     * Bundle key under which newInstance stores the selected menu id and onCreate reads it back.
     */
    private static String KEY_MENU_SELECTED = "currentMenu";
    private LinearLayout linearClose;
    private FrameLayout outsideView;
    private RecyclerView rvMenu;

    private List<Menu> listMenu = new ArrayList<>();
    private MenuData menuData;
    private MenuAdapter menuAdapter;
    private OnFragmentInteractionListener mListener;

    /**
     * Id of the highlighted menu item; it stays -1 when the fragment was created without
     * arguments.
     */
    private int CURRENT_MENU_SELECTED = -1;

    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the selection through arguments, rather than a field, lets it survive when the
     * framework recreates the fragment through the empty constructor.
     */
    public static MenuFragment newInstance(int CURRENT_MENU_SELECTED) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MENU_SELECTED, CURRENT_MENU_SELECTED);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CURRENT_MENU_SELECTED = getArguments().getInt(KEY_MENU_SELECTED);
        }

        menuData = new MenuData(getContext());

        // getInstance is called only after initializeInstance has been given a context, because
        // the user id lookup depends on it.
        PreferencesManager.initializeInstance(getContext());
        String userId = PreferencesManager.getInstance().getUserId();

        // Null and empty ids both count as logged out; for example, an id of "" leads to
        // generateMenuNotLogin.
        if(userId != null && !userId.equals("")){
            menuData.generateMenuLogin();
        }else{
            menuData.generateMenuNotLogin();
        }

        // This runs after one of the generate calls, so the list holds the items for the chosen
        // login state.
        listMenu = menuData.getListMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        // bindView must come first, because setupView uses the views it looks up.
        setupView();
    }

    private void bindView(View view) {
        linearClose = view.findViewById(R.id.linearClose);
        outsideView = view.findViewById(R.id.outsideView);
        rvMenu = view.findViewById(R.id.rvMenu);
    }

    private void setupView() {
        linearClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.closeMenu();
            }
        });
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.closeMenu();
            }
        });

        rvMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the argument id up front, so the matching item is highlighted from the
        // first draw.
        menuAdapter = new MenuAdapter(getContext(), listMenu, CURRENT_MENU_SELECTED);
        menuAdapter.setOnItemClickListener(this);
        rvMenu.setAdapter(menuAdapter);
    }

    /**
     * menuAdapter is created in setupView, so this works only after the view exists.
     * notifyDataSetChanged redraws every item, so both the old and the new selection update.
     */
    public void updateCurrentMenu(int currentMenu) {
        CURRENT_MENU_SELECTED = currentMenu;
        menuAdapter.setCurrentMenu(CURRENT_MENU_SELECTED);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here reports a host without the callbacks as soon as the fragment attaches,
        // rather than on the first click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the activity after detach.
        mListener = null;
    }

    @Override
    public void OnMenuClickListener(View itemView, Menu menu) {
        // Tapping the item that is already selected does nothing; for example, with HOME_ID
        // selected, tapping home neither redraws nor calls the host.
        if(CURRENT_MENU_SELECTED != menu.getId()){
            // The highlight moves before the host is told. An id that matches none of the branches
            // below still moves the highlight but calls no host method.
            updateCurrentMenu(menu.getId());
            if(menu.getId() == MenuConfig.HOME_CARE_ID) {
                mListener.selectHomeCareMenu();
            }else if(menu.getId() == MenuConfig.PROFILE_ID){
                mListener.selectProfileMenu();
            }else if(menu.getId() == MenuConfig.SEARCH_PROJECT_ID){
                mListener.selectSearchProjecteMenu();
            }else if(menu.getId() == MenuConfig.SETTING_ID) {
                mListener.selectSettingMenu();
            }else if(menu.getId() == MenuConfig.HOME_ID) {
                mListener.selectHomePageMenu();
            }else if(menu.getId() == MenuConfig.LOGIN_ID) {
                mListener.selectLoginMenu();
            }
        }

    }

    public interface OnFragmentInteractionListener {
        void closeMenu();

        void selectHomeCareMenu();

        void selectProfileMenu();

        void selectSearchProjecteMenu();

        void selectSettingMenu();

        void selectHomePageMenu();

        void selectLoginMenu();
    }
}
