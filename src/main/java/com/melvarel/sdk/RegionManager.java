/*
 * Keeps the device's geofences in step with regions fetched from a web service and records how
 * often region triggers run. fetchRegions either adopts a client passed in and fetches at once, or
 * builds a new Google API client whose onConnected callback runs the fetch on a new thread and
 * then disconnects. A successful region fetch rewrites the shared region cache, unregisters every
 * geofence tied to this manager's PendingIntent, registers one geofence per region plus an
 * optional management geofence around the device, and then fetches triggers, whose ids are linked
 * into the same cached regions. Connection failures are resolved through an Activity only when the
 * stored context is one, and the static resolvingError flag holds back further attempts until
 * checkActivityResult or the error dialog's dismissal clears it.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

class RegionManager extends InAppManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    /**
     * Bundle key under which onConnectionFailed stores the error code and ErrorDialogFragment
     * reads it back.
     */
    private static String DIALOG_ERROR = "error_dialog";
    /**
     * Request id set on the extra geofence built by buildManagementGeofence, so its events carry
     * this fixed id rather than a region id.
     */
    final static String MANAGEMENT_GEOFENCE_NAME = "Management_Geofence";
    final static  String CURRENT_LOCATION_KEY = "CurrentLocation";
    /**
     * Static, so one flag is shared by every RegionManager and by the nested dialog fragment. It
     * is set when a resolution or error dialog starts, and it is cleared by checkActivityResult or
     * onDismiss; while it is set, further connection failures are neither resolved nor logged.
     */
    static boolean resolvingError = false;


    /**
     * Set either by createGoogleApiClient or by adopting the client passed to fetchRegions. The
     * geofence add and remove calls and the disconnect in onConnected all use this field.
     */
    GoogleApiClient googleApiClient;
    /**
     * Stored by fetchRegions and read later by callbacks, getPermissionManager and
     * onConnectionFailed, so fetchRegions must run before any of them.
     */
    Context context;
    Location currentLocation;
    /**
     * Created lazily and then reused, so the removal and the registration of geofences always name
     * the same PendingIntent.
     */
    private PendingIntent geofencingPendingIntent;
    final String ERROR_GOOGLE_API_CONNECTION = "RegionManager: connection to Google API failed";


    RegionManager() {
        super("Region");
    }

    /**
     * Request code 0 and the same service intent make later lookups match one PendingIntent, and
     * FLAG_UPDATE_CURRENT keeps that match while replacing its extras. removeGeofences relies on
     * this to find the geofences added earlier.
     */
    PendingIntent getGeofencingPendingIntent(Context context) {
        if (geofencingPendingIntent == null) {
            Intent intent = new Intent(context, SMGeofenceTransitionService.class);
            geofencingPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geofencingPendingIntent;
    }

    GoogleApiClient getGoogleApiClient() {
        return  googleApiClient;
    }

    RegionManager.ErrorDialogFragment getErrorDialogFragment() {
        return new ErrorDialogFragment();
    }

    /**
     * Uses the context from the latest fetchRegions call; before that call the context is null.
     */
    PermissionManager getPermissionManager() {
        return new PermissionManager(this.context);
    }

    Thread getThread(Runnable runnable) {
        return new Thread(runnable);
    }

    /************************ LOCATION MANAGEMENT ************************/

    void createGoogleApiClient(Context context) {
        // Registers this manager both as the connection listener and as the failure listener, and
        // adds only the location services API.
        GoogleApiClient.Builder googleApiBuilder = new GoogleApiClient.Builder(context);
        googleApiBuilder.addOnConnectionFailedListener(this);
        googleApiBuilder.addConnectionCallbacks(this);
        googleApiBuilder.addApi(LocationServices.API);

        this.googleApiClient = googleApiBuilder.build();
        // connect() returns at once. The outcome arrives later in onConnected or
        // onConnectionFailed, which is where the fetch actually starts.
        this.googleApiClient.connect();
    }

    void fetchRegions(Activity activity) {
        // Passes no force flag, no location and no client, so a fetch happens only when the
        // refresh check allows it, and always over a new connection.
        fetchRegions(activity, false, null, null);
    }

    void fetchRegions(final Context context, boolean force, final Location currentLocation, GoogleApiClient googleApiClient) {
        // Both values are stored before any branch because the callbacks that run after the
        // connection read these fields, not the parameters.
        this.currentLocation = currentLocation;
        this.context = context;
        // A result of -1 from the inherited refresh check skips the whole fetch unless force is
        // true; in that case nothing is stored or registered.
        if (force || isItTimeToGetNewData(context, SMManager.GEOFENCING_SETTINGS.refreshType) != -1) {
            // With no client, the fetch is deferred to onConnected. With a client, that client is
            // adopted and the fetch starts synchronously on the calling thread.
            if (googleApiClient == null) {
                createGoogleApiClient(context);
            }
            else {
                this.googleApiClient = googleApiClient;
                executeRegionFetch();
            }
        }
    }

    Location getLastLocationFromAPI() {
        // The fused provider can return null when it knows no location, so currentLocation may
        // still be null afterwards.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    void executeRegionFetch() {
        PermissionManager permissionManager = getPermissionManager();
        // Without fine location permission nothing happens at all: neither regions nor triggers
        // are refreshed, and the geofences are left as they are.
        if (permissionManager.hasPermissions(new String [] {Manifest.permission.ACCESS_FINE_LOCATION})) {
            if (currentLocation == null) {
                currentLocation = getLastLocationFromAPI();
            }

            // The success steps must run in this order. Regions are cached first because both
            // geofence steps read the region cache, and triggers come last so storeTriggers can
            // link trigger ids to the regions that were just stored.
            SMCallback Callback = new SMCallback() {
                @Override
                public void onSuccess(String data) {
                    SMLog.i("SM_SDK", context.getString(R.string.sm_regions_retrieved_from_server));
                    storeRegions(context, data);
                    // Removal runs before registration so that geofences for regions the server no
                    // longer returns do not stay registered.
                    removeOldGeofences(context);
                    addNewGeofences(context, currentLocation);
                    fetchTriggers(context, currentLocation);
                }

                @Override
                public void onError(int responseCode, Exception e) {
                    // A failed request is only logged; the cached regions and the registered
                    // geofences stay as they were.
                    SMLog.d("SM_SDK", context.getString(R.string.sm_error_getting_regions_from_server));
                }
            };

            // currentLocation may be null here when neither the caller nor the fused provider
            // supplied one.
            getWebServiceManager(context).getRegions(currentLocation, true, Callback);
        }
    }

    /**
     * Entering stamps timeOnEnter with the current time and leaving resets it to 0, so 0 stands
     * for not inside. Every change is saved to the cache at once.
     */
    void markAsInside(SMGeofence region, boolean isInside)  {
        region.isInside = isInside;
        if (isInside) {
            Date now = getDate();
            region.timeOnEnter = now.getTime();
        }
        else {
            region.timeOnEnter = 0;
        }
        getSMManager().getCacheManager().saveRegionCache();
    }

    /************************ CACHE MANAGEMENT ************************/

    void storeRegions(Context context, String data) {
        long now = getDate().getTime();
        // The fetch time is recorded before the data is checked, so an empty or unparseable
        // response still counts as a fetch for the refresh check.
        setLastFetch(context, now);

        // Null or empty data leaves the region cache untouched.
        if (!TextUtils.isEmpty(data)){
            // A LinkedHashMap keeps the server's order, which decides the region that
            // addNewGeofences later treats as the furthest.
            LinkedHashMap<String, SMGeofence> regions = new LinkedHashMap<>();
            CacheManager cacheManager = getSMManager().getCacheManager();
            try{
                JSONArray regionsJson = new JSONArray(data);
                for(int i=0;i<regionsJson.length();i++){
                    Region region = new Region(regionsJson.getString(i));
                    // Only isInside is carried over from a cached region with the same id; no
                    // other cached field is copied here.
                    if (cacheManager.regionCache != null && cacheManager.regionCache.containsKey(region.id)) {
                        region.isInside = cacheManager.regionCache.get(region.id).isInside;
                    }
                    // With duplicate ids, the later entry replaces the earlier one but keeps the
                    // earlier insertion position.
                    regions.put(region.id, region);
                }
                // The cache is replaced only after every element has parsed. An exception part way
                // through jumps to the catch and leaves the old cache and its saved copy in place.
                cacheManager.regionCache = regions;
                cacheManager.saveRegionCache();
            }catch (Exception e){
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_parsing_regions), e);
            }
        }
    }

    /************************ GEOFENCE MANAGEMENT AND BUILDER ************************/

    void removeOldGeofences(Context context) {
        try {
            // Removes every geofence registered through this PendingIntent, whatever its id.
            // Errors are logged and swallowed, so addNewGeofences still runs afterwards.
            removeGeofencesWithTheAPI(getGoogleApiClient(), getGeofencingPendingIntent(context));
            SMLog.i("SM_SDK", "Old geofences removed");
        }
        catch (Exception e) {
            SMLog.e("SM_SDK", "Error while removing geofences", e);
        }
    }

    void removeGeofencesWithTheAPI(GoogleApiClient googleApiClient, PendingIntent geofencingPendingIntent) {
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofencingPendingIntent);
    }

    void addNewGeofences(Context context, Location location) {
        try {
            // A null cache throws on the next lines and ends in the catch, so no geofence is
            // registered.
            HashMap<String, SMGeofence> geofences = getSMManager().getCacheManager().regionCache;
            List<Geofence> geofenceClients = new LinkedList<>();
            Set<Map.Entry<String, SMGeofence>> geofenceSet = geofences.entrySet();

            Region furthestRegion = null;

            // Only Region values become geofences; other SMGeofence kinds in the cache are
            // skipped. furthestRegion ends as the last Region in iteration order, which with the
            // map built in storeRegions is the last region in the server's list.
            for (Map.Entry<String, SMGeofence> geofenceEntry : geofenceSet) {
                if (geofenceEntry.getValue() instanceof Region) {
                    Region region = (Region) geofenceEntry.getValue();
                    geofenceClients.add(buildGeofence(region));
                    furthestRegion = region;
                }
            }

            // With no regions, no request is sent at all, not even the management geofence.
            if (geofenceClients.size() > 0) {
                // The management geofence is left out when there is no location, or when
                // buildManagementGeofence returns null because the device is already within the
                // furthest region's radius.
                Geofence managementGeofence = location != null ? buildManagementGeofence(location, furthestRegion) : null;
                if (managementGeofence != null) geofenceClients.add(buildManagementGeofence(location, furthestRegion));
                GeofencingRequest geofencingRequest = buildGeofencingRequest(geofenceClients);
                addGeofencesWithTheAPI(getGoogleApiClient(), geofencingRequest, getGeofencingPendingIntent(context));
                SMLog.i("SM_SDK", "New geofences added");
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while adding geofences", e);
        }
    }

    Geofence buildGeofence(Region region) {
        Geofence.Builder geoBuilder = new Geofence.Builder();
        geoBuilder.setRequestId(region.id);
        // The radius is in meters, as the Geofence builder expects.
        geoBuilder.setCircularRegion(region.latitude, region.longitude, region.radius);
        geoBuilder.setExpirationDuration(Geofence.NEVER_EXPIRE);
        geoBuilder.setLoiteringDelay(SMManager.GEOFENCING_SETTINGS.loiteringDelay);
        // ENTER is not requested, so arrival is reported only as DWELL once the loitering delay
        // has passed, while EXIT is reported directly.
        geoBuilder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL);
        return geoBuilder.build();
    }

    /**
     * Example: the device is 1500 m from the furthest region's center and that region's radius is
     * 200 m. The result is an exit-only circle of 1300 m centered on the device, so it fires once
     * the device has moved about as far as that region's border.
     */
    Geofence buildManagementGeofence(Location currentLocation, Region furthestRegion) { //Returns null if we are already inside the furthest region
        Geofence.Builder geoBuilder = new Geofence.Builder();
        float [] results = new float[1];
        Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), furthestRegion.latitude, furthestRegion.longitude, results);
        // A result of zero or less means the device is at or inside the furthest region's border,
        // and the method returns null.
        float distanceToFurthestRegionBorder = results[0] - furthestRegion.radius;
        if (distanceToFurthestRegionBorder > 0) {
            geoBuilder.setRequestId(MANAGEMENT_GEOFENCE_NAME);
            geoBuilder.setCircularRegion(currentLocation.getLatitude(), currentLocation.getLongitude(), distanceToFurthestRegionBorder);
            geoBuilder.setExpirationDuration(Geofence.NEVER_EXPIRE);
            geoBuilder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT);
            return geoBuilder.build();
        }
        return null;

    }

    GeofencingRequest buildGeofencingRequest(List<Geofence> geofences) {
        GeofencingRequest.Builder geoRequestBuilder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_DWELL, region geofences that already contain the device report
        // DWELL once the loitering delay has passed after registration. The exit-only management
        // geofence gets no initial event.
        geoRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL);
        geoRequestBuilder.addGeofences(geofences);
        return geoRequestBuilder.build();
    }

    void addGeofencesWithTheAPI(GoogleApiClient googleApiClient, GeofencingRequest geoRequest, PendingIntent geoPendingIntent) {
        LocationServices.GeofencingApi.addGeofences(googleApiClient, geoRequest, geoPendingIntent);
    }

    /************************ GOOGLE API CALLBACKS ************************/

    @Override
    public void onConnectionSuspended(int errorCode) {
        SMLog.d("SM_SDK", "Google API connection suspended");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The fetch runs on a new thread, and the client is disconnected as soon as
        // executeRegionFetch returns. Because of that, each fetchRegions call made without a
        // client opens a fresh connection.
        getThread(new Runnable() {
            @Override
            public void run() {
                executeRegionFetch();
                googleApiClient.disconnect();
                SMLog.d("SM_SDK", "RegionManager: GoogleAPIClient disconnected");
            }
        }).start();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Resolution needs an Activity. With any other context, failures are only logged, and they
        // are silent while a resolution is already in progress.
        if (!resolvingError && context instanceof Activity) {
            if (connectionResult.hasResolution()) {
                try {
                    resolvingError = true;
                    connectionResult.startResolutionForResult((Activity) this.context, 100);
                } catch (Exception e) {
                    // If the resolution intent cannot start, the client tries to connect again at
                    // once, while resolvingError stays true.
                    googleApiClient.connect();
                }
            } else {
                // With no resolution available, Google's error dialog is shown, and the flag stays
                // set until the fragment's onDismiss clears it.
                ErrorDialogFragment errorDialogFragment = getErrorDialogFragment();
                Bundle errorArgs = new Bundle();
                errorArgs.putInt(DIALOG_ERROR, connectionResult.getErrorCode());
                errorDialogFragment.setArguments(errorArgs);
                errorDialogFragment.show(((Activity) this.context).getFragmentManager(), "ErrorDialog");

                resolvingError = true;
            }
        }
        else {
            if (!resolvingError) SMLog.d("SM_SDK", ERROR_GOOGLE_API_CONNECTION);
        }
    }

    void checkActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request code from the shared integer resource is handled. The flag is cleared
        // whatever the result, and a reconnect is made only when a client exists and is neither
        // connecting nor connected, so no second connect overlaps a running one.
        if (requestCode == activity.getResources().getInteger(R.integer.sm_error_resolution_request_google_api_connection)) {
            resolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                if (googleApiClient != null && !googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
            else {
                SMLog.d("SM_SDK", ERROR_GOOGLE_API_CONNECTION);
            }
        }
    }

    /************************ TRIGGER MANAGEMENT ************************/

    void fetchTriggers(final Context context, Location currentLocation) {
        SMCallback Callback = new SMCallback() {
            @Override
            public void onSuccess(String data) {
                SMLog.i("SM_SDK", context.getString(R.string.sm_regions_retrieved_from_server));
                storeTriggers(context, data);
            }

            @Override public void onError(int responseCode, Exception e) {
                SMLog.d("SM_SDK", context.getString(R.string.sm_error_getting_regions_from_server));
            }
        };

        // currentLocation may be null, as in the region request.
        getWebServiceManager(context).getTriggers(currentLocation, true, Callback);
    }

    void storeTriggers(Context context, String data) {
        if (!TextUtils.isEmpty(data)){
            CacheManager cacheManager = getSMManager().getCacheManager();
            HashMap<String, RegionTrigger> regionTriggers = new HashMap<>();
            // The old cache supplies execution counters. A trigger whose definition is unchanged
            // keeps its old object, because equals ignores the counters, so its counts survive. A
            // changed trigger starts again from zero, and triggers missing from the new data are
            // dropped.
            HashMap<String, RegionTrigger> oldRegionTriggers = cacheManager.triggerCache; //To keep old information about execution counters
            HashMap<String, SMGeofence> geofences = cacheManager.regionCache;
            try {
                JSONArray triggersJSon = new JSONArray(data);
                for(int i = 0; i < triggersJSon.length(); i++){
                    RegionTrigger trigger = new RegionTrigger(triggersJSon.getString(i));
                    if (oldRegionTriggers.containsKey(trigger.id) && trigger.equals(oldRegionTriggers.get(trigger.id))) {
                        regionTriggers.put(trigger.id, oldRegionTriggers.get(trigger.id));
                    }
                    else {
                        regionTriggers.put(trigger.id, trigger);
                    }

                    boolean mustUpdateRegions = false;
                    // Adds the trigger id to each cached region it names. Unknown region ids are
                    // skipped, ids already present are not added again, and the region cache is
                    // saved after any trigger that added a link.
                    for (String regionId : trigger.regions) {
                        if (geofences.containsKey(regionId) && !geofences.get(regionId).triggers.contains(trigger.id)) {
                            geofences.get(regionId).triggers.add(trigger.id);
                            mustUpdateRegions = true;
                        }
                    }
                    if (mustUpdateRegions) cacheManager.saveRegionCache();
                }
                // The trigger cache is replaced only after every element has parsed. A failure
                // part way keeps the old trigger cache, although region links saved earlier in the
                // loop stay saved.
                cacheManager.triggerCache = regionTriggers;
                cacheManager.saveTriggerCache();
            }
            catch (Exception e) {
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_parsing_triggers), e);
            }
        }
    }

    /**
     * Counts the execution and saves the trigger cache before the event is sent. For example,
     * executionCountByArea {A=2} becomes {A=3} when the trigger runs in region A, a first run in
     * region B adds B=1, and totalExecutionCount goes up by one each time.
     */
    void executeTrigger(Context context, RegionTrigger trigger, String regionId, String eventType, boolean isSilent, SMCallback sdkCallback) {
        SMEventTriggerExecution eventExecution = new SMEventTriggerExecution(eventType, regionId, trigger.id);

        if (!trigger.executionCountByArea.containsKey(regionId)) trigger.executionCountByArea.put(regionId, 1);
        else {
            int newExecutionCount = trigger.executionCountByArea.get(regionId) + 1;
            trigger.executionCountByArea.put(regionId, newExecutionCount);
        }
        trigger.totalExecutionCount++;
        getSMManager().getCacheManager().saveTriggerCache();

        eventExecution.Callback = sdkCallback;
        getWebServiceManager(context).sendEvent(eventExecution, false, isSilent);
    }

    /************************ GOOGLE API ERROR DIALOG GENERATION ************************/

    public static class ErrorDialogFragment extends DialogFragment {
        /**
         * Android recreates fragments through a public no-argument constructor, which is why this
         * empty constructor is declared.
         */
        public ErrorDialogFragment() { }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the code stored under DIALOG_ERROR by onConnectionFailed. The request code
            // comes from the same resource that checkActivityResult matches.
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            return GoogleApiAvailability.getInstance().
                    getErrorDialog(this.getActivity(), errorCode, getResources().
                            getInteger(R.integer.sm_error_resolution_request_google_api_connection));
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the shared flag lets the next connection failure start a resolution or
            // dialog again.
            resolvingError = false;
            SMLog.d("SM_SDK", "Google API connection failed");
        }
    }
}
