/*
 * Checks the forgot-password screen against the test server. The screen is reached from sign-in,
 * sends an e-mail address, and reports the answer in a dialog that the send helper reads and then
 * closes. A successful send records the address in the server's password_resets, and closing its
 * dialog leaves the screen. Refusals, on-device checks and HTTP errors keep the screen open. It
 * also checks that an answer landing after the screen is destroyed is harmless, and that the typed
 * address survives recreation.
 */
package velsanix.co.th.majorcare.ui.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velsanix.co.th.majorcare.ui.authen.LoginTest.dialogText;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.signin.request.ForgotPasswordRequest;
import velsanix.co.th.majorcare.ui.authen.forgot_password.ForgotPasswordActivity;
import velsanix.co.th.majorcare.ui.authen.signin.LoginActivity;

public class ForgotPasswordTest extends AppTest {

    /** Opens the screen from sign-in's "forgot password". */
    private ForgotPasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The intent fired by sign-in is reused, so the screen starts exactly as it would from
        // sign-in.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
    }

    /** Sends the e-mail and returns the dialog that answers, then closes it. */
    private String[] send(final ForgotPasswordActivity a, String email) throws Exception {
        ((EditText) a.findViewById(R.id.edtEmail)).setText(email);
        a.findViewById(R.id.btnSend).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") != null);
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        String[] shown = {dialogText(dialog, R.id.tvTitle), dialogText(dialog, R.id.tvMessage)};
        // Closing the dialog and waiting for it to go lets the same screen send again, as the
        // refusal test does three times.
        dialog.getView().findViewById(R.id.btnClose).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") == null);
        return shown;
    }

    @Test
    public void knownEmailSendsAndClosingReturnsToSignIn() throws Exception {
        ForgotPasswordActivity a = open();
        assertEquals("Sent successfully", send(a, "somchai@example.com")[0]);
        // A successful send leaves the address as the first entry of password_resets.
        assertEquals("somchai@example.com", server.data().getAsJsonArray("password_resets").get(0).getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedEmptyAndMalformedEmailsShowTheirMessageAndStay() throws Exception {
        ForgotPasswordActivity a = open();
        ForgotPasswordRequest unknown = new ForgotPasswordRequest();
        unknown.setEmail("nobody@example.com");
        // The expected refusal is asked of the server directly, so the assertion follows the
        // seeded wording rather than fixing it here.
        String refusal = ApiManager.getSigninService().forgotPassword(unknown).execute().body().getMessageEn();
        String[] shown = send(a, "nobody@example.com");
        assertEquals("Request not sent", shown[0]);
        assertEquals(refusal, shown[1]);
        assertFalse(a.isFinishing());

        assertEquals("Please enter your e-mail", send(a, "")[1]);
        assertEquals("Invalid e-mail address", send(a, "somchai@example")[1]);
        // Empty and malformed addresses are refused on the device, so password_resets stays empty
        // throughout.
        assertEquals(0, server.data().getAsJsonArray("password_resets").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void httpErrorIsReportedAndAnAnswerAfterLeavingChangesNothing() throws Exception {
        ForgotPasswordActivity a = open();
        serverAnswersHttpError();
        // The screen shows the status line of the failed response.
        assertEquals("HTTP 404 Not Found", send(a, "somchai@example.com")[1]);
        assertFalse(a.isFinishing());

        // Restoring the URL lets the next screen's request reach a real answer.
        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        // While the lock is held the answer cannot come, so the screen is destroyed with its
        // request in flight. landAnswers then delivers that answer, and the test passes as long as
        // nothing throws.
        synchronized (server.data()) {
            ActivityController<ForgotPasswordActivity> screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
            ((EditText) screen.get().findViewById(R.id.edtEmail)).setText("somchai@example.com");
            screen.get().findViewById(R.id.btnSend).performClick();
            screen.pause().stop().destroy();
        }
        landAnswers();
    }

    @Test
    public void recreatedFormKeepsTheTypedEmail() {
        ActivityController<ForgotPasswordActivity> screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.edtEmail)).setText("somchai@example.com");
        // recreate gives a new activity instance, and the typed address must carry over into it.
        assertEquals("somchai@example.com",
                ((EditText) screen.recreate().get().findViewById(R.id.edtEmail)).getText().toString());
    }
}
