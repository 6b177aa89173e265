// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage, which is not
// served here: one push message, built by the platform (here a test) from a Bundle of its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /** Every non-null value of the bundle becomes a data entry, as a string. */
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    /** The message's data payload: key to string value. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
