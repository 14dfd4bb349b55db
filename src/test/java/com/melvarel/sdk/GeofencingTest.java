/*
 * Drives geofencing end to end under Robolectric, with the default time zone shifted so local time
 * reads noon. The first test starts geofencing and lets the region manager fill the region and
 * trigger caches. It then feeds a dwell built by transition into SMGeofenceTransitionService,
 * checks the enter and trigger events, advances the main looper past the delay and runs the job
 * service that is started. The second test sends an exit from the management geofence, runs the
 * fetching service it starts and checks the region cache.
 */
package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The regions and triggers around the device come from the server; a dwell in a region, as
 * the location service delivers it, is reported and runs the region's trigger now and once more
 * after its delay, within the trigger's limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofencingTest {

    private Application app;
    private TimeZone timeZone;

    @Before
    public void setUp() throws Exception {
        // local noon, inside the trigger's week schedule (08:00 to 22:00 every day)
        timeZone = TimeZone.getDefault();
        // Hours to add to UTC so the local hour is 12: at 15:20 UTC the offset is -3, giving GMT-3
        // and 12:20 local. The result always lies between -11 and +12.
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));

        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        // The settings live in a static field, so a fresh instance keeps one test's geofencing
        // settings from reaching the next.
        SMManager.GEOFENCING_SETTINGS = new SMGeofencingSettings();
        SdkTestSupport.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The default zone is JVM-wide; restoring it keeps the shifted zone from reaching later
        // tests.
        TimeZone.setDefault(timeZone);
    }

    /**
     * Builds an intent shaped like a location-service geofence event. It carries the transition
     * type, a list holding one marshalled geofence for regionId, and the triggering location. The
     * geofence is a 100 m circle around where, never expires and has a loitering delay of 1 ms.
     */
    static Intent transition(int transition, String regionId, Location where) {
        Geofence fence = new Geofence.Builder().setRequestId(regionId).setCircularRegion(where.getLatitude(), where.getLongitude(), 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).setLoiteringDelay(1).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        // Recycled only after marshall has copied the geofence's bytes out.
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where);
    }

    @Test
    public void dwellInARegionReportsItAndRunsItsTrigger() throws Exception {
        Location here = new Location("fused");
        here.setLatitude(40.4168);
        here.setLongitude(-3.7038);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SMManager.getInstance().startGeofencing(activity);
        RegionManager regions = SMManager.getInstance().getRegionManager();
        // The location is set directly and the connection callback is invoked with a null bundle,
        // as a connected location client would call it.
        regions.currentLocation = here;
        regions.onConnected(null);
        final CacheManager cache = SMManager.getInstance().getCacheManager();
        // Two cached triggers mark the end of the fetch. The region keys are then compared as
        // text, so the expected string depends on the cache's iteration order.
        SdkTestSupport.waitFor(() -> cache.triggerCache.size() == 2);
        assertEquals("[R1, R2, R3]", cache.regionCache.keySet().toString());
        assertEquals("[T1]", cache.regionCache.get("R1").triggers.toString());

        SMGeofenceTransitionService service = Robolectric.buildIntentService(SMGeofenceTransitionService.class).create().get();
        // The intent goes straight to onHandleIntent on the created service, so it runs on the
        // test thread.
        service.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_DWELL, "R1", here));

        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "RegionOnEnter").size() == 1);
        assertEquals("R1", SdkTestSupport.events(app, "RegionOnEnter").get(0).get("RegionId").getAsString());
        List<JsonObject> runs = SdkTestSupport.events(app, "TriggerExecutionRequest");
        assertEquals(1, runs.size());
        assertEquals("T1", runs.get(0).get("TriggerId").getAsString());
        assertEquals("OnEnter", runs.get(0).get("InitiatorType").getAsString());

        // 30 s later the delayed run is handed to the job service; one run per region is allowed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // idleFor(31 s) clears the 30 s delay by one second. The delayed run arrives as a start of
        // the job service, which the test then runs itself with start id 1.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(SMGeofenceJobSchedulingService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(SMGeofenceJobSchedulingService.class, job).create().startCommand(0, 1);
        SdkTestSupport.waitFor(() -> true);
        // The count stays at the 1 seen before, so the delayed run adds no second
        // TriggerExecutionRequest.
        assertEquals(1, SdkTestSupport.events(app, "TriggerExecutionRequest").size());
    }

    @Test
    public void leavingTheManagementGeofenceFetchesTheRegionsAgain() throws Exception {
        Location here = new Location("fused");
        here.setLatitude(40.4168);
        here.setLongitude(-3.7038);
        SMGeofenceTransitionService transitions = Robolectric.buildIntentService(SMGeofenceTransitionService.class).create().get();
        transitions.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "Management_Geofence", here));
        // Leaving the management geofence must start the region fetching service, and it is the
        // next service started.
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(SMGeofenceRegionFetchingService.class.getName(), fetch.getComponent().getClassName());

        // the transition service's intent has no action
        SMGeofenceRegionFetchingService service = Robolectric.buildService(SMGeofenceRegionFetchingService.class, fetch).create().get();
        // startFetch is called directly with no-op connection callbacks, the fetch intent and
        // start id 1, and the regions must be cached when it returns.
        service.startFetch(new GoogleApiClient.ConnectionCallbacks() {
            @Override public void onConnected(Bundle bundle) { }
            @Override public void onConnectionSuspended(int cause) { }
        }, fetch, 1);
        assertEquals("[R1, R2, R3]", SMManager.getInstance().getCacheManager().regionCache.keySet().toString());
    }
}
