/*
 * Builds and submits a home-care job request: the user picks a project address, a start and end
 * date and time, and a list of defects, then sends them as one request. Once the view is created,
 * the fragment loads room types and then job types behind a progress/error/content switcher. Only
 * after both loads succeed does it show the form and fill the project spinner. The host activity
 * adds and edits defects through the listener interface and calls back into addDefect and
 * editDefect, while each form change runs checkSubmit to show or hide the submit bar. Submitting
 * encodes each defect's image file to Base64, posts the job, and reports success or a localized
 * error to the host.
 */
package velsanix.co.th.majorcare.ui.homecare.request;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.DefectAdapter;
import velsanix.co.th.majorcare.adapter.RoomProjectHomeCareAdapter;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.request.AddNewJobRequest;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.api.homecare.response.JobTypeResult;
import velsanix.co.th.majorcare.api.homecare.response.RoomTypeResult;
import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.manager.DateManager;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Serves as its own listener for defect row clicks and for all four picker dialogs; the picker
 * callbacks tell the start and end dialogs apart by comparing dialog instances.
 */
public class HomeCareRequestFragment extends Fragment
        implements DefectAdapter.OnActionListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Read from preferences in onCreate and sent as the request's user id.
     */
    private String userId;
    /**
     * Project addresses from preferences; after setupForm, index 0 is a blank placeholder, so
     * spinner position i maps to addressList.get(i).
     */
    private List<Address> addressList = new ArrayList<>();
    /**
     * The defect adapter is built over this same list, so changes here followed by
     * notifyDataSetChanged update the rows; the list is also what gets submitted.
     */
    private List<DefectRequest> defectRequestList = new ArrayList<>();
    private RoomProjectHomeCareAdapter roomProjectHomeCareAdapter;
    private DefectAdapter defectAdapter;
    private Switcher mSwitcher;
    private MyCustomProgressDialog progressDialog;
    /**
     * Start and end of availability. Date pickers set year, month and day, and time pickers set
     * hour and minute; seconds and milliseconds keep the values from when each Calendar was made.
     */
    private Calendar avaiFrom, avaiTo;
    /**
     * Created on first tap and reused, so the references stay fixed for the identity checks in
     * onDateSet and onTimeSet.
     */
    private DatePickerDialog dpdFrom, dpdTo;
    private TimePickerDialog tpdFrom, tpdTo;

    /**
     * Lookup lists loaded at startup and handed to the host when a defect is added or edited; they
     * are null until their load succeeds.
     */
    private RoomTypeResult roomTypeResult;
    private JobTypeResult jobTypeResult;

    // UI Component
    private OnFragmentInteractionListener mListener;
    private ConstraintLayout container;
    private LinearLayout errorView;
    private RelativeLayout progressView;
    private LinearLayout linearTryAgain;
    private LinearLayout linearSubmit;
    private TextView tvErrorMessage;
    private LinearLayout linearBack;
    private Spinner spinnerProject;
    private EditText edtDateFrom, edtTimeFrom;
    private EditText edtDateTo, edtTimeTo;
    private RecyclerView rvDefect;
    private Button btnAddNewDefect;

    public HomeCareRequestFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty and onCreate reads nothing from it.
     */
    public static HomeCareRequestFragment newInstance() {
        HomeCareRequestFragment fragment = new HomeCareRequestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // initializeInstance runs before getInstance so the preferences singleton has a context to
        // read from.
        PreferencesManager.initializeInstance(getContext());
        userId = PreferencesManager.getInstance().getUserId();
        // The address list is stored as a JSON string; the TypeToken keeps the generic element
        // type so Gson builds Address objects rather than maps.
        addressList = new Gson().fromJson(PreferencesManager.getInstance().getAddressList(), new TypeToken<List<Address>>() {
        }.getType());

        avaiFrom = Calendar.getInstance();
        avaiTo = Calendar.getInstance();
        // A re-created form gets back its defects and picked times; the fields keep their text.
        if (savedInstanceState != null) {
            // Restoring here, before onViewCreated builds the adapter, lets the adapter wrap the
            // restored list instead of the empty one.
            defectRequestList = savedInstanceState.getParcelableArrayList("defects");
            avaiFrom = (Calendar) savedInstanceState.getSerializable("avaiFrom");
            avaiTo = (Calendar) savedInstanceState.getSerializable("avaiTo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList takes an ArrayList, so the List is copied into one; the Calendars
        // are Serializable and saved as they are.
        outState.putParcelableArrayList("defects", new ArrayList<>(defectRequestList));
        outState.putSerializable("avaiFrom", avaiFrom);
        outState.putSerializable("avaiTo", avaiTo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_care_request, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindView must run first because setupView and the switcher use the fields it fills.
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearBack = view.findViewById(R.id.linearBack);

        btnAddNewDefect = view.findViewById(R.id.btnAddNewDefect);
        container = view.findViewById(R.id.container);
        errorView = view.findViewById(R.id.errorView);
        progressView = view.findViewById(R.id.progressView);
        linearTryAgain = view.findViewById(R.id.linearTryAgain);
        linearSubmit = view.findViewById(R.id.linearSubmit);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);

        spinnerProject = view.findViewById(R.id.spinnerProject);
        edtDateFrom = view.findViewById(R.id.edtDateFrom);
        edtTimeFrom = view.findViewById(R.id.edtTimeFrom);
        edtDateTo = view.findViewById(R.id.edtDateTo);
        edtTimeTo = view.findViewById(R.id.edtTimeTo);

        rvDefect = view.findViewById(R.id.rvDefect);

        // The switcher moves between the form (container), the error view and the progress view,
        // and writes error messages into tvErrorMessage.
        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(container)
                .addErrorView(errorView)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();
    }

    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is set in onAttach and cleared in onDetach, so these clicks rely on
                // the fragment being attached.
                mListener.onBack();
            }
        });

        /*
        * ADD NEW DEFECT
         */
        btnAddNewDefect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever lookups have loaded; the host builds the new defect and returns
                // it through addDefect.
                mListener.addNewDefect(roomTypeResult, jobTypeResult);
            }
        });

        /*
        * INITIAL DATA
         */
        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load chain from room types, not only the step that
                // failed.
                initialData();
            }
        });

        /*
        * SUBMIT
         */
        linearSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit bar is reachable only while checkSubmit keeps it visible.
                callAddNewJob();
            }
        });

        /*
        * FORM
         */
        spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Selecting the placeholder at position 0 hides the submit bar again.
                checkSubmit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // One shared watcher covers all four fields, so any text change, including the setText
        // calls in the picker callbacks, reruns checkSubmit.
        edtDateFrom.addTextChangedListener(textWatcher);
        edtDateTo.addTextChangedListener(textWatcher);
        edtTimeFrom.addTextChangedListener(textWatcher);
        edtTimeTo.addTextChangedListener(textWatcher);

        edtDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens the picker at today's date rather than at the last choice.
                Calendar now = Calendar.getInstance();
                if (dpdFrom == null) {
                    dpdFrom = DatePickerDialog.newInstance(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                } else {
                    // initialize resets the existing dialog instead of making a new one, so the
                    // instance still matches dpdFrom when onDateSet compares them.
                    dpdFrom.initialize(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                }

                // The library dialog is shown with the activity's framework FragmentManager, not
                // the support one used elsewhere in this class.
                dpdFrom.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        edtTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The last argument false turns off 24-hour mode, so the picker shows a 12-hour
                // clock while onTimeSet still receives hourOfDay.
                if (tpdFrom == null) {
                    tpdFrom = TimePickerDialog.newInstance(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            false);
                } else {
                    // Reinitializes at the current hour, minute and second, keeping the same
                    // instance that onTimeSet compares against tpdFrom.
                    tpdFrom.initialize(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            now.get(Calendar.SECOND),
                            false
                    );
                }

                tpdFrom.show(getActivity().getFragmentManager(), "Timepickerdialog");
            }
        });

        edtDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Same lazy create-or-reset as the start date, kept as a separate instance so
                // onDateSet can tell the two apart.
                if (dpdTo == null) {
                    dpdTo = DatePickerDialog.newInstance(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                } else {
                    dpdTo.initialize(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                }

                dpdTo.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        edtTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Same lazy create-or-reset as the start time, using its own instance for the
                // identity check in onTimeSet.
                if (tpdTo == null) {
                    tpdTo = TimePickerDialog.newInstance(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            false);
                } else {
                    tpdTo.initialize(
                            HomeCareRequestFragment.this,
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            now.get(Calendar.SECOND),
                            false
                    );
                }

                tpdTo.show(getActivity().getFragmentManager(), "Timepickerdialog");
            }
        });

        /*
        * DEFECT LIST
         */
        rvDefect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        defectAdapter = new DefectAdapter(getContext(), defectRequestList);
        defectAdapter.setOnActionListener(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last row gets empty offsets, so no divider space is reserved below it; with
                // three defects, rows 0 and 1 get the normal offset and row 2 gets none.
                int position = parent.getChildAdapterPosition(view);
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_light));
        rvDefect.addItemDecoration(dividerItemDecoration);
        rvDefect.setAdapter(defectAdapter);

        // Submit starts hidden until checkSubmit finds a complete form.
        linearSubmit.setVisibility(View.GONE);

        // Starts the lookup loads as soon as the view is wired.
        initialData();
    }

    private void callAddNewJob() {
        // The dialog is shown before the image encoding below, which runs on the calling thread.
        showProgress();
        AddNewJobRequest addNewJobRequest = getAddNewJobRequest();
        // Sets each defect's preImage to the Base64 data read from its getFileImage path; a file
        // that cannot be read yields an empty string.
        for (int i = 0; i < addNewJobRequest.getDefectList().size(); i++) {
            addNewJobRequest.getDefectList().get(i).setPreImage(convertToBase64(addNewJobRequest.getDefectList().get(i).getFileImage()));
        }
        // enqueue returns at once; the response arrives later in the callbacks below.
        Call<ResultResponse> service = ApiManager.getHomeCareService().addNewJob(addNewJobRequest);
        service.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // An answer that lands after the form has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // An HTTP error status leaves the body null, so getResult throws and the catch
                // below reports the exception's message through submitError.
                ResultResponse resultResponse = response.body();
                try {
                    if (resultResponse.getResult()) {
                        mListener.submitSuccess();
                    } else {
                        // The server sends Thai and English messages; the language "th" picks the
                        // Thai one, and any other language picks the English one.
                        if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                            mListener.submitError(resultResponse.getMessageTh());
                        } else {
                            mListener.submitError(resultResponse.getMessageEn());
                        }
                    }
                } catch (Exception ex) {
                    mListener.submitError(ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // Network or conversion failures go to the host with the throwable's message.
                mListener.submitError(t.getMessage());
            }
        });
    }

    /**
     * Reads the whole file into a buffer sized by file.length() and prefixes a JPEG data URI
     * header whatever the file type. Base64.DEFAULT wraps the output with line breaks, and an
     * IOException leaves the result as the empty string.
     */
    private String convertToBase64(String path) {
        String encodedFile = "";
        try {
            File file = new File(path);
            InputStream finput = new FileInputStream(file);
            // The long length is cast to int to size the array.
            byte[] imageBytes = new byte[(int) file.length()];
            finput.read(imageBytes, 0, imageBytes.length);
            finput.close();
            encodedFile = "data:image/jpeg;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (IOException ignored) {
        }
        return encodedFile;
    }

    /**
     * Builds the request from the current form state: user id, formatted start and end, the
     * selected project's asset id and the defect list.
     */
    private AddNewJobRequest getAddNewJobRequest() {
        AddNewJobRequest addNewJobRequest = new AddNewJobRequest();
        addNewJobRequest.setUserId(userId);

        // HH is the 24-hour field, so a picked 2:30 PM formats as 14:30, followed by the seconds
        // the Calendar kept from its creation.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sDate1 = df1.format(avaiFrom.getTime());
        addNewJobRequest.setJobBookingStartDate(sDate1);

        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sDate2 = df2.format(avaiTo.getTime());
        addNewJobRequest.setJobBookingEndDate(sDate2);

        // The spinner position indexes addressList directly, which works because setupForm put the
        // placeholder at index 0 of this same list; checkSubmit keeps submit hidden while position
        // 0 is selected.
        addNewJobRequest.setJobAssetId(addressList.get(spinnerProject.getSelectedItemPosition()).getAssetid());
        addNewJobRequest.setDefectList(defectRequestList);

        return addNewJobRequest;
    }

    /*
    * DEFECT ON ACTION
     */
    @Override
    public void onArrowClick(int position) {
        // The row position is passed along so the host can hand it back to editDefect for the
        // replacement.
        mListener.editDefect(roomTypeResult, jobTypeResult, defectRequestList.get(position), position);
    }

    @Override
    public void onItemClick(int position) {
        mListener.viewDefect(defectRequestList.get(position));
    }

    /**
     * Called by the host with a newly built defect: it appends the defect, refreshes the rows and
     * rechecks whether the form can be submitted.
     */
    public void addDefect(DefectRequest defectRequest) {
        defectRequestList.add(defectRequest);
        defectAdapter.notifyDataSetChanged();
        checkSubmit();
    }

    /**
     * Replaces the defect at the given index, which must be valid for defectRequestList or set
     * throws IndexOutOfBoundsException.
     */
    public void editDefect(DefectRequest defectRequest, int position) {
        defectRequestList.set(position, defectRequest);
        defectAdapter.notifyDataSetChanged();
        checkSubmit();
    }

    /**
     * Submit shows only when there is at least one defect, a real project past the placeholder,
     * and text in all four date and time fields; missing any of these hides it.
     */
    public void checkSubmit() {
        if (defectRequestList.size() > 0
                && spinnerProject.getSelectedItemPosition() > 0
                && edtDateFrom.getText().toString().length() > 0
                && edtDateTo.getText().toString().length() > 0
                && edtTimeFrom.getText().toString().length() > 0
                && edtTimeTo.getText().toString().length() > 0
                ) {
            linearSubmit.setVisibility(View.VISIBLE);
        } else {
            linearSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * As a field initializer, it exists from construction, before setupView registers it on the
     * fields.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkSubmit();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void setupForm() {
        // Inserts a blank Address at index 0 as the nothing-chosen entry, shared by the list and
        // the spinner adapter.
        addressList.add(0, new Address());
        roomProjectHomeCareAdapter = new RoomProjectHomeCareAdapter(getContext(), addressList);
        spinnerProject.setAdapter(roomProjectHomeCareAdapter);
    }

    private void initialData() {
        // The progress view stays up until either load fails or both succeed.
        mSwitcher.showProgressView();
        callRoomType(); // loads job types once room types succeed
    }

    private void callRoomType() {
        // Room types are the first of two chained loads.
        Call<RoomTypeResult> roomTypeResultCall = ApiManager.getHomeCareService().getRoomType();
        roomTypeResultCall.enqueue(new Callback<RoomTypeResult>() {
            @Override
            public void onResponse(Call<RoomTypeResult> call, Response<RoomTypeResult> response) {
                if (!isAdded()) {
                    return;
                }
                roomTypeResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (roomTypeResult == null) {
                    // Routing a missing body to onFailure shows the error view with the
                    // HttpException message, just as a network failure would.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (roomTypeResult.getResult()) {
                    // Job types are requested only after room types succeed, so the form appears
                    // only when both are loaded.
                    callJobType();
                } else {
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(roomTypeResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(roomTypeResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomTypeResult> call, Throwable t) {
                // The error view holds linearTryAgain, through which the user can restart the
                // chain.
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    private void callJobType() {
        Call<JobTypeResult> jobTypeResultCall = ApiManager.getHomeCareService().getJobType();
        jobTypeResultCall.enqueue(new Callback<JobTypeResult>() {
            @Override
            public void onResponse(Call<JobTypeResult> call, Response<JobTypeResult> response) {
                if (!isAdded()) {
                    return;
                }
                // A missing body is routed to onFailure below, as in callRoomType.
                jobTypeResult = response.body();
                if (jobTypeResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (jobTypeResult.getResult()) {
                    // The form is shown first, and then the spinner is filled with the
                    // placeholder-prefixed address list.
                    mSwitcher.showContentView();
                    setupForm();
                } else {
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(jobTypeResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(jobTypeResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<JobTypeResult> call, Throwable t) {
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    private void showProgress() {
        // A new dialog is built for each submit and shown through the child fragment manager, so
        // it belongs to this fragment.
        progressDialog = new MyCustomProgressDialog.Builder()
                .setMessage(getString(R.string.sending_request))
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        progressDialog.show(fragmentTransaction, "MyCustomProgressDialog");
    }

    private void hideProgress() {
        // dismiss is called only when a dialog exists and is added. A second call, or a call
        // before showProgress, does nothing.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching fails with a
        // RuntimeException naming the context.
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
        // Clearing the listener drops the reference to the host; the network callbacks check
        // isAdded before they use it.
        mListener = null;
    }

    /**
     * Implemented by the host activity; the fragment calls it to navigate back, open defect
     * screens and report the submit outcome.
     */
    public interface OnFragmentInteractionListener {
        void onBack();

        void addNewDefect(RoomTypeResult roomTypeResult, JobTypeResult jobTypeResult);

        void editDefect(RoomTypeResult roomTypeResult, JobTypeResult jobTypeResult, DefectRequest defectRequest, int position);

        void viewDefect(DefectRequest defectRequest);

        void submitSuccess();

        void submitError(String message);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is passed unchanged to Calendar.set, which counts months from 0, while
        // DateManager formats the same values for display.
        String date = DateManager.getDateByCalendar(getContext(), year, monthOfYear, dayOfMonth);
        // Identity comparison decides which end was picked; a dialog other than these two changes
        // nothing.
        if (view == dpdFrom) {
            avaiFrom.set(year, monthOfYear, dayOfMonth);
            edtDateFrom.setText(date);
        } else if (view == dpdTo) {
            avaiTo.set(year, monthOfYear, dayOfMonth);
            edtDateTo.setText(date);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String time = DateManager.getTimeByCalendar(hourOfDay, minute, second);
        Log.e("!!!", "" + hourOfDay);
        if (view == tpdFrom) {
            // Only hour and minute are set; the date stays as onDateSet left it, or the creation
            // date if no date was picked.
            avaiFrom.set(Calendar.HOUR_OF_DAY, hourOfDay);
            avaiFrom.set(Calendar.MINUTE, minute);
            edtTimeFrom.setText(time);
        } else if (view == tpdTo) {
            avaiTo.set(Calendar.HOUR_OF_DAY, hourOfDay);
            avaiTo.set(Calendar.MINUTE, minute);
            edtTimeTo.setText(time);
        }
    }
}
