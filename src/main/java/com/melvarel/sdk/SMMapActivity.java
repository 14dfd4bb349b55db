/*
 * Shows a notification's map markers on a Google map. onCreate picks a layout, builds the screen
 * through MainActivity and requests the map asynchronously. onMapReady then enables the location
 * layer when the permission check allows it, adds one marker per SMMapMarker and fits the camera
 * to all of them. The permission result callback later turns the location layer on or off. The
 * options menu either closes the activity or forwards the item to the button action handler.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Activity launched when a notification containing a map is opened.
 */
public class SMMapActivity extends MainActivity implements OnMapReadyCallback {

    /**
     * Stored in onMapReady so the permission callback and the camera listener can use it later.
     */
    GoogleMap googleMap;

    MapFragment getMapFragment() {
        return (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    }

    PermissionManager getPermissionManager() {
        return new PermissionManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int layoutMap;
        try {
            // Reflection checks whether the design library's CoordinatorLayout class can be
            // loaded; if any exception occurs, the activity_map_old layout is used instead.
            Class.forName("android.support.design.widget.CoordinatorLayout");
            layoutMap = R.layout.activity_map;
        } catch (Exception ex) {
            layoutMap = R.layout.activity_map_old;
        }
        superOnCreate(savedInstanceState, layoutMap);

        MapFragment mapFragment = getMapFragment();
        // getMapAsync hands the map to onMapReady once the map is ready.
        mapFragment.getMapAsync(this);
    }

    void superOnCreate(Bundle savedInstanceState, int layoutMap) {
        super.onCreate(savedInstanceState, layoutMap);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        PermissionManager permissionManager = getPermissionManager();
        String permissions[] = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        this.googleMap = googleMap;

        // The location layer is turned on here only when checkAndManagePermissions returns true.
        // The request code passed in is the same one onRequestPermissionsResult compares against.
        if(permissionManager.checkAndManagePermissions(findViewById(R.id.map), R.string.sm_permission_explanation_location, permissions, getResources().getInteger(R.integer.sm_permission_request_location))) {
            this.googleMap.setMyLocationEnabled(true);
        }

        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        // A String body carries no marker data, so markers are read only when the body is some
        // other non-null object, which is then cast to SMMapMarker[].
        if(null != this.notification && null != this.notification.body && !(this.notification.body.getClass().equals(String.class))) {
            SMMapMarker[] markers = (SMMapMarker[])this.notification.body;

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for(SMMapMarker marker : markers) {
                LatLng latLng = new LatLng(marker.latitude, marker.longitude);
                builder.include(latLng);

                this.googleMap.addMarker(new MarkerOptions()
                        .title(marker.title)
                        .snippet(marker.description)
                        .position(latLng));
            }

            // The camera is fitted only when there is at least one marker, because
            // LatLngBounds.Builder.build fails on an empty builder.
            if (markers.length > 0) {
                // The bounds move waits for the first camera change, and the listener then removes
                // itself, so later pans and zooms are not overridden; 100 is the padding in
                // pixels.
                this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        SMMapActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                        SMMapActivity.this.googleMap.setOnCameraChangeListener(null);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == getResources().getInteger(R.integer.sm_permission_request_location) && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(false);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        int id = item.getItemId();

        // The home button closes the activity. Any other id goes to executeButtonAction first, and
        // the superclass then decides the returned value.
        if (id == android.R.id.home) {
            finish();
            handled = true;
        } else {
            executeButtonAction(id);
            handled = superOnOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu, R.menu.menu_map);
    }

}
