package com.velrotor.reader.ui;

/**
 * Generated entry point to inject dependencies into {@link KioskActivity}.
 */
public interface KioskActivity_GeneratedInjector {
    /**
     * Each activity gets its own entry point. This one accepts only KioskActivity.
     */
    void inject(KioskActivity kioskActivity);
}
