/*
 * Builder that fills {NAME} placeholders of a template, given as text or a string resource,
 * through chained put calls. build, format and toString all return the same current text.
 */
package com.velrotor.reader.base.utils;

import com.velrotor.reader.Application;

/**
 * Fills the {NAME} placeholders of a template, such as a URL from the resources.
 */
public final class Replace {
    private final StringBuilder text;

    private Replace(String template) {
        // A null template becomes empty text, so the later calls never see null.
        text = new StringBuilder(template == null ? "" : template);
    }

    public static Replace in(String template) {
        return new Replace(template);
    }

    public static Replace in(int stringResource) {
        return new Replace(Application.getAppResources().getString(stringResource));
    }

    public Replace put(String name, String value) {
        String placeholder = "{" + name + "}";
        // A null value removes the placeholder instead of inserting the word "null".
        String replacement = value == null ? "" : value;
        int index = text.indexOf(placeholder);
        while (index >= 0) {
            text.replace(index, index + placeholder.length(), replacement);
            // The search resumes after the inserted text, so a value that contains the placeholder
            // itself is not replaced again. For example, put("X", "{X}") on "{X}-{X}" stops after
            // two replacements.
            index = text.indexOf(placeholder, index + replacement.length());
        }
        return this;
    }

    public Replace replace(String name, String value) {
        return put(name, value);
    }

    public Replace replaceInt(String name, int value) {
        return put(name, String.valueOf(value));
    }

    public boolean contains(String name) {
        return text.indexOf("{" + name + "}") >= 0;
    }

    public String build() {
        return text.toString();
    }

    public String format() {
        return text.toString();
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
