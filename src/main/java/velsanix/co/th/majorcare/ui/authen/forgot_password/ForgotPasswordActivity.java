/*
 * Hosts the forgot-password form in a fragment container and turns the form's send callbacks into
 * a result dialog. A success or error report from the form shows the dialog and records the
 * outcome in submitSuccess. Closing the dialog finishes the screen only after a success, so after
 * an error the user stays on the form and can try again. The flag is saved with the instance
 * state, and the form fragment is added only on a fresh start.
 */
package velsanix.co.th.majorcare.ui.authen.forgot_password;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;

public class ForgotPasswordActivity extends AppCompatActivity
        implements
        MyCustomDialog.OnDialogListener,
        ForgotPasswordFragment.OnFragmentInteractionListener {

    /**
     * True only while the latest dialog reports success; onCloseDialog reads it to decide whether
     * to leave the screen.
     */
    private boolean submitSuccess;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so the screen's resources follow the language chosen through
        // LocaleManager.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // A re-created screen keeps its restored form, so nothing typed is lost.
        if (savedInstanceState == null) {
            addForgotPasswordFragment();
        } else {
            submitSuccess = savedInstanceState.getBoolean("submitSuccess");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the dialog that is restored with the screen.
        outState.putBoolean("submitSuccess", submitSuccess);
    }

    private void addForgotPasswordFragment() {
        ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, forgotPasswordFragment);
        transaction.commit();
    }

    private void showSuccessDialog() {
        // Set before the dialog is shown, so closing this dialog, even after re-creation, is seen
        // as a success.
        submitSuccess = true;

        final String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage("")
                .setTitle(getString(R.string.sending_successful))
                .setShowIcon(false)
                .build();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, fragmentTag);
    }

    private void showErrorDialog(String errorMsg) {
        // Cleared so that closing this dialog keeps the form open.
        submitSuccess = false;

        final String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.request_not_send))
                .setShowIcon(true)
                .build();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, fragmentTag);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void sendComplete() {
        showSuccessDialog();
    }

    @Override
    public void sendError(String errorMsg) {
        showErrorDialog(errorMsg);
    }

    @Override
    public void onCloseDialog() {
        // Example: after sendError the flag is false, so closing the dialog leaves the form in
        // place; after sendComplete it is true, so the screen finishes.
        if (submitSuccess) {
            finish();
        }
    }
}
