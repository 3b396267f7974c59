// Stand-in for Firebase's instance id (push services are not rebuilt here): one random token is made on
// the first call and kept in the app's own preferences, so it stays the same for this install.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    /**
     * Never null, while the SDK's getToken gives null until a token is fetched.
     */
    public String getToken() {
        SharedPreferences store = ActivityThread.currentApplication().getSharedPreferences("instance_id", 0);
        if (!store.contains("token")) {
            store.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        return store.getString("token", null);
    }
}
