/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The served
 * library gets its token from Play services and the Firebase Installations server of a Google
 * project, none of which a build or test here has. This one hands this installation a token of
 * its own, made once and kept in the app's preferences. No push message ever arrives.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.velrotor.reader.Application;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * This installation's token.
     */
    public synchronized Task<String> getToken() {
        SharedPreferences preferences = Application.getAppContext()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
