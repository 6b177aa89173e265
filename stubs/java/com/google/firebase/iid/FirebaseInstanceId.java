// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId, which is not served here.
// It hands out this app's push token: a random token made on first use and kept for the life of
// the process, as the same token is used for every registration of the device.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        token = UUID.randomUUID().toString();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
