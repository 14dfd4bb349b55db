/*
 * Answers whether the device has a connected active network, asking the system ConnectivityManager
 * of the Context given at construction.
 */
package com.velrator.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection utils.
 */
public class ConnectionUtils {

    private final Context context;

    public ConnectionUtils(Context context) {
        this.context = context;
    }

    /**
     * Whether a network connection is up.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both end as false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
