/*
 * Waits for one location fix for a map and reports either the fix or a timeout to an
 * OnLocationObtained callback. The constructor starts a Constants.MAP.LOCATION_LISTENER_TIMEOUT
 * timer at once. A fix or the timer, whichever comes first, unregisters the listener from the
 * LocationManager, and a fix also cancels the timer. Registering for updates is left to the
 * creator, e.g. MapUtils.createLocationListener.
 */
package com.selralia.letsbonus.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.selralia.letsbonus.interfaces.OnLocationObtained;

public class LBLocationListener implements LocationListener {

    private static final String TAG = LBLocationListener.class.getSimpleName();

    private GoogleMap mMap;

    private OnLocationObtained mCallback;

    private LocationManager mManager;

    private Handler mHandler;

    @Override
    public void onLocationChanged(Location location) {
        mHandler.removeCallbacks(mRunnable);
        mManager.removeUpdates(this);
        mCallback.onResultLocation(mMap, location);
        Log.d(TAG, "[Desigual Location Listener] Obtained location. Location: " + (location != null ? "not null" : "null"));
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public LBLocationListener(Context ctx, GoogleMap map, OnLocationObtained callback) {
        super();
        mCallback = callback;
        mMap = map;
        // The no-argument Handler binds to the creating thread's Looper, so construct this on a
        // thread that has one, such as the main thread.
        mHandler = new Handler();
        // mRunnable must be assigned here, before it is posted two lines below.
        mRunnable = new RunnableTimeOutObtainLocation();
        mManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        mHandler.postDelayed(mRunnable, Constants.MAP.LOCATION_LISTENER_TIMEOUT);
    }

    private class RunnableTimeOutObtainLocation implements Runnable {

        @Override
        public void run() {
            Log.d(TAG, "[Desigual Location Listener RunnableTimeOut] Timeout remove listeners");
            mCallback.onResultLocationTimeout();
            mManager.removeUpdates(LBLocationListener.this);
        }
    }

    private RunnableTimeOutObtainLocation mRunnable;
}
