/*
 * Shows a form for a defect report, with a room type, a job type, a description and a photo, and
 * passes the finished entry to the host activity. The arguments carry the choices for both
 * spinners, an optional existing request and its index. When a request is given, the form is
 * filled from it and submit reports an update. Otherwise submit reports a new defect. A photo
 * comes from a bottom sheet: the camera is started by the host, the gallery through EasyImage, and
 * a chosen file enters through setPhoto, which resizes it on a worker thread and keeps the result
 * in imageFile. The host must implement OnFragmentInteractionListener, which onAttach checks, and
 * every outgoing action goes through that interface.
 */
package velsanix.co.th.majorcare.ui.defect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.JobTypeSpinnerAdapter;
import velsanix.co.th.majorcare.adapter.RoomTypeSpinnerAdapter;
import velsanix.co.th.majorcare.api.homecare.model.DefectRoomTypes;
import velsanix.co.th.majorcare.api.homecare.model.DefectTypes;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.api.homecare.response.JobTypeResult;
import velsanix.co.th.majorcare.api.homecare.response.RoomTypeResult;
import velsanix.co.th.majorcare.manager.ImageManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * One defect form. onCreate reads the spinner lists, the edited request and its index only from
 * the arguments bundle that newInstance fills.
 */
public class DefectNewFragment extends Fragment {

    /**
     * These keys are shared by newInstance and onCreate, so each key written in one must match the
     * key read in the other.
     */
    private static final String ARG_PARAM_ROOM_TYPE = "roomType";
    private static final String ARG_PARAM_JOB_TYPE = "jobType";
    private static final String ARG_PARAM_DEFECT = "defect";
    private static final String ARG_PARAM_POSITION = "position";

    private LinearLayout linearBack;
    private LinearLayout linearSubmit;
    private Spinner spinnerRoomType;
    private Spinner spinnerJobType;
    private ImageView ivPhoto;
    private FrameLayout containerPhoto;
    private EditText edtDesc;
    private BottomSheetDialog bottomSheetDialog;
    private TextView menu_bottom_take_photo;
    private TextView menu_bottom_photo_library;
    private TextView menu_bottom_cancel;

    private RoomTypeSpinnerAdapter roomTypeSpinnerAdapter;
    private JobTypeSpinnerAdapter jobTypeSpinnerAdapter;

    /**
     * These lists are replaced in onCreate with the given lists and again in setupView with copies
     * that carry a placeholder at index 0. Spinner positions always index into those copies.
     */
    private List<DefectRoomTypes> roomTypesList = new ArrayList<>();
    private List<DefectTypes> jobTypesList = new ArrayList<>();

    /**
     * This request code is passed to EasyImage together with the activity, so the gallery result
     * goes to the activity rather than to this fragment.
     */
    private int REQUEST_OPEN_GALLERY = 0;
    // Written by setPhoto's worker thread and read on the main thread.
    private volatile File imageFile;
    private RoomTypeResult roomTypeResult;
    private JobTypeResult jobTypeResult;
    private MyCustomProgressDialog progressDialog;
    /**
     * The index of the edited defect in the caller's list. It is passed back unchanged in
     * onUpdateDefect and has no use when defectRequest is null.
     */
    private int position;

    /**
     * A non-null value means edit mode: the form is filled from it and submit reports an update.
     * It is never modified, because submit always builds a fresh request.
     */
    private DefectRequest defectRequest;

    /**
     * Set in onAttach and cleared in onDetach. The click handlers call it directly, so they rely
     * on the fragment being attached.
     */
    private OnFragmentInteractionListener mListener;

    public DefectNewFragment() {
    }

