/*
 * Reports the device as offline when the system's ConnectivityManager shows no connected active
 * network.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrotor.reader.Application;

public final class NetworksUtility {
    private NetworksUtility() {
    }

    /**
     * True when the system reports no connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) Application.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, so the method
        // reports offline instead of failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
