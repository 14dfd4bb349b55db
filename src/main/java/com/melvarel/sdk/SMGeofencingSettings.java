/*
 * Holds geofencing options with defaults: daily refresh, a loitering delay of 120000 and at most
 * 100 regions.
 */
package com.melvarel.sdk;

import android.support.annotation.IntRange;

class SMGeofencingSettings {
    SMInAppRefreshType refreshType = SMInAppRefreshType.Daily;
    int loiteringDelay=120000;
    int maxRegionCount = 100;

    public void setRefreshType(SMInAppRefreshType refreshType) {
        this.refreshType = refreshType;
    }

    public void setLoiteringDelay(@IntRange(from=0) int loiteringDelay) {
        if(loiteringDelay>=0)
            this.loiteringDelay = loiteringDelay;
    }

    /**
     * Values out of range are ignored and the previous value is kept, so passing 150 leaves
     * maxRegionCount at 100.
     */
    public void setMaxRegionCount(@IntRange(from=0, to=100) int maxRegionCount) {
        if(maxRegionCount >=0 && maxRegionCount <=100)
            this.maxRegionCount = maxRegionCount;
    }
}
