package com.velrotor.reader.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.Application;

import java.util.UUID;

/**
 * The signed-in user as stored on the device: the login, the session the sign-in returned, and
 * this device's id.
 */
public final class User {
    private static final String FILE = "user";

    private User() {
    }

    private static SharedPreferences preferences() {
        return Application.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores what a sign-in returned; null values clear them.
     */
    public static void setSession(String userId, String username, String token) {
        preferences().edit()
                .putString("user_id", userId)
                .putString("username", username)
                .putString("token", token)
                .apply();
    }

    public static String getToken() {
        return preferences().getString("token", null);
    }

    public static String getUserId() {
        return preferences().getString("user_id", null);
    }

    public static String getUsername() {
        return preferences().getString("username", null);
    }

    public static boolean isLoggedIn() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    /**
     * The login to sign in with, as a saved credential gave it.
     */
    public static void setCredentials(String login, String password) {
        preferences().edit().putString("login", login).putString("password", password).apply();
    }

    public static String getLogin() {
        return preferences().getString("login", null);
    }

    public static String getPassword() {
        return preferences().getString("password", null);
    }

    public static void setSubscriptionNumber(String subscriptionNumber) {
        preferences().edit().putString("subscription_number", subscriptionNumber).apply();
    }

    public static void setSmartLockLogin(boolean smartLockLogin) {
        preferences().edit().putBoolean("smart_lock_login", smartLockLogin).apply();
    }

    /**
     * A random id made once per installation.
     */
    public static synchronized String getDeviceId() {
        String deviceId = preferences().getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences().edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
