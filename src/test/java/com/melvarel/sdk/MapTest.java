/*
 * Checks the map message path. A push of type 4 with a marker list is received in the background,
 * and opening its notification makes the notification screen start SMMapActivity. The map screen
 * is laid out and idled, its camera centre is checked against the markers, and the location
 * permission request is answered to show the user's position. The second test opens a map with an
 * empty marker list.
 */
package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A map message opens the map screen with its markers framed; the user's position is
 * shown once the location permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.start(app);
        // Notifications are turned on after start, since receiveInBackground waits for one to be
        // posted.
        SMManager.getInstance().enableNotifications();
    }

    @Test
    public void mapMessageShowsItsMarkersAndTheUserOnceAllowed() throws Exception {
        // The two markers span 40.40 to 40.50 and -3.70 to -3.60. A camera framing both centres
        // near (40.45, -3.65), the values checked below within 0.02.
        String markers = "[{\"latitude\":40.40,\"longitude\":-3.70,\"title\":\"Tienda\",\"description\":\"Centro\"},"
                + "{\"latitude\":40.50,\"longitude\":-3.60,\"title\":\"Outlet\",\"description\":\"Norte\"}]";
        // The marker array is passed as a quoted JSON string, so the push body is text holding the
        // array.
        Notification n = PushTest.receiveInBackground(app, PushTest.push("P9", 4, org.json.JSONObject.quote(markers)));
        SMNotificationActivity opened = Robolectric.buildActivity(SMNotificationActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        // The notification screen starts the map screen, and its intent is taken here to build
        // that screen.
        Intent map = shadowOf(opened).getNextStartedActivity();
        assertEquals(SMMapActivity.class.getName(), map.getComponent().getClassName());

        SMMapActivity activity = Robolectric.buildActivity(SMMapActivity.class, map).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 480 by 800 and the main looper is idled. This
        // gives the map a size and runs posted work before googleMap is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.googleMap);
        LatLng centre = activity.googleMap.getCameraPosition().target;
        assertEquals(40.45, centre.latitude, 0.02);
        assertEquals(-3.65, centre.longitude, 0.02);

        // the location is asked for; granted, the map shows where the user is
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.42);
        here.setLongitude(-3.69);
        here.setTime(System.currentTimeMillis());
        // A last known GPS fix is set before the grant, yet getMyLocation stays null until the
        // permission result arrives.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertNull(activity.googleMap.getMyLocation());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The second requested permission must be fine location. The result passes two GRANTED
        // entries, one for each of the first two permissions asked.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[1]);
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(activity.googleMap.getMyLocation());
    }

    @Test
    public void mapMessageWithoutMarkersOpensTheMap() throws Exception {
        // An empty marker array, quoted like the markers above; the test only requires the map to
        // be created.
        Notification n = PushTest.receiveInBackground(app, PushTest.push("P10", 4, org.json.JSONObject.quote("[]")));
        SMNotificationActivity opened = Robolectric.buildActivity(SMNotificationActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        SMMapActivity activity = Robolectric.buildActivity(SMMapActivity.class, shadowOf(opened).getNextStartedActivity())
                .setup().visible().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.googleMap);
    }
}
