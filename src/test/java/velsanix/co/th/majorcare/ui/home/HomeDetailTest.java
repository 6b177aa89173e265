/*
 * Drives the promotion detail screen through Robolectric against the stub server held by the base
 * test. Each test opens the screen for a promotion id, waits for loading to end, and then checks
 * the shown fields, the subscribe dialog's title and message, or the error view. The subscribe
 * helper types an address, sends it, and reads back the dialog it raises, while the server's
 * subscriptions array shows what was actually stored. Server data is edited in place between steps
 * so the next request fails or succeeds.
 */
package velsanix.co.th.majorcare.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.ui.home.detail.HomeDetailActivity;

public class HomeDetailTest extends AppTest {

    /**
     * Loading counts as over once the progress view is gone, which happens for both the content
     * and the error outcome, so callers check which of the two is visible.
     */
    private HomeDetailActivity detail(int promotionId) throws Exception {
        Intent intent = new Intent(context, HomeDetailActivity.class).putExtra("promotionId", promotionId);
        HomeDetailActivity a = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.progressView).getVisibility() == View.GONE);
        return a;
    }

    private static String text(HomeDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonArray subscriptions() {
        return server.data().getAsJsonArray("subscriptions");
    }

    /** Sends the address by the field's trailing icon or the keyboard's send; returns "dialog title|message". */
    private String subscribe(HomeDetailActivity a, String email, boolean byIcon) throws Exception {
        EditText field = a.findViewById(R.id.edtRegister);
        field.setText(email);
        if (byIcon) {
            // An up event at x one pixel inside the field's right edge and y 1 lands on the
            // trailing icon's area, so the icon path is taken rather than the keyboard action.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0));
        } else {
            field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        }
        // The dialog lives in the child fragment manager of the fragment in the container, not in
        // the activity's own manager.
        FragmentManager fm = a.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container).getChildFragmentManager();
        waitFor(() -> fm.findFragmentByTag("MyCustomDialog") != null);
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("MyCustomDialog");
        dialog.dismiss();
        // Waiting for the dialog to be removed keeps the next call's wait from being satisfied by
        // this stale dialog.
        waitFor(() -> fm.findFragmentByTag("MyCustomDialog") == null);
        // A success carries no message, so it reads as "Sent successfully|" with nothing after the
        // bar.
        return dialog.getArguments().getString("title") + "|" + dialog.getArguments().getString("message");
    }

    @Test
    public void detailShowsPromotionAndSubscribesByTheFieldIcon() throws Exception {
        HomeDetailActivity a = detail(301);
        assertEquals("Half-price common fee", text(a, R.id.tvTitle));
        assertEquals("Half the common fee for a whole year for new owners.", text(a, R.id.tvDescription));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPagerDetail)).getAdapter().getCount());

        assertEquals("Sent successfully|", subscribe(a, "new@example.com", true));
        assertEquals("[{\"promotion_id\":301,\"email\":\"new@example.com\"}]", subscriptions().toString());
    }

    @Test
    public void eachEmailMessage() throws Exception {
        HomeDetailActivity a = detail(303);
        assertEquals("Request not sent|Please enter your e-mail", subscribe(a, "", false));
        assertEquals("Request not sent|Invalid e-mail address", subscribe(a, "somchai@", true));
        assertEquals(0, subscriptions().size());

        assertEquals("Sent successfully|", subscribe(a, "somchai@example.com", false));
        assertEquals("Request not sent|somchai@example.com is already registered for this promotion.",
                subscribe(a, "somchai@example.com", true));
        // Drops the third promotion, which the following message shows to be 303, so a valid new
        // address now fails on the server's lookup.
        server.data().getAsJsonArray("promotions").remove(2);
        assertEquals("Request not sent|Promotion 303 was not found.", subscribe(a, "suda@example.com", false));
        // Only the first successful address was stored; the duplicate and the one for the removed
        // promotion added nothing.
        assertEquals(1, subscriptions().size());
    }

    @Test
    public void unknownPromotionShowsErrorViewAndTryAgainReloads() throws Exception {
        HomeDetailActivity a = detail(999);
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorView).getVisibility());
        assertEquals("Promotion 999 was not found.", text(a, R.id.tvErrorMessage));

        // The copy keeps the first promotion's fields but takes id 999, so the retry finds it and
        // shows that title.
        JsonObject copy = server.data().getAsJsonArray("promotions").get(0).getAsJsonObject().deepCopy();
        copy.addProperty("promotion_id", 999);
        server.data().getAsJsonArray("promotions").add(copy);
        a.findViewById(R.id.linearTryAgain).performClick();
        waitFor(() -> a.findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
        assertEquals("Half-price common fee", text(a, R.id.tvTitle));

        serverAnswersHttpError();
        a.findViewById(R.id.linearTryAgain).performClick();
        waitFor(() -> a.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals("HTTP 404 Not Found", text(a, R.id.tvErrorMessage));
    }

    @Test
    public void detailOrSubscribeAnswerLandingAfterTheScreenIsLeftChangesNothing() throws Exception {
        Intent intent = new Intent(context, HomeDetailActivity.class).putExtra("promotionId", 301);
        // The screen is built and destroyed while holding the lock on the server data, so any
        // server code locking the same object can only answer after the screen is gone, before
        // landAnswers is called.
        synchronized (server.data()) {
            Robolectric.buildActivity(HomeDetailActivity.class, intent).setup().pause().stop().destroy();
        }
        landAnswers();

        ActivityController<HomeDetailActivity> screen = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup();
        waitFor(() -> screen.get().findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
        synchronized (server.data()) {
            EditText field = screen.get().findViewById(R.id.edtRegister);
            field.setText("new@example.com");
            field.onEditorAction(EditorInfo.IME_ACTION_SEND);
            // The send and the teardown happen under the same lock, so the subscribe answer can
            // only come back to a destroyed screen; the count of one shows the request was still
            // stored.
            screen.pause().stop().destroy();
        }
        landAnswers();
        assertEquals(1, subscriptions().size());
    }
}
