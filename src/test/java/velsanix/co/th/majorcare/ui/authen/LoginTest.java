/*
 * Exercises the sign-in screen from launch. It covers the form, a full sign-in chain, refusals in
 * English and Thai, skipping, HTTP errors at either step, late answers, recreation, and where the
 * shared dialog reports its close. A successful sign-in is judged by what it leaves behind: stored
 * preferences, and a device record on the test server carrying the user's project codes. Expected
 * refusal messages are fetched from the server through the same API, so the assertions follow the
 * seeded data.
 */
package velsanix.co.th.majorcare.ui.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.signin.request.SigninRequest;
import velsanix.co.th.majorcare.api.signin.response.SigninResult;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.MainActivity;
import velsanix.co.th.majorcare.ui.authen.signin.LoginActivity;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;

public class LoginTest extends AppTest {

    /** Starts the app as the launcher does. */
    private LoginActivity start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The package's launcher entry must be the sign-in screen.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    private void signIn(LoginActivity a, String username, String password) {
        ((EditText) a.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) a.findViewById(R.id.edtPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
    }

    static String dialogText(Fragment dialog, int id) {
        // Package-visible so ForgotPasswordTest reads its dialogs the same way.
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private Fragment waitForDialog(final LoginActivity a) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") != null);
        return a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
    }

    private SigninResult serverAnswer(String username, String password) throws Exception {
        SigninRequest request = new SigninRequest();
        request.setUsername(username);
        request.setPassword(password);
        // Calls the API synchronously on the test thread, bypassing the screen, to learn what the
        // server answers for the same input.
        return ApiManager.getSigninService().login(request).execute().body();
    }

    @Test
    public void launcherShowsSignInForm() {
        LoginActivity a = start();
        for (int id : new int[]{R.id.edtUsername, R.id.edtPassword, R.id.btnLogin, R.id.tvForgotPassword,
                R.id.tvTermsConditions, R.id.contentSkip, R.id.ivLogo}) {
            assertTrue(a.findViewById(id).isShown());
        }
        assertEquals(View.GONE, a.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void signInStoresUserRegistersDeviceAndOpensMain() throws Exception {
        final LoginActivity a = start();
        signIn(a, "somchai", "secret123");
        // The progress view shows while the sign-in requests are in flight.
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressView).getVisibility());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertEquals("1001", prefs.getUserId());
        assertEquals("Somchai Jaidee", prefs.getNameUser());
        // The address list is stored as JSON text, and only one of its project ids is checked
        // here.
        assertTrue(prefs.getAddressList().contains("\"asset_project_id\":\"103\""));

        JsonArray devices = server.data().getAsJsonArray("devices");
        assertEquals(1, devices.size());
        JsonObject device = devices.get(0).getAsJsonObject();
        assertFalse(device.get("device_token").getAsString().isEmpty());
        JsonObject user = device.getAsJsonObject("user");
        assertEquals("1001", user.get("id").getAsString());
        // The registration carries one project_code parameter per project of the user, here 101
        // and 103.
        assertEquals("[{\"name\":\"project_code\",\"value\":\"101\",\"type\":\"atom\"},"
                + "{\"name\":\"project_code\",\"value\":\"103\",\"type\":\"atom\"}]",
                user.getAsJsonArray("parameters").toString());
    }

    @Test
    public void refusalsShowServerMessageInEnglishAndButtonReturns() throws Exception {
        LoginActivity a = start();
        signIn(a, "somchai", "wrong");
        Fragment dialog = waitForDialog(a);
        assertEquals(serverAnswer("somchai", "wrong").getMessageEn(), dialogText(dialog, R.id.tvMessage));
        assertEquals("Sign-in failed", dialogText(dialog, R.id.tvTitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progressView).getVisibility());
        // Closing the refusal dialog keeps the user on sign-in.
        dialog.getView().findViewById(R.id.btnClose).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") == null);
        assertFalse(a.isFinishing());

        signIn(a, "", "secret123");
        dialog = waitForDialog(a);
        // With an empty username the message shown is the server's answer for that input. Nothing
        // is stored and no device gets registered.
        assertEquals(serverAnswer("", "secret123").getMessageEn(), dialogText(dialog, R.id.tvMessage));
        assertEquals("", PreferencesManager.getInstance().getUserId());
        assertEquals(0, server.data().getAsJsonArray("devices").size());
    }

