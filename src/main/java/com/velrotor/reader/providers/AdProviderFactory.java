package com.velrotor.reader.providers;

/**
 * Tells which outside ad and audience SDKs are built into the app.
 */
public final class AdProviderFactory {
    private AdProviderFactory() {
    }

    /** Throws when the Cxense SDK is not in the app. */
    public static void checkCxense() throws ClassNotFoundException {
        Class.forName("com.cxense.cxensesdk.CxenseSdk");
    }

    /** Throws when the Adtech SDK is not in the app. */
    public static void checkAdtech() throws ClassNotFoundException {
        Class.forName("com.adtech.mobilesdk.publisher.view.AdtechBannerView");
    }
}
