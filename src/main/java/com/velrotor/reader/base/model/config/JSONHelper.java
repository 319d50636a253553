/*
 * Turns org.json arrays into a plain string array or a lazy iterator of objects, reading by index
 * without copying the array.
 */
package com.velrotor.reader.base.model.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Helpers for the org.json config objects.
 */
public final class JSONHelper {
    private JSONHelper() {
    }

    /** The array's strings; none for a null array. */
    public static String[] toStringArray(JSONArray array) {
        // A null array gives length 0, so the loop never reads the array and an empty array comes
        // back.
        String[] strings = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }

    /** The array's objects, in order. */
    public static Iterator<JSONObject> iterator(JSONArray array) {
        return new Iterator<JSONObject>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < array.length();
            }

            @Override
            public JSONObject next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // The index advances on each call. An entry that is not an object comes back as
                // null from optJSONObject rather than ending the iteration.
                return array.optJSONObject(index++);
            }
        };
    }
}