    @Test
    public void refusalInThaiWhenAppLanguageIsThai() throws Exception {
        // The language is set before the screen starts, so it comes up in Thai.
        setLanguage("th");
        LoginActivity a = start();
        signIn(a, "suda", "secret123");
        Fragment dialog = waitForDialog(a);
        // The answer's Thai message is shown instead of its English one.
        assertEquals(serverAnswer("suda", "secret123").getMessageTh(), dialogText(dialog, R.id.tvMessage));
        assertEquals("เข้าสู่ระบบไม่สำเร็จ", dialogText(dialog, R.id.tvTitle));
    }

    @Test
    public void skipOpensMainSignedOutAndLeavesLogin() {
        LoginActivity a = start();
        // Skip goes straight to the main screen without storing a user.
        a.findViewById(R.id.contentSkip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("", PreferencesManager.getInstance().getUserId());
    }

    @Test
    public void httpErrorOnSignInOrProfileFailsWithItsStatusAndButtonReturns() throws Exception {
        LoginActivity a = start();
        serverAnswersHttpError();
        signIn(a, "somchai", "secret123");
        Fragment dialog = waitForDialog(a);
        // Here the sign-in request itself gets the 404.
        assertEquals("HTTP 404 Not Found", dialogText(dialog, R.id.tvMessage));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
        dialog.getView().findViewById(R.id.btnClose).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") == null);

        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        signIn(a, "somchai", "secret123");
        // awaitAnswers waits only for the sign-in request and does not run the looper, so its
        // callback has not yet fired. Breaking the URL now makes the follow-up request fail.
        awaitAnswers();
        serverAnswersHttpError(); // the profile request that follows the sign-in
        assertEquals("HTTP 404 Not Found", dialogText(waitForDialog(a), R.id.tvMessage));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void answerLandingAfterSignInIsLeftChangesNothing() throws Exception {
        // The lock holds back the answer to the wrong password until the screen is destroyed.
        // Landing it afterwards must not throw.
        synchronized (server.data()) {
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
            signIn(screen.get(), "somchai", "wrong");
            screen.pause().stop().destroy();
        }
        landAnswers();
    }

    @Test
    public void recreatedFormKeepsWhatWasTyped() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.edtUsername)).setText("somchai");
        // recreate gives a new instance, and the typed username must carry over into it.
        assertEquals("somchai", ((EditText) screen.recreate().get().findViewById(R.id.edtUsername)).getText().toString());
    }

    /** A dialog shown from a fragment's child manager tells that fragment; with no listener, nobody. */
    @Test
    public void closeDialogTellsParentFragmentElseNobody() throws Exception {
        final LoginActivity a = start();
        Host host = new Host();
        // commitNow attaches the host at once, so its child manager can show the dialog straight
        // away.
        a.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        new MyCustomDialog.Builder().setTitle("t").setMessage("m").setShowIcon(false).build()
                .show(host.getChildFragmentManager().beginTransaction(), "child");
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag("child") != null);
        Fragment dialog = host.getChildFragmentManager().findFragmentByTag("child");
        dialog.getView().findViewById(R.id.btnClose).performClick();
        // Closing the child dialog reaches the parent fragment exactly once.
        assertEquals(1, host.closed);

        // loginFail shows a dialog from the activity's own manager. Closing it must leave host's
        // count at 1 and must not finish the screen.
        a.loginFail("no listener");
        dialog = waitForDialog(a);
        dialog.getView().findViewById(R.id.btnClose).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") == null);
        assertEquals(1, host.closed);
        assertFalse(a.isFinishing());
    }

    public static class Host extends Fragment implements MyCustomDialog.OnDialogListener {
        /**
         * Counts how many times a dialog has reported closing to this fragment.
         */
        int closed;

        @Override
        public void onCloseDialog() {
            closed++;
        }
    }
}
