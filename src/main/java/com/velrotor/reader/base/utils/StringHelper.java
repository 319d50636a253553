/*
 * Small text helpers: capitalizing the first letter, turning HTML markup into plain text, tidying
 * titles, the default language code and joining lists. Null input gives an empty string everywhere
 * except in capitalize, which returns it unchanged.
 */
package com.velrotor.reader.base.utils;

import android.text.Html;

import java.util.List;
import java.util.Locale;

public final class StringHelper {
    private StringHelper() {
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character is uppercased, in the default locale, and the rest is kept as
        // it is: "hELLO" becomes "HELLO".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * A resource text with markup, as plain text.
     */
    @SuppressWarnings("deprecation")
    public static String format(String text) {
        return text == null ? "" : Html.fromHtml(text).toString();
    }

    /**
     * A title as shown in a dialog: trimmed and capitalized.
     */
    public static String formatTitle(String title) {
        // Trims before capitalizing, so "  news" becomes "News", not "  news".
        return title == null ? "" : capitalize(title.trim());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String join(List<String> parts, String separator) {
        return parts == null ? "" : android.text.TextUtils.join(separator, parts);
    }
}
