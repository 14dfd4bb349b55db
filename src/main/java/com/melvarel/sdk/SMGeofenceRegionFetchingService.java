package com.melvarel.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Connects to the location API, then fetches regions on a separate thread for each start request.
 */
public class SMGeofenceRegionFetchingService extends Service implements GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient googleApiClient;
    Context context;
    RegionManager regionManager;
    int pendingFetches;
    int latestStartId;

    /**
     * Creates or returns the current RegionManager.
     */
    RegionManager getRegionManager() {
        if (regionManager == null)
            regionManager = new RegionManager();
        return regionManager;
    }

    /**
     * Get the new Thread
     *
     * @param r The runnable to launch in that Thread
     * @return the new Thread
     */
    Thread getThread(Runnable r) {
        return new Thread(r);
    }

    /**
     * Build the GoogleApiClient
     *
     * @param context The context of the application
     */
    void createGoogleApiClient(Context context) {
        // Create an instance of GoogleAPIClient.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        // A failed connection is only logged, so no fetch happens for that start.
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
    }

    @Override
    public void onCreate() {
        createGoogleApiClient(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {


        // A new callback is registered on every start. startFetch unregisters that same callback
        // once its fetch returns.
        final GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                SMLog.d("SM_SDK", "SMGeofenceRegionFetchingService: GoogleAPIClient connected");

                // The fetch runs on a new thread, not on the connection callback's thread.
                startNewThread(this, intent, startId);

            }

            @Override
            public void onConnectionSuspended(int i) {
                SMLog.d("SM_SDK", "SMGeofenceRegionFetchingService: Google API connection suspended");
            }
        };
        synchronized (this) {
            pendingFetches++;
            latestStartId = startId;
        }
        googleApiClient.registerConnectionCallbacks(connectionCallback);
        googleApiClient.connect();

        // If the process is killed, the system restarts the service and redelivers the same
        // intent.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Creates a new Thread and starts it.
     *
     * @param connectionCallback The callbacks to unregister once the fetch is done
     * @param intent             The intent which started the service
     * @param startId            The start id of the service
     */
    void startNewThread(final GoogleApiClient.ConnectionCallbacks connectionCallback, final Intent intent, final int startId) {
        getThread(new Runnable() {
            @Override
            public void run() {
                startFetch(connectionCallback, intent, startId);
            }
        }).start();
    }

    /**
     * Fetches the regions to set up the geofences.
     *
     * @param connectionCallback The callbacks to unregister once the fetch is done
     * @param intent             The intent which started the service
     * @param startId            The start id of the service
     */
    void startFetch(GoogleApiClient.ConnectionCallbacks connectionCallback, Intent intent, int startId) {
        RegionManager regionManager = getRegionManager();

        Bundle bundle = intent.getExtras();
        Location lastLocation = null;

        // Without extras, regions are fetched with no last known location.
        if (bundle != null)
            lastLocation = bundle.getParcelable("CurrentLocation");

        SMLog.d("SM_SDK", "SMGeofenceRegionFetchingService : fetching regions from service");
        regionManager.fetchRegions(this, true, lastLocation, googleApiClient);
        googleApiClient.unregisterConnectionCallbacks(connectionCallback);
        // Stops the service only once no fetch is left running and no newer start request arrived,
        // so other requests keep it running.
        synchronized (this) {
            if (--pendingFetches == 0)
                stopSelfResult(latestStartId);
        }

        String action = intent.getAction();
        // Boot-started intents arrive through a wakeful receiver, so its wake lock is released
        // once the fetch has returned. Intents without an action have no wake lock to release.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SMLog.d("SM_SDK", "SMGeofenceRegionFetchingService: release the wake lock");
            SMBackgroundGcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Disconnects the client shared by all start requests.
        googleApiClient.disconnect();
        SMLog.d("SM_SDK", "SMGeofenceRegionFetchingService: GoogleAPIClient disconnected and service terminated");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        SMLog.d("SM_SDK", "SMGeofenceRegionFetchingService: connection to Google API failed");
    }
}
