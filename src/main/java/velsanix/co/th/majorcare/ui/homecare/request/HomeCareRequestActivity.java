/*
 * Hosts the fragment that builds a home-care request, and launches the defect editor to add or
 * edit entries and a viewer to display one. Results from the editor come back through
 * onActivityResult, which hands the defect to the fragment. After the fragment reports a submit
 * outcome, a dialog is shown. The submitSuccess flag, set when the dialog is shown and saved
 * across re-creation, decides in onCloseDialog whether the screen returns RESULT_OK and closes or
 * stays open.
 */
package velsanix.co.th.majorcare.ui.homecare.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.api.homecare.response.JobTypeResult;
import velsanix.co.th.majorcare.api.homecare.response.RoomTypeResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.defect.DefectActivity;
import velsanix.co.th.majorcare.ui.defect.view.DefectViewActivity;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;

public class HomeCareRequestActivity extends AppCompatActivity implements MyCustomDialog.OnDialogListener,
        HomeCareRequestFragment.OnFragmentInteractionListener{

    /**
     * The two request codes must differ, because onActivityResult uses them to tell an add result
     * from an edit result.
     */
    private int REQUEST_OPEN_DEFECT = 0;
    private int REQUEST_EDIT_DEFECT = 1;

    private HomeCareRequestFragment homeCareRequestFragment;

    private boolean submitSuccess;

    @Override
    protected void attachBaseContext(Context base){
        // Wrapping the base context here, before anything else runs, makes resources load from the
        // context LocaleManager returns.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_care_request);

        // A re-created screen keeps its restored form, so the defects entered stay.
        if (savedInstanceState == null) {
            addHomeCareRequestFragment();
        } else {
            // The fragment manager has already restored the fragment, so it is looked up here.
            // Creating a new one would leave onActivityResult updating an instance that is not on
            // screen.
            homeCareRequestFragment = (HomeCareRequestFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.layout_fragment_container);
            submitSuccess = savedInstanceState.getBoolean("submitSuccess");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the dialog that is restored with the screen.
        outState.putBoolean("submitSuccess", submitSuccess);
    }

    private void addHomeCareRequestFragment() {
        homeCareRequestFragment = HomeCareRequestFragment.newInstance();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // replace rather than add, so the container holds only this one fragment.
        transaction.replace(R.id.layout_fragment_container, homeCareRequestFragment);
        transaction.commit();
    }

    private void showErrorDialog(String errorMsg) {
        // Cleared so that closing the error dialog leaves the screen open for another attempt.
        submitSuccess = false;

        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.request_not_send))
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both dialogs share this tag.
        fragment.show(fragmentTransaction, fragmentTag);
    }

    private void showCompleteDialog() {
        // Set before the dialog appears, so closing it finishes the screen.
        submitSuccess = true;

        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(getString(R.string.we_will_contact_you))
                .setTitle(getString(R.string.sending_successful))
                .setShowIcon(false)
                .build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, fragmentTag);
    }

    @Override
    public void submitError(String errMsg) {
        showErrorDialog(errMsg);
    }

    @Override
    public void submitSuccess() {
        showCompleteDialog();
    }

    @Override
    public void onBack() {
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    public void addNewDefect(RoomTypeResult roomTypeResult, JobTypeResult jobTypeResult) {
        // The room and job types travel inside a nested bundle under "typeBundle". The reply
        // arrives under REQUEST_OPEN_DEFECT.
        Intent intent = new Intent(HomeCareRequestActivity.this, DefectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("roomType", roomTypeResult);
        bundle.putParcelable("jobType", jobTypeResult);

        intent.putExtra("typeBundle", bundle);
        startActivityForResult(intent, REQUEST_OPEN_DEFECT);
    }

    @Override
    public void viewDefect(DefectRequest defectSelected) {

        Intent intent = new Intent(HomeCareRequestActivity.this, DefectViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("defect", defectSelected);

        intent.putExtra("defectBundle", bundle);
        // Started without a request code, so no result comes back for viewing.
        startActivity(intent);
    }

    @Override
    public void editDefect(RoomTypeResult roomTypeResult, JobTypeResult jobTypeResult, DefectRequest defectSelected, int position) {
        Intent intent = new Intent(HomeCareRequestActivity.this, DefectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("roomType", roomTypeResult);
        bundle.putParcelable("jobType", jobTypeResult);

        Bundle defectBundle = new Bundle();
        defectBundle.putParcelable("defect", defectSelected);
        // The position travels out with the defect and is read back from the result's
        // "defectBundle". The fragment then updates the entry at that position.
        defectBundle.putInt("position", position);

        intent.putExtra("typeBundle", bundle);
        intent.putExtra("defectBundle", defectBundle);
        startActivityForResult(intent, REQUEST_EDIT_DEFECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_DEFECT) {
            // Only RESULT_OK is handled, so a cancelled editor leaves the list unchanged. On
            // success, data must carry "defectBundle" holding "defect".
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("defectBundle");
                DefectRequest defectRequest = bundle.getParcelable("defect");
                homeCareRequestFragment.addDefect(defectRequest);
            }
        } else if (requestCode == REQUEST_EDIT_DEFECT) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("defectBundle");
                DefectRequest defectRequest = bundle.getParcelable("defect");
                // For example, a defect sent out with position 2 comes back with 2, and the
                // fragment replaces the entry at 2.
                int position = bundle.getInt("position");
                homeCareRequestFragment.editDefect(defectRequest, position);
            }
        }
    }

    @Override
    public void onCloseDialog() {
        // After an error dialog the flag is false, so closing it only dismisses the dialog.
        if (submitSuccess) {
            // The launching intent is sent back unchanged as the result data.
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
