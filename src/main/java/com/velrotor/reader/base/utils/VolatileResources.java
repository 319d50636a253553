package com.velrotor.reader.base.utils;

import android.content.Context;

import com.velrotor.reader.base.AppResources;

/**
 * Resources read at the moment they are needed, for code outside an injected screen.
 */
public class VolatileResources extends AppResources {
    public VolatileResources(Context context) {
        super(context);
    }
}
