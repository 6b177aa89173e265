// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService,
// which is not served here. The platform (on a device, the push delivery; here a test) starts the
// service with an intent whose extras are the message's data; each start hands one RemoteMessage to
// onMessageReceived and then stops that start.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called once for each message delivered to the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
