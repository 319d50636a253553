/*
 * Closing helpers that swallow failures: closeStream and closeResponse both route to closeQuietly,
 * so a null argument, or a close that throws an IOException or RuntimeException, ends silently.
 */
package com.velrotor.reader.base.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public final class Utils {
    private Utils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // Nothing to do: the resource is gone either way.
            }
        }
    }

    public static void closeStream(InputStream stream) {
        closeQuietly(stream);
    }

    public static void closeResponse(Response response) {
        closeQuietly(response);
    }
}
