// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps Android API v2, not served before AndroidX).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** The stand-in map needs no device service, so it is always ready. */
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
