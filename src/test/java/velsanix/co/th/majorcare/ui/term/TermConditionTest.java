/*
 * Checks the terms screen reached from sign-in. Clicking the terms link on LoginActivity must
 * start TermConditionActivity with no "accept" extra. Built from that same intent, the activity
 * shows the terms text with its accept button gone.
 */
package velsanix.co.th.majorcare.ui.term;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.ui.authen.signin.LoginActivity;

public class TermConditionTest extends AppTest {

    @Test
    public void termsFromSignInShowTextWithoutAcceptAndBackReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvTermsConditions).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(TermConditionActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("accept"));

        // The captured intent is reused, so the activity sees exactly the extras that login sent.
        TermConditionActivity a = Robolectric.buildActivity(TermConditionActivity.class, intent).setup().get();
        String text = ((TextView) a.findViewById(R.id.tvTermCondition)).getText().toString();
        assertTrue(text.startsWith("1. Use of the service"));
        assertEquals(View.GONE, a.findViewById(R.id.btnAccept).getVisibility());

        // Back must finish only the terms screen with RESULT_CANCELED and leave the login activity
        // running.
        a.findViewById(R.id.linearBack).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertFalse(login.isFinishing());
    }
}
