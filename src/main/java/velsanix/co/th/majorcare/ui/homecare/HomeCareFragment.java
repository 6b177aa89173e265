/*
 * Shows the home-care menu screen and hands almost every tap to the hosting activity. After the
 * layout is inflated, onViewCreated binds eight rows and gives each a click handler that calls a
 * method of OnFragmentInteractionListener. The help row is the exception: it opens the tutorial
 * activity from here. The host must implement that interface; onAttach checks this and onDetach
 * drops the reference. On a fresh creation the tutorial also opens once, when a stored first-time
 * flag is set, and the flag is then cleared.
 */
package velsanix.co.th.majorcare.ui.homecare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.homecare.tutorial.HomeCareTutorialActivity;

public class HomeCareFragment extends Fragment {
    private LinearLayout linearMenu;
    private LinearLayout linearHelp;
    private LinearLayout linearAddRequest;
    private LinearLayout linearFacebook;
    private LinearLayout linearIntragram;
    private LinearLayout linearYoutube;
    private LinearLayout linearAfterSale;
    private LinearLayout linearWebsite;

    private OnFragmentInteractionListener mListener;

    public HomeCareFragment() {
        // Required empty public constructor
    }

    /**
     * An empty argument bundle is attached, so getArguments() is non-null in onCreate even though
     * no key is read from it.
     */
    public static HomeCareFragment newInstance() {
        HomeCareFragment fragment = new HomeCareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_care, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run before setupView, because setupView calls setOnClickListener on the
        // fields that bindView fills and would throw on null otherwise.
        bindView(view);
        setupView();

        // A null savedInstanceState means a fresh creation, not a restore after rotation or
        // process recreation, so the first-time check cannot reopen the tutorial on recreation.
        if(savedInstanceState == null) {
            boolean firstTime = PreferencesManager.getInstance().getFirstTimeHomeCare();

            if(firstTime) {
                openTutorial();
                // The flag is cleared right after the tutorial starts, so later creations of this
                // screen read false and skip the automatic tutorial.
                PreferencesManager.getInstance().setFirstTimeHomeCare(false);
            }
        }
    }

    private void bindView(View view) {
        this.linearMenu = view.findViewById(R.id.linearMenu);
        this.linearHelp = view.findViewById(R.id.linearHelp);
        this.linearAddRequest = view.findViewById(R.id.linearAddRequest);
        this.linearFacebook = view.findViewById(R.id.linearFacebook);
        this.linearIntragram = view.findViewById(R.id.linearIntragram);
        this.linearYoutube = view.findViewById(R.id.linearYoutube);
        this.linearAfterSale = view.findViewById(R.id.linearAfterSale);
        this.linearWebsite = view.findViewById(R.id.linearWebsite);
    }

    /**
     * Each handler calls mListener at tap time, so it relies on the fragment still being attached
     * to the activity that onAttach stored.
     */
    private void setupView() {
        linearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.openMenu();
            }
        });

        linearHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This opens the tutorial on demand whatever the first-time flag holds, and it
               // leaves the flag alone.
               openTutorial();
            }
        });

        linearAddRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.openListHomeCareHistory();
            }
        });

        linearFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openUrlFacebook();
            }
        });

        linearIntragram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openUrlIntragram();
            }
        });

        linearYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openUrlYoutube();
            }
        });

        linearAfterSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openUrlAfterService();
            }
        });

        linearWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openUrlWebsite();
            }
        });
    }

    /**
     * The start goes through the host activity so that overridePendingTransition applies the fade
     * animations to that transition; getActivity() must be non-null, which holds only while the
     * fragment is attached.
     */
    private void openTutorial() {
        Intent intent = new Intent(getContext(), HomeCareTutorialActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the fragment fails at attach time with a
        // message naming the context, not later on the first tap.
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
        // Clearing the reference stops the fragment from keeping the detached activity reachable.
        mListener = null;
    }

    /**
     * Contract for the host activity; every row except help maps to exactly one of these methods.
     */
    public interface OnFragmentInteractionListener {
        void openMenu();
        void openListHomeCareHistory();
        void openUrlFacebook();
        void openUrlIntragram();
        void openUrlYoutube();
        void openUrlAfterService();
        void openUrlWebsite();
    }
}
