package com.velrotor.reader.base.utils;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.view.Window;

import com.velrotor.reader.Application;

/**
 * Colours and animations of the kiosk's header and top photo.
 */
public final class UIHelper {
    private UIHelper() {
    }

    /**
     * The colour shown behind and over the top photo: the theme colour, a third darker.
     */
    public static int getPhotoBackgroundColor(int themeColor) {
        return Color.rgb(Color.red(themeColor) * 2 / 3, Color.green(themeColor) * 2 / 3, Color.blue(themeColor) * 2 / 3);
    }

    /**
     * Covers an image with the colour.
     */
    public static ColorFilter createColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Lays the colour over an image at the opacity (0 to 1).
     */
    public static ColorFilter createFadedColorFilter(int color, float alpha) {
        int faded = Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
        return new PorterDuffColorFilter(faded, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * False when the system's animator duration scale is off.
     */
    public static boolean areAnimationsEnabled(ContentResolver resolver) {
        return Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /**
     * Changes the status bar from one colour resource to the other over 250 ms.
     */
    public static void animateStatusBarColor(Window window, int fromColorId, int toColorId) {
        ValueAnimator animator = ValueAnimator.ofArgb(Application.getAppResources().getColor(fromColorId),
                Application.getAppResources().getColor(toColorId));
        animator.addUpdateListener(animation -> window.setStatusBarColor((Integer) animation.getAnimatedValue()));
        animator.setDuration(250);
        animator.start();
    }
}
