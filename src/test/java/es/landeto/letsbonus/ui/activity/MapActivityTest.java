/*
 * Opens MapActivity through its startWithLatLng helper from a plain caller activity, builds it
 * from the recorded intent and reads the camera of its map fragment. One zoom is passed through as
 * given and zoom 0 falls back to 14.
 */
package es.landeto.letsbonus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.PlayServicesOnDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The location map of one deal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapActivityTest {

    @Test
    public void showsTheDealLocationAtItsZoomOrTheDefaultOne() throws Exception {
        // Installed before either opening, so both map fragments below can produce a map.
        PlayServicesOnDevice.install(RuntimeEnvironment.getApplication());
        LatLng place = new LatLng(40.40623, -3.72475);

        // A non-zero zoom passes through unchanged: 16 gives a camera at the place with zoom 16,
        // tilt 0 and bearing 0.
        assertEquals(new CameraPosition(place, 16f, 0f, 0f), cameraAfterOpening(place, 16));
        // Zoom 0 stands for the map's own default.
        assertEquals(14f, cameraAfterOpening(place, 0).zoom, 0f);
    }

    private CameraPosition cameraAfterOpening(LatLng place, int zoom) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.startWithLatLng(caller, place, zoom);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // visible() attaches the window, and idling the looper lets the map be created and
        // positioned before its camera is read.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.activity_map_map);
        return fragment.getMap().getCameraPosition();
    }
}
