/*
 * Shared base for the in-app content and message managers: decides from a stored per-type
 * timestamp whether a refresh is due, stores that timestamp, and broadcasts results locally. The
 * inAppType prefix given by each subclass keeps their "LastFetch" keys apart. Small factory
 * methods supply the web service, storage, date, intent and broadcast objects, and subclasses can
 * override them.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

abstract class InAppManager {

    private final String LAST_FETCH = "LastFetch";

    /**
     * NO_LAST_FETCH (0) is also the "fetch now" result of isItTimeToGetNewData, while
     * FETCH_NOT_NEEDED (-1) means skip.
     */
    final long NO_LAST_FETCH = 0;
    final long FETCH_NOT_NEEDED = -1;

    private WebServiceManager webServiceManager;

    private String inAppType;

    public InAppManager(String inAppType) {
        this.inAppType = inAppType;
    }

    SMManager getSMManager() {
        return SMManager.getInstance();
    }

    /**
     * Created on first use and reused by this manager for later calls.
     */
    WebServiceManager getWebServiceManager(Context context) {

        if (webServiceManager == null) {
            webServiceManager = new WebServiceManager(context);
        }

        return webServiceManager;
    }

    StorageManager getStorageManager(Context context) {
        return new StorageManager(context);
    }

    Date getDate() {
        return new Date();
    }

    Intent getIntent(String action) {
        return new Intent(action);
    }

    LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Returns 0 when no fetch time is stored, and the stored time when more than the interval has
     * elapsed since it. It returns FETCH_NOT_NEEDED otherwise or for None. E.g. Hourly (3,600,000
     * ms), last fetch 1,000,000, now 5,000,000: the difference of 4,000,000 exceeds the interval,
     * so 1,000,000 is returned.
     */
    long isItTimeToGetNewData(Context context, SMInAppRefreshType refreshType) {

        long interval;
        long result;

        if (refreshType != SMInAppRefreshType.None) {
            
            // Get refresh interval in milliseconds
            switch (refreshType) {

                default:
                    // Unlisted refresh types get a zero interval, so any elapsed time triggers a
                    // fetch.
                    interval = 0;
                    break;

                case Minutely:
                    interval = 1000 * 60;
                    break;

                case Hourly:
                    interval = 1000 * 60 * 60;
                    break;

                case Daily:
                    interval = 1000 * 60 * 60 * 24;
                    break;
            }

            // Get last fetch date
            long lastFetch = 0L;
            String lastFetchDateString = getStorageManager(context).read(inAppType + LAST_FETCH);

            if (!TextUtils.isEmpty(lastFetchDateString)) {
                lastFetch = Long.parseLong(lastFetchDateString);
            }

            if (lastFetch == NO_LAST_FETCH) {
                result = 0; // Fetch now
            }
            else {

                // get current date
                Date currentDate = getDate();

                // compare diff to interval. If needed fetch otherwise do nothing
                if (currentDate.getTime() - lastFetch > interval) {
                    result = lastFetch;
                }
                else {
                    result = FETCH_NOT_NEEDED;
                }
            }
        }
        else {
            result = FETCH_NOT_NEEDED;
        }

        return result;
    }

    void setLastFetch(Context context, long time) {

        StorageManager storageManager = getStorageManager(context);
        storageManager.write(inAppType + LAST_FETCH, String.valueOf(time));
    }

    void sendBroadcast(Context context, String broadcastName, String bradcastDataProperty, Serializable data) {

        // Broadcast event to app
        Intent broadcastIntent = getIntent(broadcastName);

        // The data travels as a Serializable extra and reaches only receivers registered with
        // LocalBroadcastManager in this app's process.
        broadcastIntent.putExtra(bradcastDataProperty, data);

        LocalBroadcastManager localBroadcastManager = getLocalBroadcastManager(context);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }
}
