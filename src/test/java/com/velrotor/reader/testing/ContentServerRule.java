package com.velrotor.reader.testing;

import android.preference.PreferenceManager;

import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.stubs.content.ContentServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Runs the content stand-in (stubs/content) on a free port for each test and points the app's
 * "content_server" setting at it. Use as a @Rule in a Robolectric test.
 */
public class ContentServerRule extends ExternalResource {
    private ContentServer server;

    @Override
    protected void before() throws Throwable {
        server = new ContentServer(new File("stubs/content"));
        server.start(0);
        setServer(getUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ContentServer getServer() {
        return server;
    }

    /** The stand-in's address, e.g. http://localhost:40123. */
    public String getUrl() {
        return server.getUrl();
    }

    /** Points the app at another server address, such as getUrl() + "/gone" where all is 404. */
    @SuppressWarnings("deprecation")
    public void setServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(URLHelper.SERVER_SETTING, url).commit();
    }
}
