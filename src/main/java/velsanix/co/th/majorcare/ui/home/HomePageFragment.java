/*
 * Builds the home screen: three image carousels filled from a promotion request, plus a switcher
 * that moves between progress, content and error views. A load starts in initialData. An empty
 * stored userId goes straight to the promotion call. Otherwise the profile is fetched first; if
 * its project ids differ from the stored ones, they are saved and the device is registered, and
 * the PushGears callback then starts the promotion call. The fragment owns the three page lists:
 * callPromotion clears and refills them, and updateViewpager refreshes the adapters and titles.
 */
package velsanix.co.th.majorcare.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.SlideImageHomeAdapter;
import velsanix.co.th.majorcare.adapter.SlideImageHomeMdeAdapter;
import velsanix.co.th.majorcare.adapter.SlideImageHomeMdpAdapter;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.home.model.MdePromotion;
import velsanix.co.th.majorcare.api.home.response.MdePromotionResult;
import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.api.profile.request.ProfileRequest;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.api.pushgears.response.PushGearsRegisterResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.manager.PushGearsManager;
import velsanix.co.th.majorcare.ui.home.detail.HomeDetailActivity;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomePageFragment extends Fragment implements
        SlideImageHomeAdapter.OnItemClickListener,
        SlideImageHomeMdeAdapter.OnItemClickListener,
        SlideImageHomeMdpAdapter.OnItemClickListener,
        PushGearsManager.ResponseReturn {

    /**
     * Host callback for the menu button; it is set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private LinearLayout linearMenu;
    private ViewPager viewPagerAll;
    private ViewPager viewPagerMde;
    private ViewPager viewPagerMdp;
    private CirclePageIndicator indicatorAll;
    private CirclePageIndicator indicatorMde;
    private CirclePageIndicator indicatorMdp;
    private SlideImageHomeAdapter slideImageHomeAdapter;
    private SlideImageHomeMdeAdapter slideImageMdeAdapter;
    private SlideImageHomeMdpAdapter slideImageMdpAdapter;
    /**
     * Page data for the three carousels. These same list objects go to the adapters in setupView
     * and are only ever cleared and refilled in place, never reassigned.
     */
    private List<MdePromotion> highlightList = new ArrayList<>();
    private List<MdePromotion> mdeContentList = new ArrayList<>();
    private List<MdePromotion> mdpContentList = new ArrayList<>();

    /**
     * The stored address list, or the newest one from the profile. Its asset project ids, joined
     * by commas, are sent with the promotion request and compared against the server profile. It
     * may be null, which getAddressUserFromStore treats as no addresses.
     */
    private List<Address> addressList;

    /**
     * Fixed query values passed unchanged to getMdePromotion.
     */
    private String ACTION_PARAM = "get_content";
    private int SEGMENT_PARAM = 0;
    private int CONTENT_TYPE_PARAM = 0;
    /**
     * An empty value means no signed-in user, and initialData then takes the promotion-only path.
     */
    private String userId = "";

    private RelativeLayout contentTitleMde;
    private RelativeLayout contentTitleMdp;
    private TextView tvTitleMde;
    private TextView tvTitleMdp;

    private LinearLayout container;
    private LinearLayout errorView;
    private RelativeLayout progressView;
    private LinearLayout linearTryAgain;
    private TextView tvErrorMessage;

    /**
     * Built in bindView over the content, error and progress views; showErrorView also takes the
     * text shown in tvErrorMessage.
     */
    private Switcher mSwitcher;

    public HomePageFragment() {

    }

    public static HomePageFragment newInstance() {

        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        // The bundle stays empty, because the fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

        // Load userId
        PreferencesManager.initializeInstance(getContext());
        // userId is read only here, so a sign-in made later is not picked up until the fragment is
        // created again.
        userId = PreferencesManager.getInstance().getUserId();

        // Load address list
        addressList = new Gson().fromJson(PreferencesManager.getInstance().getAddressList(), new TypeToken<List<Address>>() {
        }.getType());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindView starts the first load before setupView attaches the adapters. Retrofit delivers
        // its callbacks on the main thread only after this method returns, so the adapters exist
        // by the time the lists are filled.
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearMenu = view.findViewById(R.id.linearMenu);

        container = view.findViewById(R.id.container);
        errorView = view.findViewById(R.id.errorView);
        progressView = view.findViewById(R.id.progressView);
        linearTryAgain = view.findViewById(R.id.linearTryAgain);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        tvTitleMde = view.findViewById(R.id.tvTitleMde);
        tvTitleMdp = view.findViewById(R.id.tvTitleMdp);

        viewPagerAll = view.findViewById(R.id.viewPagerAll);
        viewPagerMde = view.findViewById(R.id.viewPagerMde);
        viewPagerMdp = view.findViewById(R.id.viewPagerMdp);
        indicatorAll = view.findViewById(R.id.indicatorAll);
        indicatorMde = view.findViewById(R.id.indicatorMde);
        indicatorMdp = view.findViewById(R.id.indicatorMdp);
        contentTitleMde = view.findViewById(R.id.contentTitleMde);
        contentTitleMdp = view.findViewById(R.id.contentTitleMdp);

        // The switcher must exist before initialData runs below, since initialData shows its
        // progress view at once.
        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(container)
                .addErrorView(errorView)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();

        initialData();
    }

    /**
     * Wires each carousel to its adapter and page indicator. Each of the two content carousels
     * also rewrites its title on every page change, so the title bar names the page in view.
     */
    private void setupView() {
        slideImageHomeAdapter = new SlideImageHomeAdapter(getChildFragmentManager(), highlightList);
        slideImageHomeAdapter.setOnItemClickListener(this);
        viewPagerAll.setAdapter(slideImageHomeAdapter);
        indicatorAll.setViewPager(viewPagerAll);

        slideImageMdeAdapter = new SlideImageHomeMdeAdapter(getChildFragmentManager(), mdeContentList);
        slideImageMdeAdapter.setOnItemClickListener(this);
        viewPagerMde.setAdapter(slideImageMdeAdapter);
        indicatorMde.setViewPager(viewPagerMde);
        viewPagerMde.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is used directly as an index into mdeContentList.
                setTitleMde(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        slideImageMdpAdapter = new SlideImageHomeMdpAdapter(getChildFragmentManager(), mdpContentList);
        slideImageMdpAdapter.setOnItemClickListener(this);
        viewPagerMdp.setAdapter(slideImageMdpAdapter);
        indicatorMdp.setViewPager(viewPagerMdp);
        viewPagerMdp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is used directly as an index into mdpContentList.
                setTitleMdp(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The lists are still empty at first setup, so both title bars start hidden.
        toggleContentTitle();

        linearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is non-null while the fragment is attached, because onAttach throws
                // for any host that lacks it.
                mListener.openMenu();
            }
        });

        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the whole load, including the profile step for a signed-in user.
                initialData();
            }
        });

    }

    private void initialData() {
        mSwitcher.showProgressView();
        if (userId.equals("")) {
            callPromotion();
        } else {
            callProfile(userId);
        }
    }

    /**
     * Fetches the profile and decides whether the stored addresses are stale. Example: the server
     * returns projects P1 and P2, so addressFromServer is "P1,P2". If the stored list holds only
     * P1, the strings differ, the name and addresses are saved, and the device registers again;
     * onResponse below then calls callPromotion. Matching strings go to callPromotion at once. The
     * ids compare as one joined string, so the same ids in another order count as a change.
     */
    private void callProfile(String userId) {
        Call<ProfileResult> profileResultCall = ApiManager.getProfileService().getProfile(new ProfileRequest(userId));
        profileResultCall.enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                // An answer that lands after Home has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                ProfileResult profileResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (profileResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (profileResult.getResult()) {

                    // Compare data from server to android store
                    String addressFromServer = "";
                    if (profileResult.getAddressList() != null) {
                        for (int i = 0; i < profileResult.getAddressList().size(); i++) {
                            if (!addressFromServer.equals("")) {
                                addressFromServer += ",";
                            }
                            addressFromServer += profileResult.getAddressList().get(i).getAssetProjectId();
                        }
                    }

                    String addressFromStore = getAddressUserFromStore();

                    if (!addressFromServer.equals(addressFromStore)) {
                        // Save Name user
                        PreferencesManager.getInstance().setNameUser(profileResult.getFullName());
                        // Save addressList
                        PreferencesManager.getInstance().setAddressList(new Gson().toJson(profileResult.getAddressList()));
                        // addressList changes before registerDevice, so the promotion call that
                        // follows sends the new project ids.
                        addressList = profileResult.getAddressList();
                        registerDevice();

                    } else {
                        callPromotion();
                    }
                } else {
                    mSwitcher.showContentView();
                    // The error text follows the app language: the Thai message for "th" and the
                    // English one otherwise.
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(profileResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(profileResult.getMessageEn());
                    }

                }

            }

            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {
                // A network, parse or HTTP failure shows the throwable's message in the error view.
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    private void registerDevice() {
        // The outcome comes back through this fragment's onResponse or onFailure below.
        PushGearsManager.registerDevice(getActivity(), this);
    }

    /**
     * Hides a title bar when its list is empty, because setTitleMde or setTitleMdp would otherwise
     * read index 0 of an empty list. Otherwise it shows the first item's title, matching page 0.
     */
    private void toggleContentTitle() {
        if (mdeContentList.size() == 0) {
            contentTitleMde.setVisibility(View.GONE);
        } else {
            contentTitleMde.setVisibility(View.VISIBLE);
            setTitleMde(0);
        }

        if (mdpContentList.size() == 0) {
            contentTitleMdp.setVisibility(View.GONE);
        } else {
            contentTitleMdp.setVisibility(View.VISIBLE);
            setTitleMdp(0);
        }
    }

    private void setTitleMde(int position) {
        if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
            tvTitleMde.setText(mdeContentList.get(position).getTitleTh());
        } else {
            tvTitleMde.setText(mdeContentList.get(position).getTitleEn());
        }
    }

    private void setTitleMdp(int position) {
        if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
            tvTitleMdp.setText(mdpContentList.get(position).getTitleTh());
        } else {
            tvTitleMdp.setText(mdpContentList.get(position).getTitleEn());
        }
    }

    /**
     * Runs after the lists are refilled: the adapters redraw their pages from the new contents,
     * then both titles reset to the first item.
     */
    private void updateViewpager() {
        slideImageHomeAdapter.notifyDataSetChanged();
        slideImageMdeAdapter.notifyDataSetChanged();
        slideImageMdpAdapter.notifyDataSetChanged();
        toggleContentTitle();
    }

    /**
     * Uses the same join as the server side in callProfile, so the two strings compare. Ids P1, P2
     * and P3 give "P1,P2,P3"; a null or empty list gives "".
     */
    private String getAddressUserFromStore() {
        // Get all assetProjectId, comma separated
        String addressUser = "";
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                if (!addressUser.equals("")) {
                    addressUser += ",";
                }
                addressUser += addressList.get(i).getAssetProjectId();
            }
        }
        return addressUser;
    }

    /**
     * Clearing first keeps a retry from appending a second copy. After a failed call the lists
     * stay empty.
     */
    private void callPromotion() {
        highlightList.clear();
        mdeContentList.clear();
        mdpContentList.clear();
        String addressUser = getAddressUserFromStore();

        // addressUser comes from addressList, so this request filters by the projects stored or
        // just saved.
        Call<MdePromotionResult> promotionResultCall = ApiManager.getHomeService().getMdePromotion(ACTION_PARAM, SEGMENT_PARAM, CONTENT_TYPE_PARAM, addressUser);
        promotionResultCall.enqueue(new Callback<MdePromotionResult>() {
            @Override
            public void onResponse(Call<MdePromotionResult> call, Response<MdePromotionResult> response) {
                if (!isAdded()) {
                    return;
                }
                MdePromotionResult mdePromotionResult = response.body();
                if (mdePromotionResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (mdePromotionResult.getResult()) {
                    highlightList.addAll(mdePromotionResult.getHighlightList());
                    mdeContentList.addAll(mdePromotionResult.getMdeContentList());
                    mdpContentList.addAll(mdePromotionResult.getMdpContentList());

                    // The content view is shown before the adapters refresh, so the pages appear
                    // as soon as they are rebuilt.
                    mSwitcher.showContentView();
                    updateViewpager();
                } else {
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(mdePromotionResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(mdePromotionResult.getMessageEn());
                    }
                }

            }

            @Override
            public void onFailure(Call<MdePromotionResult> call, Throwable t) {
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPromotionItemClick(MdePromotion mdePromotion) {
        Intent intent = new Intent(getContext(), HomeDetailActivity.class);
        intent.putExtra("promotionId", mdePromotion.getPromotionId());
        startActivity(intent);
    }

    @Override
    public void onResponse(Response<PushGearsRegisterResult> response) {
        if (!isAdded()) {
            return;
        }
        callPromotion();
    }

    @Override
    public void onFailure(Throwable t) {
        mSwitcher.showErrorView(t.getMessage());
    }

    /**
     * The host activity must implement this; onAttach rejects any other context.
     */
    public interface OnFragmentInteractionListener {
        void openMenu();
    }
}
