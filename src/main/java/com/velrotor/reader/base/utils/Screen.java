/*
 * Reads the current resource configuration on each call, so the size class and orientation answers
 * follow rotation and screen changes.
 */
package com.velrotor.reader.base.utils;

import android.content.res.Configuration;

import com.velrotor.reader.Application;

public final class Screen {
    private Screen() {
    }

    private static Configuration configuration() {
        return Application.getAppContext().getResources().getConfiguration();
    }

    public static boolean isTablet() {
        return Application.isTablet();
    }

    /**
     * At least 720dp on the shortest side.
     */
    public static boolean isLargeTablet() {
        return configuration().smallestScreenWidthDp >= 720;
    }

    /**
     * A large or extra large screen.
     */
    public static boolean isLargeScreen() {
        // Masks the size bits out of screenLayout; the large and xlarge constants are numbered
        // above normal, so >= LARGE covers both.
        int size = configuration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
