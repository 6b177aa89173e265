/*
 * Shows one home-care job's details and lets the user cancel the job. onCreate reads the job id
 * argument, plus the user id, user name and a JSON address list from PreferencesManager.
 * onViewCreated binds the views, builds a Switcher over the content, error and progress views, and
 * requests the job detail at once. A successful reply fills the text fields, the defect list and
 * the visibility of the cancel row. Cancel asks for a reason in a dialog; on confirmation the
 * cancel request is sent behind a progress dialog, and its outcome goes to the host through
 * OnFragmentInteractionListener.
 */
package velsanix.co.th.majorcare.ui.homecare.history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.HistoryDetailDefectAdapter;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.model.DefectList;
import velsanix.co.th.majorcare.api.homecare.model.JobsList;
import velsanix.co.th.majorcare.api.homecare.request.CancelJobRequest;
import velsanix.co.th.majorcare.api.homecare.request.JobDetailRequest;
import velsanix.co.th.majorcare.api.homecare.response.JobDetailResult;
import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.manager.DateManager;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomEditTextDialog;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HistoryDetailFragment extends Fragment implements MyCustomEditTextDialog.OnDialogListener {
    private LinearLayout linearBack;
    private LinearLayout linearCancelRequest;
    private LinearLayout linearTryAgain;

    private LinearLayout contentView;
    private LinearLayout errorView;
    private RelativeLayout progressView;

    private Switcher mSwitcher;
    private MyCustomProgressDialog progressDialog;

    private RecyclerView rvDefect;

    private TextView tvJobId;
    private TextView tvErrorMessage;
    private TextView tvStatus;
    private TextView tvOwner;
    private TextView tvRoomProject;
    private TextView tvRoomNumber;
    private TextView tvForm;
    private TextView tvTo;
    private TextView tvDate;
    private TextView tvTime;

    /**
     * The adapter is given this same list instance, so setUpHistoryView must change it in place
     * with clear and addAll; assigning a new list would leave the adapter showing the old rows.
     */
    private List<DefectList> defectLists = new ArrayList<>();
    private String nameUser = "";
    private List<Address> addressList = new ArrayList<>();

    private JobDetailResult jobDetailResult;
    private int jobId;
    private String userId;

    private HistoryDetailDefectAdapter historyDetailDefectAdapter;

    private OnFragmentInteractionListener mListener;
    /**
     * Job statuses that show the cancel row are compared as strings: status "3" shows it, while
     * "7" or an empty status hides it.
     */
    private String[] jobStatusCancelable = {"1", "2", "3", "4", "5", "6"};

    /**
     * The id is stored under "jobId" and read back in onCreate; if there are no arguments, jobId
     * stays 0.
     */
    public static HistoryDetailFragment newInstance(int jobid) {
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("jobId", jobid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jobId = getArguments().getInt("jobId");
        }
        // The preferences manager is initialized with this fragment's context before the
        // getInstance reads that follow.
        PreferencesManager.initializeInstance(getContext());
        userId = PreferencesManager.getInstance().getUserId();
        nameUser = PreferencesManager.getInstance().getNameUser();
        Gson gson = new Gson();
        // A TypeToken is needed because List<Address>.class cannot carry the element type, and
        // without it Gson would not build Address objects.
        addressList = gson.fromJson(PreferencesManager.getInstance().getAddressList(), new TypeToken<List<Address>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_detail, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupView uses the Switcher and the views that bindView creates, and it ends by sending
        // the first detail request, so this order is required.
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        this.linearBack = view.findViewById(R.id.linearBack);
        this.linearCancelRequest = view.findViewById(R.id.linearCancelRequest);
        this.linearTryAgain = view.findViewById(R.id.linearTryAgain);
        this.contentView = view.findViewById(R.id.contentView);
        this.errorView = view.findViewById(R.id.errorView);

        this.progressView = view.findViewById(R.id.progressView);
        this.rvDefect = view.findViewById(R.id.rvDefect);

        this.tvJobId = view.findViewById(R.id.tvJobId);
        this.tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        this.tvStatus = view.findViewById(R.id.tvStatus);
        this.tvOwner = view.findViewById(R.id.tvOwner);
        this.tvRoomProject = view.findViewById(R.id.tvRoomProject);
        this.tvRoomNumber = view.findViewById(R.id.tvRoomNumber);
        this.tvForm = view.findViewById(R.id.tvForm);
        this.tvTo = view.findViewById(R.id.tvTo);
        this.tvDate = view.findViewById(R.id.tvDate);
        this.tvTime = view.findViewById(R.id.tvTime);

        // One of the three views is visible at a time, and the text passed to showErrorView
        // appears in tvErrorMessage.
        this.mSwitcher = new Switcher.Builder(getContext())
                .addContentView(contentView)
                .addErrorView(errorView)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();
    }

    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });

        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry sends the same jobId and userId again and puts the Switcher back on the
                // progress view.
                callHistoryDetail();
            }
        });

        linearCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent here; the cancel call waits for the reason that comes back
                // through onConfirmDialog.
                openEditTextDialog();
            }
        });

        rvDefect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        historyDetailDefectAdapter = new HistoryDetailDefectAdapter(getContext(), defectLists);
        rvDefect.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // With nested scrolling off, the defect list does not take part in nested scrolling and
        // the scrolling is left to its parent.
        rvDefect.setNestedScrollingEnabled(false);
        rvDefect.setAdapter(historyDetailDefectAdapter);

        callHistoryDetail();
    }

    /**
     * Shows progress, then either the content or an error. Server errors use the Thai or English
     * message depending on the current language, and transport failures and HTTP error statuses
     * use the throwable's message. Try again calls this again.
     */
    private void callHistoryDetail() {
        mSwitcher.showProgressView();
        JobDetailRequest jobDetailRequest = getJobDetailRequest();
        Call<JobDetailResult> service = ApiManager.getHomeCareService().getJobDetail(jobDetailRequest);
        service.enqueue(new Callback<JobDetailResult>() {
            @Override
            public void onResponse(Call<JobDetailResult> call, Response<JobDetailResult> response) {
                // An answer that lands after the screen has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                jobDetailResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (jobDetailResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // A body whose result flag is false is a refusal from the server, not a transport
                // error, so its own localized message is shown instead of a throwable message.
                if (jobDetailResult.getResult()) {
                    mSwitcher.showContentView();
                    setUpHistoryView();
                } else {
                    // Only the language code "th" picks the Thai message; every other code gets
                    // the English one.
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(jobDetailResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(jobDetailResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<JobDetailResult> call, Throwable t) {
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    private void openEditTextDialog() {
        MyCustomEditTextDialog fragment = new MyCustomEditTextDialog.Builder()
                .setTitle(getString(R.string.pls_input_reason))
                .build();
        // The dialog goes through the child fragment manager, so it belongs to this fragment
        // rather than to the activity.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, "MyCustomEditTextDialog");
    }

    /**
     * Sends the cancel request with the reason typed by the user. Every outcome that reaches the
     * fragment while it is attached first hides the progress dialog. Success calls
     * cancelJobSuccess. A refusal passes its localized message to cancelJobFail. A missing body is
     * turned into an HttpException and handled like a network failure, whose message also goes to
     * cancelJobFail.
     */
    private void callCancelJob(String note) {
        showProgress();
        CancelJobRequest model = getCancelJobRequest(note);
        Call<ResultResponse> service = ApiManager.getHomeCareService().cancelJob(model);
        service.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (!isAdded()) {
                    return;
                }
                // The dialog is hidden before the body is checked, so it also closes on the
                // missing-body path, which returns before onFailure would hide it again.
                hideProgress();
                ResultResponse resultResponse = response.body();
                if (resultResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (resultResponse.getResult()) {
                    mListener.cancelJobSuccess();
                } else {
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mListener.cancelJobFail(resultResponse.getMessageTh());
                    } else {
                        mListener.cancelJobFail(resultResponse.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                mListener.cancelJobFail(t.getMessage());
            }
        });
    }

    private CancelJobRequest getCancelJobRequest(String note) {
        CancelJobRequest model = new CancelJobRequest();
        model.setUserId(userId);
        model.setJobId(jobId);
        model.setNote(note);
        return model;
    }

    private void showProgress() {
        // A new dialog is built on every call and kept in the field so that hideProgress can
        // dismiss the latest one.
        progressDialog = new MyCustomProgressDialog.Builder()
                .setMessage(getString(R.string.sending_request))
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        progressDialog.show(fragmentTransaction, "MyCustomProgressDialog");
    }

    private void hideProgress() {
        // The isAdded check skips dismiss when the dialog was never shown or is already gone.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
    }

    private void setUpHistoryView() {
        // Only the first entry of the jobs list is shown, since the request names a single job id.
        JobsList model = jobDetailResult.getJobsDetail().get(0);
        // Adding "" makes the argument a CharSequence; setText with a bare int would treat the id
        // as a string resource id.
        tvJobId.setText(model.getJobId() + "");

        if (Arrays.asList(jobStatusCancelable).contains(model.getJobStatus())) {
            linearCancelRequest.setVisibility(View.VISIBLE);
        } else {
            linearCancelRequest.setVisibility(View.GONE);
        }

        if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
            tvStatus.setText(model.getJobStatusTitleTh());
        } else {
            tvStatus.setText(model.getJobStatusTitleEn());
        }

        // The owner shown is the stored user name, not a field from the response.
        tvOwner.setText(nameUser + "");

        // The asset id is turned into a string to match the stored address ids; with no match, the
        // project and room fields keep their layout text.
        Address address = findRoomFromAsset(model.getJobAssetId() + "");
        if (address != null) {
            if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                tvRoomProject.setText(address.getAssetProjectNameTh());
            } else {
                tvRoomProject.setText(address.getAssetProjectNameEn());
            }
            tvRoomNumber.setText(address.getAssetRoomName());
        }

        // The patterns are built without a Locale, so month names follow the device's default
        // locale. For the time field, an input ending in "14:30:05" gives "14:30".
        SimpleDateFormat sdfOuput = new SimpleDateFormat("MMM dd. yyyy (HH:mm)");
        SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        SimpleDateFormat sdfDate = new SimpleDateFormat("MMM dd. yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

        // Each date starts as the current time. If any parse throws, all three DateManager
        // conversions are skipped, and the date that failed and those after it keep the current
        // time.
        Date startDate = new Date();
        Date endDate = new Date();
        Date createDate = new Date();
        try {
            startDate = sdfInput.parse(model.getJobBookingStartDate());
            endDate = sdfInput.parse(model.getJobBookingEndDate());
            createDate = sdfInput.parse(model.getJobCreateDate());

            startDate = DateManager.getDateByLocale(getContext(), startDate);
            endDate = DateManager.getDateByLocale(getContext(), endDate);
            createDate = DateManager.getDateByLocale(getContext(), createDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvForm.setText(sdfOuput.format(startDate));
        tvTo.setText(sdfOuput.format(endDate));

        tvDate.setText(sdfDate.format(createDate));
        tvTime.setText(sdfTime.format(createDate));

        // The rows are replaced in place so that notifyDataSetChanged redraws the list the adapter
        // already holds.
        defectLists.clear();
        defectLists.addAll(model.getDefectLists());
        historyDetailDefectAdapter.notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first address with a matching asset id, or null if none
     * matches. assetid is never null, because the caller builds it with + "", so calling equals on
     * it cannot throw even when an address id is null.
     */
    private Address findRoomFromAsset(String assetid) {
        Address foundAsset = null;
        for (int i = 0; i < addressList.size(); i++) {
            String addressid = addressList.get(i).getAssetid();
            if (assetid.equals(addressid)) {
                foundAsset = addressList.get(i);
                break;
            }
        }
        return foundAsset;
    }

    /**
     * This request carries the same jobId and userId that the cancel request uses.
     */
    private JobDetailRequest getJobDetailRequest() {
        JobDetailRequest model = new JobDetailRequest();
        model.setJobId(jobId);
        model.setUserId(userId);
        return model;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An unsuitable host fails at attach time with a message naming its context.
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
        // Dropping the reference keeps a detached activity from being held by this fragment.
        mListener = null;
    }

    @Override
    public void onConfirmDialog(String msg) {
        // The text confirmed in the reason dialog becomes the cancellation note unchanged, so an
        // empty string is sent as it is.
        callCancelJob(msg);
    }

    /**
     * Implemented by the host activity: back, and the two outcomes of a cancel request.
     */
    public interface OnFragmentInteractionListener {
        void onBack();

        void cancelJobFail(String errMsg);

        void cancelJobSuccess();
    }
}
