/*
 * Thin Android-style logging front whose methods each pass the tag, message and optional throwable
 * straight to Logging.write at a fixed priority. Every line therefore reaches both the system log
 * and the run's log file.
 */
package com.velrotor.reader.base.utils;

import android.util.Log;

/**
 * Tagged logging over android.util.Log, written to the log file as Logging's lines are.
 */
public final class L {
    private L() {
    }

    public static void verbose(String tag, String message) {
        Logging.write(Log.VERBOSE, tag, message, null);
    }

    /**
     * d and debug are interchangeable; both log at DEBUG without a throwable.
     */
    public static void d(String tag, String message) {
        Logging.write(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message) {
        Logging.write(Log.DEBUG, tag, message, null);
    }

    /**
     * When the throwable is not null, Logging.write appends its stack trace to the message.
     */
    public static void i(String tag, String message, Throwable throwable) {
        Logging.write(Log.INFO, tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        Logging.write(Log.WARN, tag, message, null);
    }

    public static void warnThrowable(String tag, String message, Throwable throwable) {
        Logging.write(Log.WARN, tag, message, throwable);
    }

    /**
     * e, error and failure behave alike, all logging at ERROR with the optional throwable's stack
     * trace.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Logging.write(Log.ERROR, tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Logging.write(Log.ERROR, tag, message, throwable);
    }

    public static void failure(String tag, String message, Throwable throwable) {
        Logging.write(Log.ERROR, tag, message, throwable);
    }
}
