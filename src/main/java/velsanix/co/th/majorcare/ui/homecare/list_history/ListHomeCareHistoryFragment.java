/*
 * Shows one user's home care job history as a paged list, with progress, empty and error states.
 * getJobHistoryFirst resets the paging state and fetches page one into jobsLists, the list the
 * adapter displays. Scrolling to the end calls loadMoreDetail, which fetches the next page through
 * getJobHistory. A null entry kept at the end of jobsLists marks that another page may follow. The
 * host activity must implement OnFragmentInteractionListener, receives back, create and item-click
 * events through it, and can call getJobHistoryFirst to reload.
 */
package velsanix.co.th.majorcare.ui.homecare.list_history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.HomeCareHistoryAdapter;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.homecare.model.JobsList;
import velsanix.co.th.majorcare.api.homecare.request.HomeCareRequest;
import velsanix.co.th.majorcare.api.homecare.response.HomeCareJobHistoryResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ListHomeCareHistoryFragment extends Fragment implements HomeCareHistoryAdapter.OnActionListener {

    private OnFragmentInteractionListener mListener;
    private Switcher mSwitcher;
    private RelativeLayout progressView;
    private LinearLayout errorView;
    private LinearLayout container_empty;
    private LinearLayout container_with_request;
    private TextView tvErrorMessage;
    private ImageView ivEmpty;
    private LinearLayout linearBack;
    private LinearLayout linearTryAgain;
    private LinearLayout linearAddRequest;
    private RecyclerView rvHomeCareHistory;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read once in onCreate and sent with each page request built by getRequest.
     */
    private String userId;
    private HomeCareHistoryAdapter homeCareHistoryAdapter;

    private HomeCareJobHistoryResult homeCareJobHistoryResult;
    /**
     * The adapter is given this same list object, so it is changed in place and each change is
     * followed by a notify call.
     */
    private List<JobsList> jobsLists = new ArrayList<>();

    /**
     * Number of pages loaded so far; getRequest asks for the page after it, so 0 means page 1 is
     * requested.
     */
    private int CURRENT_PAGE = 0;
    /**
     * Set while a next-page request is pending, so repeated scroll events start only one request.
     */
    private boolean isLoadingMore = false;
    /**
     * Cleared once a next page comes back with other than five jobs, which stops scroll-triggered
     * loads until getJobHistoryFirst resets it.
     */
    private boolean canLoadingMore = true;

    public ListHomeCareHistoryFragment() {
        // Required empty public constructor
    }

    public static ListHomeCareHistoryFragment newInstance() {
        ListHomeCareHistoryFragment fragment = new ListHomeCareHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // The preferences singleton is set up with this context before getInstance is used to read
        // the user id.
        PreferencesManager.initializeInstance(getContext());
        userId = PreferencesManager.getInstance().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_home_care_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        progressView        =   view.findViewById(R.id.progressView);
        errorView           =   view.findViewById(R.id.errorView);
        container_empty     =   view.findViewById(R.id.container_empty);
        container_with_request = view.findViewById(R.id.container_with_request);
        linearBack          =   view.findViewById(R.id.linearBack);
        linearTryAgain      =   view.findViewById(R.id.linearTryAgain);
        linearAddRequest    =   view.findViewById(R.id.linearAddRequest);
        rvHomeCareHistory   =   view.findViewById(R.id.rvHomeCareHistory);
        tvErrorMessage      =   view.findViewById(R.id.tvErrorMessage);
        ivEmpty             =   view.findViewById(R.id.ivEmpty);

        // The Switcher is given the content, error, empty and progress views plus the error label,
        // so the show calls below swap among them and showErrorView can put text into
        // tvErrorMessage.
        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(container_with_request)
                .addErrorView(errorView)
                .addEmptyView(container_empty)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();
    }

    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is the host activity set in onAttach; it is null again after onDetach.
                mListener.onBack();
            }
        });
        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getJobHistoryFirst();
            }
        });
        linearAddRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.createHomeCareRequest();
            }
        });
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvHomeCareHistory.setLayoutManager(linearLayoutManager);
        homeCareHistoryAdapter = new HomeCareHistoryAdapter(getContext(), jobsLists);
        homeCareHistoryAdapter.setOnActionListener(this);
        rvHomeCareHistory.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvHomeCareHistory.setAdapter(homeCareHistoryAdapter);

        rvHomeCareHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads more when the last row is on screen: for example, first visible 3 with 3
                // rows shown and 6 items gives 3 + 3 >= 6. The size check keeps an empty list from
                // loading, and canLoadingMore stops loading after the last page.
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                if (firstVisiblePosition + visibleItemCount >= totalItemCount && jobsLists.size() > 0 && canLoadingMore) {
                    loadMoreDetail();
                }
            }
        });

        getJobHistoryFirst();
    }

    private void loadMoreDetail(){
        // The flag is set before the request and cleared in both callbacks of getJobHistory, so
        // scroll events during the request do nothing.
        if(!isLoadingMore){
            isLoadingMore = true;
            getJobHistory();
        }
    }

    public void getJobHistoryFirst() {
        // Resetting here makes getRequest ask for page 1 and lets scrolling load more pages again.
        CURRENT_PAGE = 0;
        isLoadingMore = false;
        canLoadingMore = true;
        mSwitcher.showProgressView();
        Call<HomeCareJobHistoryResult> service = ApiManager.getHomeCareService().getJobHistory(getRequest());
        service.enqueue(new Callback<HomeCareJobHistoryResult>() {
            @Override
            public void onResponse(Call<HomeCareJobHistoryResult> call, Response<HomeCareJobHistoryResult> response) {
                // An answer that lands after the screen has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                // The old rows are dropped before the body is checked, so a failed reload leaves
                // the list empty behind the error view.
                jobsLists.clear();
                homeCareHistoryAdapter.notifyDataSetChanged();
                homeCareJobHistoryResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (homeCareJobHistoryResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (homeCareJobHistoryResult.getResult()) {
                    // Counting the page here moves the next request from page 1 to page 2.
                    CURRENT_PAGE = CURRENT_PAGE + 1;

                    if(CURRENT_PAGE == 1 && homeCareJobHistoryResult.getJobLists().size() == 0){
                        mSwitcher.showEmptyView();
                        GlideApp.with(getContext())
                                .load(homeCareJobHistoryResult.getHistoryImageUrl())
                                .into(ivEmpty);
                    }else{
                        mSwitcher.showContentView();
                        jobsLists.addAll(homeCareJobHistoryResult.getJobLists());
                        // A null is appended after the first page's jobs whatever their number;
                        // getJobHistory removes it before adding the next page.
                        jobsLists.add(null);
                        homeCareHistoryAdapter.notifyDataSetChanged();
                        rvHomeCareHistory.scrollToPosition(0);
                    }
                } else {
                    // The server's failure text is shown in Thai when the app language is th, and
                    // in English otherwise.
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(homeCareJobHistoryResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(homeCareJobHistoryResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeCareJobHistoryResult> call, Throwable t) {
                // The throwable's message becomes the error label text; the try again button calls
                // getJobHistoryFirst.
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    public void getJobHistory() {
        Call<HomeCareJobHistoryResult> service = ApiManager.getHomeCareService().getJobHistory(getRequest());
        service.enqueue(new Callback<HomeCareJobHistoryResult>() {
            @Override
            public void onResponse(Call<HomeCareJobHistoryResult> call, Response<HomeCareJobHistoryResult> response) {
                if (!isAdded()) {
                    return;
                }
                homeCareJobHistoryResult = response.body();
                if (homeCareJobHistoryResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                isLoadingMore = false;
                if (homeCareJobHistoryResult.getResult()) {
                    CURRENT_PAGE = CURRENT_PAGE + 1;

                    // Drops the trailing null. Example: after a first page of 5 jobs the list
                    // holds 6 entries; a second page of 3 removes the null at index 5 and appends
                    // rows at indexes 5 to 7. Since 3 is not 5, no null is added and
                    // canLoadingMore turns false.
                    jobsLists.remove(jobsLists.size() - 1);
                    homeCareHistoryAdapter.notifyItemRemoved(jobsLists.size());
                    int firstNew = jobsLists.size();
                    jobsLists.addAll(homeCareJobHistoryResult.getJobLists());
                    // A full page of five may have more after it, so the null goes back and
                    // scrolling can load again.
                    if(homeCareJobHistoryResult.getJobLists().size() == 5){
                        jobsLists.add(null);
                    }else{
                        canLoadingMore = false;
                    }
                    // The new rows, with the null when it is back, start where the null was.
                    homeCareHistoryAdapter.notifyItemRangeInserted(firstNew, jobsLists.size() - firstNew);
                } else {
                    // When the server reports failure here, only isLoadingMore has been reset and
                    // CURRENT_PAGE is unchanged, so the next scroll to the end asks for the same
                    // page again.
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {

                    } else {

                    }
                }
            }

            @Override
            public void onFailure(Call<HomeCareJobHistoryResult> call, Throwable t) {
                // Clearing the flag lets the next scroll to the end retry the same page, and the
                // rows already shown stay.
                isLoadingMore = false;
            }
        });
    }

    private HomeCareRequest getRequest(){
        HomeCareRequest request = new HomeCareRequest();
        request.setUserId(userId);
        // Pages are numbered from 1: CURRENT_PAGE 0 requests page 1, and 2 requests page 3.
        request.setPage(CURRENT_PAGE + 1);
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other host throws.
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
        mListener = null;
    }

    @Override
    public void onItemClick(int jobId) {
        // Row clicks pass the job id to the host, which opens the detail screen.
        mListener.openHistoryDetail(jobId);
    }

    @Override
    public void onLoadMore() {

    }

    public interface OnFragmentInteractionListener {
        void onBack();
        void createHomeCareRequest();
        void openHistoryDetail(int jobId);
    }
}
