/*
 * Drives the main screen end to end under Robolectric against the local test server. It covers
 * signing a user in or not, opening the side menu, picking sections, switching language, logging
 * out and pressing back. The start helper builds the activity through a controller kept in a
 * field, so a test can reach the instance that replaces it after recreation. Menu rows are read
 * from the RecyclerView's children by position. Some tests hold the server data's lock so Home's
 * answer is held back until the screen has moved on, then let it land.
 */
package velsanix.co.th.majorcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.DateManager;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.authen.signin.LoginActivity;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;
import velsanix.co.th.majorcare.ui.profile.ProfileFragment;
import velsanix.co.th.majorcare.ui.setting.SettingFragment;

public class MainActivityTest extends AppTest {

    /**
     * Kept so a test whose activity recreates itself can fetch the new instance through
     * controller.get().
     */
    private ActivityController<MainActivity> controller;

    /** Starts the main screen and waits for Home to finish loading. */
    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Home counts as loaded only when the container shows and the progress view has gone, so
        // no test acts on a half-loaded screen.
        waitFor(() -> activity.findViewById(R.id.container).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** Taps the menu button of the section shown and waits for the menu rows. */
    private RecyclerView openMenu(final MainActivity activity) throws Exception {
        // Looked up inside the fragment container, so the linearMenu tapped is the one belonging
        // to the section shown there.
        activity.findViewById(R.id.layout_fragment_container).findViewById(R.id.linearMenu).performClick();
        final RecyclerView rv = activity.findViewById(R.id.rvMenu);
        // Waits until every adapter item has a laid-out child, because names and icon read the
        // rows by child index.
        waitFor(() -> rv.isShown() && rv.getChildCount() == rv.getAdapter().getItemCount());
        return rv;
    }

    private List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvMenuName)).getText().toString());
        }
        return names;
    }

    private int icon(RecyclerView rv, int position) {
        ImageView iv = rv.getChildAt(position).findViewById(R.id.ivMenuIcon);
        // Returns the resource id the drawable was created from, which tells a plain icon apart
        // from its _select variant.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private boolean menuShown(MainActivity activity) {
        return activity.findViewById(R.id.layout_fragment_menu).getVisibility() == View.VISIBLE;
    }

    @Test
    public void sideMenuListsSectionsOpensThemAndBackTwiceLeaves() throws Exception {
        signIn("1001");
        MainActivity activity = start();
        assertFalse(menuShown(activity));

        RecyclerView rv = openMenu(activity);
        // Signed in, the menu has five rows. Home is highlighted because it is the section on
        // screen.
        assertEquals(Arrays.asList("Home", "Home care", "Profile", "Search project", "Setting"), names(rv));
        assertEquals(R.drawable.icon_home_select, icon(rv, 0));
        assertEquals(R.drawable.icon_homecare, icon(rv, 1));
        assertEquals(R.drawable.icon_setting, icon(rv, 4));

        // Row 4 is Setting. Picking it must swap that section in and close the menu.
        rv.getChildAt(4).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("setting_fragment") != null);
        assertFalse(menuShown(activity));

        // The first back only shows the back-twice toast. The second one finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thaiChosenInSettingsRecreatesSettingInThai() throws Exception {
        signIn("1001");
        MainActivity activity = start();
        openMenu(activity).getChildAt(4).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("setting_fragment") != null);
        RadioButton english = activity.findViewById(R.id.rbEnglish);
        // English is checked at first, since nothing in this test has chosen Thai yet.
        assertTrue(english.isChecked());

        ((RadioButton) activity.findViewById(R.id.rbThai)).performClick();
        // Choosing Thai makes the activity get recreated, so the controller ends up holding a new
        // instance and the old reference is stale from here on.
        waitFor(() -> controller.get() != activity);
        MainActivity thai = controller.get();
        // Waits both for the restored setting section and for its layout to exist before reading
        // the radios.
        waitFor(() -> thai.getSupportFragmentManager().findFragmentByTag("setting_fragment") instanceof SettingFragment
                && thai.findViewById(R.id.rbThai) != null);
        // The choice is stored for the app, not just shown on this screen.
        assertEquals("th", LocaleManager.getLanguage(context));
        RadioButton rbThai = thai.findViewById(R.id.rbThai);
        assertTrue(rbThai.isChecked());
        assertEquals("ภาษาไทย", rbThai.getText().toString());

        // the menu, opened later, is in Thai with Setting highlighted; dates use the Buddhist year
        RecyclerView rv = openMenu(thai);
        assertEquals(Arrays.asList("หน้าแรก", "โฮมแคร์", "ข้อมูลส่วนตัว", "ค้นหาโครงการ", "ตั้งค่า"), names(rv));
        assertEquals(R.drawable.icon_setting_select, icon(rv, 4));
        // Month 0 is January here. Year 2020 shows as 2563, the Buddhist-era year (2020 + 543).
        assertEquals("Jan 5, 2563", DateManager.getDateByCalendar(thai, 2020, 0, 5));

        // a screen started afterwards is in Thai too
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.btnLogin) != null);
        assertEquals("เข้าสู่ระบบ", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void logoutClearsUserAndEndsAtSignIn() throws Exception {
        signIn("1001");
        MainActivity activity = start();
        openMenu(activity).getChildAt(2).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("profile_fragment") instanceof ProfileFragment
                && activity.findViewById(R.id.linearLogOut) != null);

        activity.findViewById(R.id.linearLogOut).performClick();
        // Runs the queued dialog transaction now, so the progress dialog can be found straight
        // after the tap.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The user id is already cleared while the progress dialog is still up, before the logout
        // request has answered.
        assertEquals("", PreferencesManager.getInstance().getUserId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MyCustomProgressDialog") instanceof MyCustomProgressDialog);

        // The sign-in screen is started asynchronously, hence the wait before reading the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutWithServerDownStillEndsAtSignIn() throws Exception {
        signIn("1001");
        MainActivity activity = start();
        openMenu(activity).getChildAt(2).performClick();
        waitFor(() -> activity.findViewById(R.id.linearLogOut) != null);
        // With the server stopped the logout request fails, yet the user must still end up signed
        // out and at sign-in.
        server.stop();

        activity.findViewById(R.id.linearLogOut).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferencesManager.getInstance().getUserId());
    }

    @Test
    public void signedOutMenuOffersLogin() throws Exception {
        MainActivity activity = start();
        RecyclerView rv = openMenu(activity);
        // With no user signed in, the menu has four rows and Login takes the third place.
        assertEquals(Arrays.asList("Home", "Search project", "Login", "Setting"), names(rv));
        assertEquals(R.drawable.icon_user, icon(rv, 2));

        rv.getChildAt(2).performClick();
        // Login starts at once from the tap with no wait, and the main screen finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuHighlightFollowsSectionChange() throws Exception {
        signIn("1001");
        MainActivity activity = start();
        openMenu(activity).getChildAt(2).performClick();
        waitFor(() -> activity.findViewById(R.id.linearLogOut) != null);

        RecyclerView rv = openMenu(activity);
        // Reopened while Profile is shown, the menu highlights row 2 and gives Home its plain
        // icon.
        assertEquals(R.drawable.icon_home, icon(rv, 0));
        assertEquals(R.drawable.icon_user_select, icon(rv, 2));
    }

    @Test
    public void homeAnswerLandingAfterAnotherSectionIsChosenChangesNothing() throws Exception {
        MainActivity activity;
        // Holding the server data's lock keeps Home's request unanswered, so the section switch
        // happens while that request is still in flight.
        synchronized (server.data()) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            // Signed out, row 3 is Setting.
            openMenu(activity).getChildAt(3).performClick();
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("setting_fragment") != null);
        }
        // Home's late answer now reaches the main looper. It must not finish the activity, replace
        // Setting or add Home back.
        landAnswers();

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.rbEnglish).isShown());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("home_page_fragment"));
    }

    @Test
    public void backWithMenuOpenOnlyClosesIt() throws Exception {
        MainActivity activity = start();
        openMenu(activity);

        // Back with the menu open closes only the menu: no toast, the activity stays, and Home is
        // still there.
        activity.onBackPressed();
        assertFalse(menuShown(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("home_page_fragment"));
    }
}
