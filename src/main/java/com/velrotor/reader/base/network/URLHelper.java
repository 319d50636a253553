package com.velrotor.reader.base.network;

import com.squareup.moshi.JsonAdapter;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.Replace;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's URLs are templates with {NAME} placeholders. The defaults filled here are the content
 * server ({SERVER}, from the setting "content_server", else R.string.content_server), the
 * language, the platform and the app version.
 */
public final class URLHelper {
    public static final String SERVER_SETTING = "content_server";

    private URLHelper() {
    }

    public static String getServer() {
        String server = ReaderPreferenceUtilities.getPreference(SERVER_SETTING, null);
        if (server == null || server.isEmpty()) {
            server = Application.getAppContext().getString(R.string.content_server);
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static void addDefaultValues(Replace replace) {
        replace.put("SERVER", getServer());
        replace.put("LANGUAGE", Locale.getDefault().getLanguage());
        replace.put("PLATFORM", "android");
        replace.put("VERSION", Application.getVersionName());
    }

    public static void replaceDefaults(Replace replace) {
        addDefaultValues(replace);
    }

    public static String prepareUrl(String url) {
        Replace replace = Replace.in(url);
        addDefaultValues(replace);
        return replace.build();
    }

    public static String enrichUrl(String url) {
        return prepareUrl(url);
    }

    public static String formatUrl(String url) {
        return prepareUrl(url);
    }

    public static boolean isValidUrl(String url) {
        return url != null && HttpUrl.parse(url) != null;
    }

    /**
     * Fetches the URL; a status other than 2xx closes the response and throws HttpException.
     */
    public static Response getResponse(String url) throws IOException {
        Response response = OkHttpFactory.getClient()
                .newCall(new Request.Builder().url(url).build())
                .execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), response.message());
        }
        return response;
    }

    /** Fetches the URL as by getResponse and reads its body with the adapter; null JSON throws NullPointerException. */
    public static <T> T fetchJson(String url, JsonAdapter<T> adapter) throws IOException {
        try (Response response = getResponse(url)) {
            return Objects.requireNonNull(adapter.fromJson(response.body().source()));
        }
    }
}
