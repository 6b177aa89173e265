/*
 * Shows the signed-in user's profile and lets them replace their avatar. onCreate reads the stored
 * user id, then onViewCreated binds the views and wires the listeners before starting the profile
 * fetch. The response fills the name, contact, avatar and room list, and caches the name and
 * address list in preferences; a Switcher swaps between progress, error and content while this
 * runs. A tap on the avatar opens a bottom sheet that checks permissions before either delegating
 * the camera to the host or opening the gallery through EasyImage. A picked file is resized on a
 * background thread and uploaded as multipart form data with the user id, and the returned URL
 * reloads the avatar.
 */
package velsanix.co.th.majorcare.ui.profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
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

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.MyRoomAdapter;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.api.profile.request.ProfileRequest;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.api.profile.response.UploadImageResult;
import velsanix.co.th.majorcare.manager.ImageManager;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements MyCustomDialog.OnDialogListener so it can receive the close callback from the
 * permission dialog; onCloseDialog below does nothing.
 */
public class ProfileFragment extends Fragment implements MyCustomDialog.OnDialogListener {

    /**
     * Set in onAttach and cleared in onDetach; the edit, menu, logout and camera actions all call
     * through it.
     */
    private OnFragmentInteractionListener mListener;
    private Button btnEditProfile;
    private TextView tvFirstName, tvLastName, tvEmail, tvContact, tvErrorMessage;
    private LinearLayout errorView, linearTryAgain, linearMenu, linearLogOut;
    private RelativeLayout progressView;
    private ConstraintLayout contentView;
    /**
     * mSwitcher swaps the whole screen among content, error and progress, while
     * mSwitcherImageProfile swaps only the avatar area for progressImage during an upload.
     */
    private Switcher mSwitcher, mSwitcherImageProfile;
    private BottomSheetDialog bottomSheetDialog;
    private TextView menu_bottom_take_photo, menu_bottom_photo_library, menu_bottom_cancel;
    private ImageView ivUserProfile, ivCamera;
    private ProgressBar progressImage;

    /**
     * Passed to EasyImage.openGallery as its type value, which returns as the type argument of
     * onImagePicked and is not read there.
     */
    private int REQUEST_OPEN_GALLERY = 0;
    /**
     * Read once in onCreate; both the profile request and the upload's user id part use this
     * value.
     */
    private String userId;

    private RecyclerView rvMyRoom;
    private MyRoomAdapter myRoomAdapter;
    /**
     * The same list instance is handed to MyRoomAdapter, so it is refilled in place rather than
     * replaced, which keeps the adapter pointing at the data it shows.
     */
    private List<Address> listAddress = new ArrayList<>();
    /**
     * Last profile body received; null until the first response arrives, and the edit button
     * passes it on as is.
     */
    private ProfileResult profileResult;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle; no arguments are read back in onCreate.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // initializeInstance must run before getInstance; onCreate runs before onViewCreated, so
        // userId is set before getUserProfile builds its request.
        PreferencesManager.initializeInstance(getContext());
        userId = PreferencesManager.getInstance().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        btnEditProfile = view.findViewById(R.id.btnEditProfile);
        linearMenu = view.findViewById(R.id.linearMenu);
        linearLogOut = view.findViewById(R.id.linearLogOut);
        linearTryAgain = view.findViewById(R.id.linearTryAgain);
        rvMyRoom = view.findViewById(R.id.rvMyRoom);
        contentView = view.findViewById(R.id.contentView);
        errorView = view.findViewById(R.id.errorView);
        progressView = view.findViewById(R.id.progressView);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        tvFirstName = view.findViewById(R.id.tvFirstName);
        tvLastName = view.findViewById(R.id.tvLastName);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvContact = view.findViewById(R.id.tvContact);
        ivUserProfile = view.findViewById(R.id.ivUserProfile);
        ivCamera = view.findViewById(R.id.ivCamera);
        progressImage = view.findViewById(R.id.progressImage);

