/*
 * Feeds one push message to the messaging service and follows it through the unread count, the
 * launcher badge broadcast, the posted notification and the detail screen opened from it. Opening
 * the detail from the notification resets the count and badge, and pressing back there starts the
 * main screen in a fresh task.
 */
package velsanix.co.th.majorcare.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.service.MajorCareMessagingService;
import velsanix.co.th.majorcare.ui.MainActivity;
import velsanix.co.th.majorcare.ui.home.detail.HomeDetailActivity;

public class MessagingServiceTest extends AppTest {

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** The launcher's badge: the count in the last badge broadcast. */
    private int badge() {
        // Walks the broadcasts from newest to oldest and returns the first badge count found, or
        // -1 when no badge broadcast was sent or it carried no count.
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void pushCountsBadgesNotifiesAndOpensPromotionThenMain() throws Exception {
        // Registers a launcher package that resolves the badge action, so the package manager
        // reports a receiver for that broadcast.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = launcher.resolvePackageName = "test.launcher";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
        setLanguage("th");

        // The push carries both Thai and English texts; with the language set to Thai, the Thai
        // title is the one posted.
        Intent push = new Intent(context, MajorCareMessagingService.class)
                .putExtra("promotion_id", "303").putExtra("title_th", "โปรโมชั่นใหม่").putExtra("title_en", "New promotion")
                .putExtra("message_th", "ผ่อน 0%").putExtra("message_en", "0% interest");
        // Flags 0 and start id 1: a single start delivers the push once, raising the count and the
        // badge to 1.
        Robolectric.buildService(MajorCareMessagingService.class, push).create().startCommand(0, 1);
        assertEquals(1, PreferencesManager.getInstance().getNumberNoti());
        assertEquals(1, badge());

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("โปรโมชั่นใหม่", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(303, tap.getIntExtra("promotionId", 0));
        assertTrue(tap.getBooleanExtra("fromNoti", false));

        // Opening the detail with the notification's own intent clears the count and badge right
        // after setup, before the content has loaded.
        HomeDetailActivity a = Robolectric.buildActivity(HomeDetailActivity.class, tap).setup().get();
        assertEquals(0, PreferencesManager.getInstance().getNumberNoti());
        assertEquals(0, badge());
        waitFor(() -> a.findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
        assertEquals("ตกแต่งบ้านผ่อน 0%", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

        // Back from a screen opened by the notification starts the main screen in a new, cleared
        // task and finishes the detail.
        a.onBackPressed();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(a.isFinishing());
    }
}
