/*
 * Hosts the profile edit form and receives its outcome. On a first create it reads the profile
 * parcelled inside the launching intent's bundle and places the form fragment in the container. It
 * then serves as that fragment's listener. A successful update returns RESULT_OK with the
 * launching intent and finishes. Back finishes without setting a result, and a failed update shows
 * an error dialog while the form stays open.
 */
package velsanix.co.th.majorcare.ui.profile.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;

public class EditProfileActivity extends AppCompatActivity implements MyCustomDialog.OnDialogListener, EditProfileFragment.OnFragmentInteractionListener {

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity uses it, so resources and strings follow the
        // app's chosen language.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The launching intent must carry a bundle under "profileBundle" holding a "profile"
        // parcelable; without the bundle this line's result is null and the next line throws.
        Bundle bundleProfile = getIntent().getBundleExtra("profileBundle");
        ProfileResult profileResult = bundleProfile.getParcelable("profile");

        // A re-created screen keeps its restored form, so unsaved edits stay.
        if (savedInstanceState == null) {
            addEditProfileFragment(profileResult);
        }
    }

    private void addEditProfileFragment(ProfileResult profileResult)
    {
        EditProfileFragment editProfileFragment = EditProfileFragment.newInstance(profileResult);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Added only on a first create, so the container holds one form.
        transaction.replace(R.id.layout_fragment_container, editProfileFragment);
        transaction.commit();
    }

    private void showErrorDialog(String errorMsg)
    {
        // Tag under which the dialog is added to the activity's fragment manager.
        String TAG_MY_DIALOG_FRAGMENT = "MyCustomDialog";

        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.request_not_send))
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, TAG_MY_DIALOG_FRAGMENT);
    }

    /**
     * Closing the error dialog needs no action; the form stays as the user left it.
     */
    @Override
    public void onCloseDialog() {

    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void updateSuccess() {
        Intent intent = getIntent();
        // Hands the launching intent back as result data, so the caller gets its own extras back
        // alongside RESULT_OK.
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void updateFail(String errorMsg) {
        showErrorDialog(errorMsg);
    }
}
