package com.velrotor.reader.base.utils;

import android.util.Log;

/**
 * Logging tagged by the caller: a String is the tag itself, a Class gives its simple name and any
 * other object the simple name of its class.
 */
public final class Logging {
    private Logging() {
    }

    static String tagOf(Object source) {
        if (source == null) {
            return "Reader";
        }
        if (source instanceof String) {
            return (String) source;
        }
        if (source instanceof Class) {
            return ((Class<?>) source).getSimpleName();
        }
        return source.getClass().getSimpleName();
    }

    public static void debug(Object source, String message) {
        Log.d(tagOf(source), String.valueOf(message));
    }

    public static void log(Object source, Object message) {
        if (message instanceof Class) {
            // log(throwable, SomeClass.class): the class is the tag, the throwable the message.
            Log.i(tagOf(message), String.valueOf(source));
            return;
        }
        Log.i(tagOf(source), String.valueOf(message));
    }

    public static void warn(Object source, String message, Throwable throwable) {
        Log.w(tagOf(source), String.valueOf(message), throwable);
    }

    public static void error(Object source, String message) {
        Log.e(tagOf(source), String.valueOf(message));
    }

    public static void error(Object source, String message, Throwable throwable) {
        Log.e(tagOf(source), String.valueOf(message), throwable);
    }

    public static void logError(Object source, String message) {
        Log.e(tagOf(source), String.valueOf(message));
    }
}
