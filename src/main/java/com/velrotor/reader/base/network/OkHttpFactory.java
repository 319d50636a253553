/*
 * Builds one OkHttpClient on first use, with 15-second connect and 30-second read timeouts, and
 * returns it to every caller; synchronization keeps concurrent first calls from building two.
 */
package com.velrotor.reader.base.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's one HTTP client.
 */
public final class OkHttpFactory {
    private static OkHttpClient client;

    private OkHttpFactory() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
