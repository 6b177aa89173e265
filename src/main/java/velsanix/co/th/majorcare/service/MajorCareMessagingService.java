package velsanix.co.th.majorcare.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.home.detail.HomeDetailActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives push messages naming a promotion (data keys promotion_id, title_th, title_en, message_th,
 * message_en). Each one raises the stored notification count and the launcher badge by one and
 * posts a notification that opens the promotion; HomeDetailActivity lowers both again when opened
 * from it.
 */
public class MajorCareMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "promotion";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        int promotionId = Integer.parseInt(data.get("promotion_id"));

        // The stored count and the badge are kept equal.
        PreferencesManager.initializeInstance(getApplicationContext());
        int badgeCount = PreferencesManager.getInstance().getNumberNoti() + 1;
        PreferencesManager.getInstance().setNumberNoti(badgeCount);
        ShortcutBadger.applyCount(getApplicationContext(), badgeCount);

        String title;
        String message;
        if (LocaleManager.getLanguage(getApplicationContext()).equals("th")) {
            title = data.get("title_th");
            message = data.get("message_th");
        } else {
            title = data.get("title_en");
            message = data.get("message_en");
        }
        sendNotification(promotionId, title, message);
    }

    private void sendNotification(int promotionId, String title, String message) {
        Intent intent = new Intent(this, HomeDetailActivity.class);
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("fromNoti", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each message gets its own notification and its own request code, so every tap carries
        // its own promotion id.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.home_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.home_ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
