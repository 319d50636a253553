/*
 * Keeps a static reference to the running application so that code without a Context can reach it.
 * AppResources and VolatileResources are built lazily on first request and then reused. Every
 * static getter goes through instance, so they work only after onCreate has set it. Version
 * lookups read the package info and fall back to an empty name or 0.
 */
package com.velrotor.reader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.utils.Logging;
import com.velrotor.reader.base.utils.VolatileResources;

/**
 * The reader's application: holds the one instance and the app's resources for code that has no
 * context of its own.
 */
public class Application extends android.app.Application {
    private static Application instance;

    private AppResources appResources;
    private VolatileResources volatileResources;

    @Override
    public void onCreate() {
        // Set before super.onCreate so that anything started from there can already use the static
        // getters.
        instance = this;
        super.onCreate();
        Logging.startLogFile(this);
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static AppResources getAppResources() {
        // Created on the first call; later calls return the same object.
        if (instance.appResources == null) {
            instance.appResources = new AppResources(instance);
        }
        return instance.appResources;
    }

    public static VolatileResources getVolatileResources() {
        if (instance.volatileResources == null) {
            instance.volatileResources = new VolatileResources(instance);
        }
        return instance.volatileResources;
    }

    public static VolatileResources getVR() {
        return getVolatileResources();
    }

    public static boolean isTablet() {
        return getAppResources().getBoolean(R.bool.tablet);
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags 0 asks for the basic package info only, which is enough for the version name
            // and code.
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public boolean getBoolean(int id) {
        return getResources().getBoolean(id);
    }

    /**
     * Unlike getBoolean, this reads through VolatileResources rather than the plain Resources.
     */
    public boolean getBooleanValue(int id) {
        return getVolatileResources().getBoolean(id);
    }

    public String getStringValue(int id) {
        return getVolatileResources().getString(id);
    }
}
