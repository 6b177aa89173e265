package velsanix.co.th.majorcare.ui.authen.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.MainActivity;
import velsanix.co.th.majorcare.ui.authen.forgot_password.ForgotPasswordActivity;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;
import velsanix.co.th.majorcare.ui.term.TermConditionActivity;

/**
 * The launcher screen. Hosts the login form and opens what it asks for; signing in or skipping
 * goes on to the main screen and leaves this one.
 */
public class LoginActivity extends AppCompatActivity implements LoginFragment.OnFragmentInteractionListener {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A re-created screen keeps its restored form, so nothing typed is lost.
        if (savedInstanceState == null) {
            addLoginFragment();
        }
    }

    private void addLoginFragment() {
        LoginFragment loginFragment = LoginFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, loginFragment);
        transaction.commit();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finished, so back from the main screen does not return to the login form.
        finish();
    }

    private void showErrorDialog(String errorMsg) {
        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.login_fail_title))
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment.show(fragmentTransaction, fragmentTag);
    }

    @Override
    public void forgotPassword() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void openTermCondition() {
        // No "accept" extra: from here the terms are only read.
        Intent intent = new Intent(this, TermConditionActivity.class);
        startActivity(intent);
    }

    @Override
    public void skipPage() {
        openMainActivity();
    }

    @Override
    public void loginSuccess() {
        openMainActivity();
    }

    @Override
    public void loginFail(String s) {
        showErrorDialog(s);
    }
}
