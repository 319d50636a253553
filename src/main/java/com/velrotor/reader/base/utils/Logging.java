package com.velrotor.reader.base.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging tagged by the caller: a String is the tag itself, a Class gives its simple name and any
 * other object the simple name of its class. Every line, L's too, also goes to this run's log
 * file, current.log in the app's external files folder, which the about screen sends.
 */
public final class Logging {
    private static File logFile;

    private Logging() {
    }

    /**
     * Starts this run's log file; the last run's current.log becomes previous.log. Without
     * external storage nothing is written to a file.
     */
    public static synchronized void startLogFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        logFile = dir == null ? null : new File(dir, "current.log");
        if (logFile != null && logFile.exists()) {
            logFile.renameTo(new File(dir, "previous.log"));
        }
    }

    /**
     * Logs the line with Android's log and appends it to this run's log file.
     */
    static void write(int priority, String tag, String message, Throwable throwable) {
        String text = String.valueOf(message);
        if (throwable != null) {
            text += '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, text);
        appendToFile(priority, tag, text);
    }

    private static synchronized void appendToFile(int priority, String tag, String text) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(time + ' ' + "??VDIWEA".charAt(priority) + '/' + tag + ": " + text + '\n');
        } catch (IOException e) {
            Log.w("Logging", "The log file is not writable", e);
        }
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
        write(Log.DEBUG, tagOf(source), message, null);
    }

    public static void log(Object source, Object message) {
        if (message instanceof Class) {
            // log(throwable, SomeClass.class): the class is the tag, the throwable the message.
            write(Log.INFO, tagOf(message), String.valueOf(source), null);
            return;
        }
        write(Log.INFO, tagOf(source), String.valueOf(message), null);
    }

    public static void warn(Object source, String message, Throwable throwable) {
        write(Log.WARN, tagOf(source), message, throwable);
    }

    public static void error(Object source, String message) {
        write(Log.ERROR, tagOf(source), message, null);
    }

    public static void error(Object source, String message, Throwable throwable) {
        write(Log.ERROR, tagOf(source), message, throwable);
    }

    public static void logError(Object source, String message) {
        write(Log.ERROR, tagOf(source), message, null);
    }
}
