/*
 * Hosts the defect form and returns the finished defect to the screen that launched it. The
 * launching intent must carry a typeBundle with the room and job type lists. It may also carry a
 * defectBundle holding an existing defect and its position, and all of these are passed into the
 * form fragment. Camera requests from the form go through EasyImage, and the picked file is handed
 * back to the fragment. Submit or update writes a defectBundle into the result intent and finishes
 * with RESULT_OK.
 */
package velsanix.co.th.majorcare.ui.defect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.api.homecare.response.JobTypeResult;
import velsanix.co.th.majorcare.api.homecare.response.RoomTypeResult;
import velsanix.co.th.majorcare.manager.LocaleManager;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class DefectActivity extends AppCompatActivity
        implements DefectNewFragment.OnFragmentInteractionListener {

    /**
     * Points to the form either created in addDefectNewFragment or found in the container after
     * re-creation, so onActivityResult can pass it a photo.
     */
    private DefectNewFragment defectNewFragment;

    private String mCurrentPhotoPath;
    /**
     * Request code given to EasyImage for camera capture; handleActivityResult uses it to
     * recognize the result.
     */
    private int REQUEST_TAKE_CAMERA = 1;

    private RoomTypeResult roomTypeResult;
    private JobTypeResult jobTypeResult;
    private DefectRequest defectRequest;
    /**
     * Stays 0 when no defectBundle is passed, because int fields default to zero.
     */
    private int position;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect);

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        Bundle typeBundle = getIntent().getBundleExtra("typeBundle");
        // Runs without a null check, so the intent must always include typeBundle.
        roomTypeResult = typeBundle.getParcelable("roomType");
        jobTypeResult = typeBundle.getParcelable("jobType");

        Bundle defectBundle = getIntent().getBundleExtra("defectBundle");
        if (defectBundle != null) {
            defectRequest = defectBundle.getParcelable("defect");
            position = defectBundle.getInt("position");
        }

        // A re-created screen keeps its restored form, so the entered data and photo stay.
        if (savedInstanceState == null) {
            addDefectNewFragment();
        } else {
            // The restored fragment is looked up by container id, because the reference from
            // before re-creation is gone.
            defectNewFragment = (DefectNewFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.layout_fragment_container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addDefectNewFragment() {
        defectNewFragment = DefectNewFragment.newInstance(roomTypeResult, jobTypeResult, defectRequest, position);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, defectNewFragment);
        transaction.commit();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onTakeCamera() {
        EasyImage.openCamera(this, REQUEST_TAKE_CAMERA);
    }

    @Override
    public void onSubmitDefect(DefectRequest defectRequest) {
        // The launching intent is reused as the result, so its typeBundle is returned as well, and
        // putExtra replaces any defectBundle it carried.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("defect", defectRequest);
        intent.putExtra("defectBundle", bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onUpdateDefect(DefectRequest defectRequest, int position) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("defect", defectRequest);
        // Unlike submit, the position is returned too, so the caller can tell which entry to
        // replace.
        bundle.putInt("position", position);
        intent.putExtra("defectBundle", bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage checks the request code and result and calls at most one of the callbacks
        // below.
        EasyImage.handleActivityResult(requestCode , resultCode, data, this,
                new DefaultCallback() {
                    @Override
                    public void onImagePicked(File imageFile,
                                              EasyImage.ImageSource source, int type) {
                        // The picked photo goes to the form fragment, created or restored in
                        // onCreate.
                        defectNewFragment.setPhoto(imageFile);
                    }

                    @Override
                    public void onImagePickerError(Exception e,
                                                   EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // Delete the photo taken before the camera was cancelled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // Cancelling the camera can still leave an empty or partly written
                            // file behind; this returns that file so it can be removed.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(DefectActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
    }
}