        // Inflated with a null parent because setContentView on the dialog supplies the parent
        // that getParent reads two lines below.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_image_picker_layout, null);
        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(bottomSheetView);
        BottomSheetBehavior.from((View) bottomSheetView.getParent());
        menu_bottom_take_photo = bottomSheetView.findViewById(R.id.menu_bottom_take_photo);
        menu_bottom_photo_library = bottomSheetView.findViewById(R.id.menu_bottom_photo_library);
        menu_bottom_cancel = bottomSheetView.findViewById(R.id.menu_bottom_cancel);

        // setErrorLabel lets showErrorView(message) write its text into tvErrorMessage inside
        // errorView.
        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(contentView)
                .addErrorView(errorView)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();

        // Registering both the avatar and the camera icon as content views hides them together
        // while the upload progress shows.
        mSwitcherImageProfile = new Switcher.Builder(getContext())
                .addContentView(ivUserProfile)
                .addContentView(ivCamera)
                .addProgressView(progressImage)
                .build();
    }

    /**
     * Must run after bindView, since every listener here uses a bound view; it ends by starting
     * the fetch once the adapter is attached, so a response always finds an adapter to notify.
     */
    private void setupView() {
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openEditProfile(profileResult);
            }
        });

        linearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openMenu();
            }
        });

        linearLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.logout();
            }
        });

        menu_bottom_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture needs both camera and storage-write access; if either is refused,
                // the dialog lists both permission texts on separate lines.
                Dexter.withActivity(getActivity())
                        .withPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    takeCamera();
                                } else {
                                    openDialogErrorPermission(getString(R.string.permission_camera) +
                                            "\n" + getString(R.string.permission_storage));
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
                // Gallery picking asks only for storage-write access, so a refusal names just that
                // permission.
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

        // Only the avatar opens the picker sheet; ivCamera gets no listener here.
        ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.show();
            }
        });

        // Retrying re-runs the full fetch, which shows the progress view again before the new
        // answer arrives.
        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUserProfile();
            }
        });

        rvMyRoom.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        myRoomAdapter = new MyRoomAdapter(getContext(), listAddress);
        rvMyRoom.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvMyRoom.setAdapter(myRoomAdapter);

        getUserProfile();
    }

    /**
     * Shows progress first, then returns at once; the callback later replaces the progress with
     * either content or the error view.
     */
    public void getUserProfile() {
        mSwitcher.showProgressView();

        Call<ProfileResult> service = ApiManager.getProfileService().getProfile(getRequestProfile());
        service.enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                // An answer that lands after the screen has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                profileResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (profileResult == null) {
                    // Routing through onFailure keeps one error path, so the error label shows the
                    // HttpException's status text.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A false result means the server answered but refused; its message is chosen by
                // app language, "th" taking the Thai text and any other language the English text.
                if (profileResult.getResult()) {
                    mSwitcher.showContentView();
                    // Caching comes before filling the views; both read the same profileResult set
                    // just above.
                    storeToPref();
                    setupUserProfile();
                } else {
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(profileResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(profileResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {
                // Network failures and the converted HTTP errors both end here, showing the
                // exception message in the error label.
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    private void storeToPref() {
        // The address list is stored as a Gson JSON string; an empty list, for example, is stored
        // as "[]".
        PreferencesManager.getInstance().setNameUser(profileResult.getFullName());
        PreferencesManager.getInstance().setAddressList(new Gson().toJson(profileResult.getAddressList()));
    }

    private void setupUserProfile() {
        // Splits on single spaces: "Ann Lee" gives first name "Ann" and last name "Lee", "Ann
        // Marie Lee" shows "Ann" and "Marie" and drops "Lee", and a single word leaves the last
        // name empty.
        String[] fullName = profileResult.getFullName().split(" ");
        tvFirstName.setText(fullName[0]);
        tvLastName.setText(fullName.length > 1 ? fullName[1] : "");
        tvEmail.setText(profileResult.getEmail());
        tvContact.setText(profileResult.getTel());

        // The avatar is reloaded on every successful fetch, not only after uploads.
        setupImageProfile(profileResult.getImageUrl());

        // Clearing before adding stops a retry or refetch from appending the rooms a second time.
        listAddress.clear();
        listAddress.addAll(profileResult.getAddressList());
        myRoomAdapter.notifyDataSetChanged();
    }

    private void setupImageProfile(String url) {
        // Switching back to content first lets the placeholder show while Glide loads the URL.
        mSwitcherImageProfile.showContentView();
        // getContext is null once the fragment is detached, and then the load is skipped.
        if (getContext() != null) {
            // CenterCrop runs before the rounding, so the 10-pixel corners with zero margin are
            // cut on the final cropped image on all four corners.
            GlideApp.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.profile_avatar_img)
                    .transforms(new CenterCrop(),
                            new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(ivUserProfile);
        }
    }

    private void openGallery() {
        // The sheet is dismissed before leaving so it is not still showing when the user returns.
        bottomSheetDialog.dismiss();
        // The chosen image comes back through EasyImage.handleActivityResult in onActivityResult.
        EasyImage.openGallery(getActivity(), REQUEST_OPEN_GALLERY);
    }

    private void takeCamera() {
        bottomSheetDialog.dismiss();
        // Launching the camera is left to the host activity.
        mListener.onTakeCamera();
    }

    /**
     * Public, so a caller outside this class can hand it a captured file as well as the gallery
     * path.
     */
    public void uploadImageProfile(File file) {

        // The progress shows in place of the avatar until the upload answers.
        mSwitcherImageProfile.showProgressView();

        // Resizing and compressing the image happens off the UI thread; the upload call itself is
        // still enqueued asynchronously from there.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The multipart part below takes its file name from this resized copy, not from
                // the picked file.
                File newFile = resizeImageFile(file);

                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), newFile);

                RequestBody requestUserId =
                        RequestBody.create(MediaType.parse("multipart/form-data"), userId);

                // The image goes under the form field "image", and the user id travels as a
                // separate part.
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("image", newFile.getName(), requestFile);

                Call<UploadImageResult> service = ApiManager.getProfileService().uploadImageProfile(requestUserId, body);
                service.enqueue(new Callback<UploadImageResult>() {
                    @Override
                    public void onResponse(Call<UploadImageResult> call, Response<UploadImageResult> response) {
                        // Same guard as the profile fetch: an answer arriving after the fragment
                        // has left changes nothing.
                        if (!isAdded()) {
                            return;
                        }
                        UploadImageResult uploadImageResult = response.body();
                        if (uploadImageResult == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (uploadImageResult.getResult()) {
                            // setupImageProfile swaps the progress back to the avatar and loads
                            // the newly returned URL.
                            setupImageProfile(uploadImageResult.getImageUrl());
                        } else {
                            // A refused upload leaves the avatar as it was.
                            mSwitcherImageProfile.showContentView();
                            if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadImageResult> call, Throwable t) {
                        // A failed upload restores the avatar area without showing any message.
                        mSwitcherImageProfile.showContentView();
                    }
                });
            }
        });
        mThread.start();
    }

    private File resizeImageFile(File imageFile) {
        // ImageManager returns a path string, which is wrapped back into a File for the request
        // body.
        String newPath = ImageManager.resizeAndCompressImageBeforeSend(getContext(), imageFile.getAbsolutePath(), imageFile.getName());
        return new File(newPath);
    }

    /**
     * Shown through the child fragment manager with the tag "MyCustomDialog", titled with the
     * permission-denied text and the given message.
     */
    private void openDialogErrorPermission(String msg) {
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(msg)
                .setTitle(getString(R.string.permission_denied))
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, "MyCustomDialog");
    }

    /**
     * The profile request carries only the stored user id.
     */
    private ProfileRequest getRequestProfile() {
        ProfileRequest request = new ProfileRequest();
        request.setUserId(userId);
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching throws at once
        // instead of failing later at the first click.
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
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage decodes the result; only a successful pick reaches onImagePicked, and other
        // outcomes use DefaultCallback's own handling.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                uploadImageProfile(imageFile);
            }
        });
    }

    /**
     * Closing the permission dialog needs no follow-up here.
     */
    @Override
    public void onCloseDialog() {

    }

    /**
     * Contract the host activity fulfils: editing with the current profile, opening the menu,
     * logging out and capturing a camera photo.
     */
    public interface OnFragmentInteractionListener {
        void openEditProfile(ProfileResult profileResult);

        void openMenu();

        void logout();

        void onTakeCamera();
    }
}
