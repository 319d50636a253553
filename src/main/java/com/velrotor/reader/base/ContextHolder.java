package com.velrotor.reader.base;

import android.content.Context;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.VolatileResources;

/**
 * The application context and the app-wide objects read through it, for code that has no context
 * of its own. The application sets the instance when it starts.
 */
public final class ContextHolder {
    public static ContextHolder instance;

    private final Context context;

    private ContextHolder(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ContextHolder(context.getApplicationContext());
    }

    public static ContextHolder getInstance() {
        if (instance == null) {
            init(Application.getAppContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AppResources getAppResources() {
        return Application.getAppResources();
    }

    public VolatileResources getVolatileResources() {
        return Application.getVolatileResources();
    }

    public AppConfig getAppConfig() {
        return AppConfig.getInstance();
    }
}