    /**
     * Pass null as defectRequest for a new defect. Values put in the arguments bundle are kept
     * when the system re-creates the fragment.
     */
    public static DefectNewFragment newInstance(RoomTypeResult roomTypeResult, JobTypeResult jobTypeResult,DefectRequest defectRequest,int position) {
        DefectNewFragment fragment = new DefectNewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_ROOM_TYPE, roomTypeResult);
        args.putParcelable(ARG_PARAM_JOB_TYPE, jobTypeResult);
        args.putParcelable(ARG_PARAM_DEFECT, defectRequest);
        args.putInt(ARG_PARAM_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomTypeResult = getArguments().getParcelable(ARG_PARAM_ROOM_TYPE);
            jobTypeResult = getArguments().getParcelable(ARG_PARAM_JOB_TYPE);
            // setupView replaces these lists again with placeholder copies, so these assignments
            // only matter until the view is built.
            roomTypesList = roomTypeResult.getDefectRoomTypes();
            jobTypesList = jobTypeResult.getDefectTypes();
            defectRequest = getArguments().getParcelable(ARG_PARAM_DEFECT);
            // A missing position reads as 0.
            position = getArguments().getInt(ARG_PARAM_POSITION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defect_new, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run first, because setupView attaches listeners to the views it looks up.
        bindView(view);
        setupView();
        // A re-created form shows the photo it had; the other fields restore their own state.
        if (savedInstanceState != null && savedInstanceState.getSerializable("imageFile") != null) {
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
            GlideApp.with(getContext())
                    .load(imageFile)
                    .into(ivPhoto);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores null when no photo has been chosen. onViewCreated checks for null before
        // using the value, and File is Serializable.
        outState.putSerializable("imageFile", imageFile);
    }

    private void bindView(View view) {
        linearBack = view.findViewById(R.id.linearBack);
        linearSubmit = view.findViewById(R.id.linearSubmit);
        spinnerRoomType = view.findViewById(R.id.spinnerRoomType);
        spinnerJobType = view.findViewById(R.id.spinnerJobType);
        ivPhoto = view.findViewById(R.id.ivPhoto);
        edtDesc = view.findViewById(R.id.edtDesc);
        containerPhoto = view.findViewById(R.id.containerPhoto);

        // The picker sheet is built once for each view and reused. Each of its menu items
        // dismisses or cancels the sheet before going further.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_image_picker_layout, null);
        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(bottomSheetView);
        BottomSheetBehavior.from((View) bottomSheetView.getParent());
        menu_bottom_take_photo = bottomSheetView.findViewById(R.id.menu_bottom_take_photo);
        menu_bottom_photo_library = bottomSheetView.findViewById(R.id.menu_bottom_photo_library);
        menu_bottom_cancel = bottomSheetView.findViewById(R.id.menu_bottom_cancel);
    }

    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });
        linearSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDefect();
            }
        });
        containerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.show();
            }
        });
        menu_bottom_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs both camera and storage access. It starts only when both are
                // granted; otherwise a single dialog lists both reasons.
                Dexter.withActivity(getActivity())
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    takeCamera();
                                } else {
                                    openDialogErrorPermission(getString(R.string.permission_camera) + "\n" + getString(R.string.permission_storage));
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                                token.cancelPermissionRequest();
                            }
                        }).check();
            }
        });
        menu_bottom_photo_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery needs only storage access, so one permission is requested.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                openGallery();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                openDialogErrorPermission(getString(R.string.permission_storage));
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                                token.cancelPermissionRequest();
                            }
                        }).check();

            }
        });
        menu_bottom_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        // Index 0 holds an empty placeholder entry. validDefect treats position 0 as "nothing
        // chosen", and both findPosition methods return 0 when no match is found. The placeholder
        // goes into a copy, so the given list stays as it is when the view is built again.
        roomTypesList = new ArrayList<>(roomTypeResult.getDefectRoomTypes());
        roomTypesList.add(0, new DefectRoomTypes());
        roomTypeSpinnerAdapter = new RoomTypeSpinnerAdapter(getContext(), roomTypesList);
        spinnerRoomType.setAdapter(roomTypeSpinnerAdapter);

        jobTypesList = new ArrayList<>(jobTypeResult.getDefectTypes());
        jobTypesList.add(0, new DefectTypes());
        jobTypeSpinnerAdapter = new JobTypeSpinnerAdapter(getContext(), jobTypesList);
        spinnerJobType.setAdapter(jobTypeSpinnerAdapter);

        // The form is filled only in edit mode. This runs after both adapters are set, so
        // setSelection has valid positions to pick from.
        if (defectRequest != null) {
            setupViewData();
        }

    }

    /**
     * Fills the form from the edited request. For example, if the room type id matches the entry
     * at index 3 of the copied list, the spinner selects 3. An id with no match selects 0, the
     * placeholder, so validDefect fails until the user picks a type.
     */
    private void setupViewData() {
        String roomTypeId = defectRequest.getDefectRoomTypeId();
        String typeId = defectRequest.getDefectTypeId();
        String detail = defectRequest.getDefectDetail();
        String fileImg = defectRequest.getFileImage();

        int posRoomType = findPositionRoomType(roomTypeId);
        int posJobType = findPositionJobType(typeId);

        spinnerRoomType.setSelection(posRoomType);
        spinnerJobType.setSelection(posJobType);
        edtDesc.setText(detail);
        // Setting imageFile here lets validDefect accept the edited defect without choosing a new
        // photo.
        imageFile = new File(fileImg);
        GlideApp.with(getContext())
                .load(fileImg)
                .into(ivPhoto);

    }

    /**
     * A linear search that starts at index 1 to skip the placeholder, whose id may be unset. The
     * first match wins, and 0 is returned when there is none.
     */
    private int findPositionRoomType(String roomTypeId) {
        int pos = 0;
        for (int i = 1; i < roomTypesList.size(); i++) {
            if (roomTypesList.get(i).getDefectRoomTypeId().equals(roomTypeId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Job type ids are compared as text. For example, an id of 7 becomes "7" through
     * String.valueOf, which matches the "7" that getDefectRequest stored by concatenation.
     */
    private int findPositionJobType(String typeId) {
        int pos = 0;
        for (int i = 1; i < jobTypesList.size(); i++) {
            if (String.valueOf(jobTypesList.get(i).getDefectTypeId()).equals(typeId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * The dialog is shown as a child fragment, and progressDialog keeps the latest one so that
     * hideProgress can dismiss it.
     */
    private void showProgress() {
        progressDialog = new MyCustomProgressDialog.Builder()
                .setMessage(getString(R.string.showing_image))
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        progressDialog.show(fragmentTransaction, "MyCustomProgressDialog");
    }

    /**
     * Errors while dismissing the progress dialog are ignored. The dismiss holds even after the
     * state is saved, so the dialog does not come back.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * A valid form always produces a fresh request. Edit mode sends it with the stored position;
     * otherwise it is sent as a new defect. An invalid form only shows an error dialog and sends
     * nothing.
     */
    private void sendDefect() {
        if (validDefect()) {
            if (defectRequest != null) {
                mListener.onUpdateDefect(getDefectRequest(), position);
            } else {
                mListener.onSubmitDefect(getDefectRequest());
            }
        } else {
            showErrorDialog(getString(R.string.please_input_all_field));
        }
    }

    /**
     * All four fields are required: both spinners must be off the placeholder, the description
     * must be non-empty, and a photo file must be set. A description of only spaces has a nonzero
     * length and passes. The photo check tests only that imageFile is non-null.
     */
    private boolean validDefect() {
        Boolean isValid = true;
        if (spinnerRoomType.getSelectedItemPosition() == 0 ||
                spinnerJobType.getSelectedItemPosition() == 0 ||
                edtDesc.getText().toString().length() == 0 ||
                imageFile == null) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * This dialog and the permission dialog share one tag in the child fragment manager.
     */
    private void showErrorDialog(String errorMsg) {
        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, fragmentTag);
    }

    /**
     * Builds the request from the current view state. Selected positions index the placeholder
     * copies of the lists, so position n reads entry n. With no photo, the path is an empty
     * string.
     */
    private DefectRequest getDefectRequest() {
        DefectRequest request = new DefectRequest();
        if(imageFile != null) {
            Log.e("!!!",""+imageFile.getAbsolutePath());
            request.setFileImage(imageFile.getAbsolutePath());
        } else {
            request.setFileImage("");
        }
        request.setDefectRoomTypeId(roomTypesList.get(spinnerRoomType.getSelectedItemPosition()).getDefectRoomTypeId());
        request.setRoomTypeNameEn(roomTypesList.get(spinnerRoomType.getSelectedItemPosition()).getDefectRoomTypeEn());
        request.setRoomTypeNameTh(roomTypesList.get(spinnerRoomType.getSelectedItemPosition()).getDefectRoomTypeTh());
        // The numeric job type id is turned into text by concatenation; for example, 12 becomes
        // "12", the form findPositionJobType compares against.
        request.setDefectTypeId(jobTypesList.get(spinnerJobType.getSelectedItemPosition()).getDefectTypeId()+"");

        request.setJobTypeNameEn(jobTypesList.get(spinnerJobType.getSelectedItemPosition()).getDefectTypeTitleEn()+"");
        request.setJobTypeNameTh(jobTypesList.get(spinnerJobType.getSelectedItemPosition()).getDefectTypeTitleTh()+"");

        request.setDefectDetail(edtDesc.getText().toString());
        Log.e("!!!",""+new Gson().toJson(request));
        return request;
    }

    private void openDialogErrorPermission(String msg) {
        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(msg)
                .setTitle(getString(R.string.permission_denied))
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, fragmentTag);
    }

    /**
     * The sheet is dismissed first so that it is not left open behind the gallery.
     */
    private void openGallery() {
        bottomSheetDialog.dismiss();
        EasyImage.openGallery(getActivity(), REQUEST_OPEN_GALLERY);
    }

    /**
     * This fragment does not start the camera itself; it only asks the host to do so.
     */
    private void takeCamera() {
        bottomSheetDialog.dismiss();
        mListener.onTakeCamera();
    }

    /**
     * Takes a picked or captured file. Resizing runs on a new thread, away from the main thread.
     * If the file does not exist, imageFile still holds it and no preview is loaded.
     */
    public void setPhoto(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Assigned first, so the form holds this file until the resized copy replaces it.
                imageFile = file;
                if (file.exists()) {
                    showProgress();
                    final String newPath = ImageManager.resizeAndCompressImageBeforeSend(getContext(), file.getAbsolutePath(), file.getName());
                    // The resized copy replaces the original, and its path is the one
                    // getDefectRequest later sends.
                    imageFile = new File(newPath);
                    hideProgress();
                    // Glide must target the ImageView on the UI thread, so the preview load is
                    // posted back from the worker thread. A form left meanwhile shows nothing.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded is checked again on the UI thread, because the fragment can
                            // detach between posting this task and running it.
                            if (!isAdded()) {
                                return;
                            }
                            GlideApp.with(getContext())
                                    .load(newPath)
                                    .into(ivPhoto);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, attaching fails at once with a
        // RuntimeException that names the context.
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
        // Cleared so that the fragment keeps no reference to the host after it detaches.
        mListener = null;
    }

    /**
     * Callbacks to the host for back navigation, starting the camera, and the two submit paths.
     * onUpdateDefect returns the position from newInstance unchanged.
     */
    public interface OnFragmentInteractionListener {
        void onBack();
        void onTakeCamera();
        void onSubmitDefect(DefectRequest request);
        void onUpdateDefect(DefectRequest request, int position);
    }
}
