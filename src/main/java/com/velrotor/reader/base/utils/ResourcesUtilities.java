/*
 * Static shortcuts to the application context's resources and theme for strings, float values and
 * the pixel heights of the action bar and status bar.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.velrotor.reader.Application;

public final class ResourcesUtilities {
    private ResourcesUtilities() {
    }

    private static Resources resources() {
        return Application.getAppContext().getResources();
    }

    public static String getString(int id) {
        return resources().getString(id);
    }

    public static CharSequence getText(int id) {
        return resources().getText(id);
    }

    /**
     * A dimen declared with format="float".
     */
    public static float getFloat(int id) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed to the final value; getFloat gives
        // a meaningful number only when that value is stored as a float.
        resources().getValue(id, value, true);
        return value.getFloat();
    }

    public static int getActionBarHeight() {
        Context context = Application.getAppContext();
        TypedValue value = new TypedValue();
        // The height comes from the app theme's actionBarSize attribute, converted to pixels with
        // the display metrics; it is 0 when the theme doesn't resolve the attribute.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, resources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight() {
        // The platform's status_bar_height dimen is looked up by name; an id of 0 means it is
        // absent, and the height then reads as 0.
        int id = resources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources().getDimensionPixelSize(id) : 0;
    }
}
