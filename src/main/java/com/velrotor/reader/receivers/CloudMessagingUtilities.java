package com.velrotor.reader.receivers;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;

import java.io.IOException;

import okhttp3.Response;

/**
 * Push messages: this installation's messaging token, and its registration at the push server
 * for the titles the user follows (the preference "push_titles").
 */
public final class CloudMessagingUtilities {
    private static final String TAG = "CloudMessaging";
    private static final String REGISTRATION_ID = "registration_id";

    private CloudMessagingUtilities() {
    }

    /**
     * The messaging token, empty until Firebase messaging has handed one out; a call without one
     * asks for it, and registers the push titles once it is there.
     */
    public static String getRegistrationId() {
        String registrationId = ReaderPreferenceUtilities.getString(REGISTRATION_ID);
        if (TextUtils.isEmpty(registrationId)) {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR, token -> {
                ReaderPreferenceUtilities.putString(REGISTRATION_ID, token);
                registerToken(token);
            });
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the token for the push titles; a network call, so off the main thread.
     */
    public static void registerToken(String token) {
        Replace replace = Replace.in(R.string.url_push_register);
        URLHelper.addDefaultValues(replace);
        replace.put("TOKEN", Uri.encode(token));
        replace.put("TITLES", Uri.encode(ReaderPreferenceUtilities.getPreference("push_titles", "")));
        try (Response ignored = URLHelper.getResponse(replace.build())) {
            L.d(TAG, "Registered for push titles");
        } catch (IOException e) {
            L.e(TAG, "Push registration failed", e);
        }
    }
}
