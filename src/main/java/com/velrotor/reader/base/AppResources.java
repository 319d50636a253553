/*
 * Reads the app's strings, numbers, colors, dimensions and plural texts from Android Resources
 * through one object, plus resource ids and names and the mobile-edition flag.
 */
package com.velrotor.reader.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.velrotor.reader.R;

/**
 * The app's resources, read through one object that can be handed around and injected.
 */
public class AppResources {
    private final Context context;

    public AppResources(Context context) {
        // Keeps the application context where one exists, so holding this object does not keep a
        // passed-in screen alive; otherwise the given context is kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Every getter reads through this, so a subclass overriding it changes where all values come
     * from.
     */
    protected Resources resources() {
        return context.getResources();
    }

    public String getString(int id) {
        return resources().getString(id);
    }

    public String getString(int id, Object... args) {
        return resources().getString(id, args);
    }

    public String getFormattedString(int id, Object... args) {
        // Formats with String.format in the default locale, whereas getString(id, args) lets
        // Resources format.
        return String.format(getString(id), args);
    }

    public boolean getBoolean(int id) {
        return resources().getBoolean(id);
    }

    public int getInteger(int id) {
        return resources().getInteger(id);
    }

    @SuppressWarnings("deprecation")
    public int getColor(int id) {
        return resources().getColor(id);
    }

    public float getDimension(int id) {
        return resources().getDimension(id);
    }

    public int getDimensionPixelSize(int id) {
        return resources().getDimensionPixelSize(id);
    }

    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        resources().getValue(id, outValue, resolveRefs);
    }

    /**
     * The text for the quantity, with the quantity as its argument.
     */
    public String getQuantityString(int id, int quantity) {
        // The quantity goes in twice, first to pick the plural form, then as the format argument,
        // so 3 fills %d with 3.
        return resources().getQuantityString(id, quantity, quantity);
    }

    public int getIdentifier(String name, String type, String packageName) {
        return resources().getIdentifier(name, type, packageName);
    }

    /**
     * The resource's name, such as app_name.
     */
    public String getStringName(int id) {
        return resources().getResourceEntryName(id);
    }

    public boolean hasMobileEdition() {
        return getBoolean(R.bool.mobile_edition);
    }
}
