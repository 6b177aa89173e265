/*
 * Drives the home care section of MainActivity and its tutorial screen under Robolectric.
 * openHomeCare starts the main screen and selects the section, and assertStarted pops the next
 * started intent and checks its target and the fade-in transition. The first test checks the help
 * row, each social link row against its SocialConfig URL, the four tutorial pages and both ways of
 * closing the tutorial. The second shows that the tutorial starts by itself only on the first
 * visit.
 */
package velsanix.co.th.majorcare.ui.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.data.SocialConfig;
import velsanix.co.th.majorcare.ui.MainActivity;
import velsanix.co.th.majorcare.ui.homecare.tutorial.HomeCareTutorialActivity;

/** Issue 7, job 1: the home care section, its tutorial and its link rows. */
public class HomeCareTest extends AppTest {

    private MainActivity openHomeCare() throws Exception {
        MainActivity main = startMain();
        main.selectHomeCareMenu();
        // Idling the main looper runs the work the selection posted, including the tutorial's
        // automatic start.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void assertStarted(MainActivity main, Class<?> activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start; if nothing was started the null intent makes the next line throw.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(R.anim.fade_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void tutorialOpensHelpReopensItPagesSwipeAndRowsOpenLinks() throws Exception {
        signIn("1001");
        MainActivity main = openHomeCare();
        assertStarted(main, HomeCareTutorialActivity.class);

        main.findViewById(R.id.linearHelp).performClick();
        assertStarted(main, HomeCareTutorialActivity.class);

        // The two arrays are matched by index, so they must list the same links in the same order.
        int[] rows = {R.id.linearFacebook, R.id.linearIntragram, R.id.linearYoutube, R.id.linearAfterSale, R.id.linearWebsite};
        String[] urls = {SocialConfig.URL_FACEBOOK, SocialConfig.URL_INTRAGRAM, SocialConfig.URL_YOUTUBE,
                SocialConfig.URL_AFTER_SERVICE, SocialConfig.URL_WEBSITE};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        HomeCareTutorialActivity tutorial = Robolectric.buildActivity(HomeCareTutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(4, pages.getCount());
        int[] images = {R.drawable.tutorial_01, R.drawable.tutorial_02, R.drawable.tutorial_03, R.drawable.tutorial_04};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // For a position it already holds, FragmentStatePagerAdapter.instantiateItem returns
            // the existing fragment, the one that setCurrentItem and the idle just created.
            Fragment page = (Fragment) pages.instantiateItem(pager, i);
            ImageView image = page.getView().findViewById(R.id.ivTutorial);
            // getCreatedFromResId tells which drawable resource the image was loaded from, so each
            // page must show its own tutorial image.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        tutorial.findViewById(R.id.btnClose).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(tutorial).getPendingTransitionExitAnimationResourceId());

        // A second instance checks that Back closes the tutorial with the same fade-out as the
        // close button.
        HomeCareTutorialActivity again = Robolectric.buildActivity(HomeCareTutorialActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(again).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void tutorialOpensByItselfOnlyOnTheFirstVisit() throws Exception {
        signIn("1001");
        assertStarted(openHomeCare(), HomeCareTutorialActivity.class);
        // The second openHomeCare builds a new MainActivity for the same signed-in user; null
        // means it started no activity at all, the tutorial included.
        assertNull(shadowOf(openHomeCare()).getNextStartedActivity());
    }
}
