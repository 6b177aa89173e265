/*
 * Checks the main screen's home content against the stub server: promotion carousels for a
 * signed-in user and for a signed-out user in Thai, a new registration when stored project ids
 * differ, and the error view with its retry. Each test prepares stored preferences or server data,
 * builds MainActivity, waits for either the container or the error view to show, and compares
 * carousel page counts and titles. The server's device list records registrations, so its size
 * tells whether the app registered again.
 */
package velsanix.co.th.majorcare.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import majorcare.server.StubServer;
import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.MainActivity;
import velsanix.co.th.majorcare.ui.home.detail.HomeDetailActivity;

public class HomePageTest extends AppTest {

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void waitForShown(MainActivity a, int id) throws Exception {
        waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** Page counts of the highlight, Mde and Mdp carousels. */
    private static String counts(MainActivity a) {
        // Concatenates the three adapter counts in that order, so two pages in each carousel reads
        // "222" and one in each reads "111".
        String counts = "";
        for (int id : new int[]{R.id.viewPagerAll, R.id.viewPagerMde, R.id.viewPagerMdp}) {
            counts += ((ViewPager) a.findViewById(id)).getAdapter().getCount();
        }
        return counts;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonArray devices() {
        return server.data().getAsJsonArray("devices");
    }

    @Test
    public void signedInHomeShowsPromotionsOfTheirProjectsAndOpensOne() throws Exception {
        signIn("1001");
        MainActivity a = home();
        waitForShown(a, R.id.container);
        assertEquals(0, devices().size()); // stored project ids are the server's: no registration
        assertEquals("222", counts(a));
        assertEquals("Home decoration at 0% interest", text(a, R.id.tvTitleMde));
        assertEquals("New project: Bangna Garden", text(a, R.id.tvTitleMdp));

        ((ViewPager) a.findViewById(R.id.viewPagerMde)).setCurrentItem(1);
        assertEquals("Rama 9 Park fitness discount", text(a, R.id.tvTitleMde));

        ((ViewPager) a.findViewById(R.id.viewPagerMde)).getChildAt(1).findViewById(R.id.ivHighlight).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(304, next.getIntExtra("promotionId", 0));
    }

    @Test
    public void signedOutHomeShowsPublicPromotionsInThai() throws Exception {
        setLanguage("th");
        MainActivity a = home();
        waitForShown(a, R.id.container);
        assertEquals("111", counts(a));
        assertEquals("ตกแต่งบ้านผ่อน 0%", text(a, R.id.tvTitleMde));
        assertEquals("โครงการใหม่ บางนา การ์เดน", text(a, R.id.tvTitleMdp));
    }

    @Test
    public void changedProjectIdsStoreProfileAndRegisterAgainBeforeLoading() throws Exception {
        signIn("1001");
        PreferencesManager.getInstance().setNameUser("old name");
        // An empty address list makes the stored project ids differ from the server's, which leads
        // to the profile refresh and the single new registration checked below.
        PreferencesManager.getInstance().setAddressList("[]");
        MainActivity a = home();
        waitForShown(a, R.id.container);
        assertEquals(1, devices().size());
        String user = devices().get(0).getAsJsonObject().get("user").toString();
        assertTrue(user, user.contains("1001") && user.contains("101") && user.contains("103"));
        assertEquals("Somchai Jaidee", PreferencesManager.getInstance().getNameUser());
        assertTrue(PreferencesManager.getInstance().getAddressList().contains("5002"));
        assertEquals("222", counts(a));
    }

    @Test
    public void refusalOrUnreachableServerShowsErrorViewAndTryAgainReloads() throws Exception {
        // Stores an id the server does not know, so the profile request is refused and its message
        // fills the error view.
        PreferencesManager.getInstance().setUserId("1009");
        MainActivity a = home();
        waitForShown(a, R.id.errorView);
        assertEquals("This user was not found.", text(a, R.id.tvErrorMessage));
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());

        server.stop();
        ((TextView) a.findViewById(R.id.tvErrorMessage)).setText("");
        a.findViewById(R.id.linearTryAgain).performClick();
        waitFor(() -> text(a, R.id.tvErrorMessage).length() > 0);
        // With the server stopped the connection fails, and that failure's message names the local
        // address.
        assertTrue(text(a, R.id.tvErrorMessage), text(a, R.id.tvErrorMessage).contains("127.0.0.1"));

        // Port 0 takes any free port, so the new base URL is written to the property named by
        // ApiManager before retrying.
        server = StubServer.start(0);
        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        // Renaming the second stored user to 1009 makes the retry succeed as that user.
        JsonObject suda = server.data().getAsJsonArray("users").get(1).getAsJsonObject();
        suda.addProperty("user_id", "1009");
        a.findViewById(R.id.linearTryAgain).performClick();
        waitForShown(a, R.id.container);
        assertEquals("211", counts(a)); // 307 is for suda's project 104
    }

    @Test
    public void httpErrorOnProfileOrPromotionsShowsItsStatusInTheErrorView() throws Exception {
        signIn("1001");
        serverAnswersHttpError();
        MainActivity signedIn = home();
        waitForShown(signedIn, R.id.errorView);
        assertEquals("HTTP 404 Not Found", text(signedIn, R.id.tvErrorMessage));

        // Clearing the stored user id makes the second screen load as signed out, so the same HTTP
        // error now meets the promotions request rather than the profile request.
        PreferencesManager.getInstance().setUserId("");
        MainActivity signedOut = home();
        waitForShown(signedOut, R.id.errorView);
        assertEquals("HTTP 404 Not Found", text(signedOut, R.id.tvErrorMessage));
    }
}
