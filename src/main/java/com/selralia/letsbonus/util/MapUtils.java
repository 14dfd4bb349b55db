/*
 * Helpers for maps and locations: starting a one-shot location request, moving a GoogleMap camera
 * to a location, and measuring the distance between two locations. createLocationListener attaches
 * an LBLocationListener to GPS and network when each is enabled. centerMapOnLocation and the
 * zero-zoom case of centerMapOnLocationWithCameraPosition raise the zoom to Constants.MAP.ZOOM_APP
 * when it is lower, and otherwise keep it. The distance helpers return "N/A" or -1 when no
 * provider is enabled or a location is null. Each centering method returns false and leaves the
 * camera alone when its location is null.
 */
package com.selralia.letsbonus.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.selralia.letsbonus.interfaces.OnLocationObtained;

public class MapUtils {

    private static final String TAG = MapUtils.class.getSimpleName();

    public static LocationListener createLocationListener(Context context, GoogleMap map, OnLocationObtained callback) {

        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean netwokrProvider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The listener's timeout starts here, so if neither provider is enabled the callback still
        // receives onResultLocationTimeout once the timeout expires.
        LocationListener listener = new LBLocationListener(context, map, callback);

        if (gpsProvider) {
            // A minimum time and distance of 0 request every update. The same listener is
            // registered for both providers, and its first fix removes both registrations, because
            // removeUpdates drops every request made with that listener.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
        }
        if (netwokrProvider) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
        }

        return listener;
    }

    /**
     * Activates my location in the map and center on in the last obtained
     * location
     *
     * @param map <- The map to enable my location
     * @return If the location is centered
     */
    public static boolean centerMapOnMyLocation(GoogleMap map) {
        // Map
        map.setMyLocationEnabled(true);
        // getMyLocation returns null while the my-location layer has no fix; in that case false is
        // returned and the camera does not move.
        Location myLocation = map.getMyLocation();
        boolean centered;

        if (myLocation != null) {
            Log.d(TAG, "[centerMapOnMyLocation] myLocation is not null. GOOD");
            centered = centerMapOnLocation(map, myLocation);
        } else {
            Log.d(TAG, "[centerMapOnMyLocation] myLocation is null. BAD");
            centered = false;
        }

        return centered;
    }

    /**
     * Center the map on a certain location. If the current map zoom is lower
     * than it is predefined in the application the map is animated to the
     * location with this zoom, otherwise the map is just animated without
     * changing the zoom.
     *
     * @param map      <- map to move camera
     * @param location <- location to move camera to
     * @return if the transition has made
     */
    public static boolean centerMapOnLocation(GoogleMap map, Location location) {
        boolean centered;
        if (location != null) {
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            float currentZoom = map.getCameraPosition().zoom;
            // Example: at zoom 12 the camera animates to the location at zoom 15; at zoom 17 it
            // moves there and stays at 17.
            if (currentZoom < Constants.MAP.ZOOM_APP) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, Constants.MAP.ZOOM_APP));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLng(myLatLng));
            }
            Log.i("currentZoom: ", currentZoom + "");
            centered = true;
        } else {
            centered = false;
        }

        return centered;
    }

    public static boolean centerMapOnLocationWithoutAnimate(GoogleMap map, Location location, float zoom) {
        boolean centered;
        if (location != null) {
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // moveCamera jumps at once to the caller's zoom, with no minimum-zoom rule.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, zoom));
            centered = true;
        } else {
            centered = false;
        }

        return centered;
    }

    public static boolean centerMapOnLocationWithCameraPosition(GoogleMap map, Location location, int durationInMilis) {
        // Passing a zoom of 0 selects the minimum-zoom rule in the overload below.
        return centerMapOnLocationWithCameraPosition(map, location, durationInMilis, 0F);
    }

    public static boolean centerMapOnLocationWithCameraPosition(GoogleMap map, Location location, int durationInMilis, float zoom) {
        boolean centered = false;
        // A zoom of 0 means no explicit zoom: the current zoom is raised to ZOOM_APP if it is
        // lower, and any other zoom is used as given. Tilt and bearing are copied from the current
        // camera in every branch, so only the target and zoom change.
        if (location != null && zoom == 0F) {

            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            float currentZoom = map.getCameraPosition().zoom;

            if (currentZoom < Constants.MAP.ZOOM_APP) {
                // Centrar mapa y cambiar el zoom en caso de que sea menor que el de la app
                CameraPosition cameraPosition = new CameraPosition(new LatLng(myLatLng.latitude, myLatLng.longitude), Constants.MAP.ZOOM_APP, map.getCameraPosition().tilt,
                        map.getCameraPosition().bearing);
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), durationInMilis, null);
            } else {
                // Centrar mapa sin cambiar el zoom sí fuera que el zoom fuese mayor que el de la app.
                CameraPosition cameraPosition = new CameraPosition(new LatLng(myLatLng.latitude, myLatLng.longitude), currentZoom, map.getCameraPosition().tilt,
                        map.getCameraPosition().bearing);
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), durationInMilis, null);
            }

            Log.i("currentZoom: ", currentZoom + "");
            centered = true;

        } else if (location != null) {
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            CameraPosition cameraPosition = new CameraPosition(new LatLng(myLatLng.latitude, myLatLng.longitude), zoom, map.getCameraPosition().tilt,
                    map.getCameraPosition().bearing);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), durationInMilis, null);
            centered = true;
        }

        return centered;
    }

    public static String getDisplayDistance(Context context, Location src, Location dst) {
        String Distance_str;

        // Returns "N/A" when neither GPS nor network is enabled, even if both locations are given.
        if (isProviderLocationEnabled(context)) {
            if ((src != null) && (dst != null)) {
                int Distance = (int) src.distanceTo(dst);
                // Worked values: 1499 m gives round(1.499) = 1, so "1km"; 1500 m gives "2km"; 999
                // m is cut down to the hundred as "900m"; anything under 100 m gives "0m".
                if (Distance > 999) {
                    Distance = Math.round(Distance / 1000f);
                    Distance_str = Distance + "km";
                } else {
                    Distance = (Distance / 100) * 100;
                    Distance_str = Distance + "m";
                }
                Log.d(TAG, "[displayDistance] Distance is " + Distance_str);
            } else {
                Distance_str = "N/A";
            }
        } else {
            Distance_str = "N/A";
        }

        return Distance_str;
    }

    public static float getDistance(Context context, Location src, Location dst) {
        // -1 marks no result, either because no provider is enabled or because a location is null;
        // otherwise distanceTo gives metres.
        float distance = -1;
        if (isProviderLocationEnabled(context) && (src != null) && (dst != null)) {

            distance = src.distanceTo(dst);
        }

        return distance;
    }

    public static boolean isProviderLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean netwokrProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // True when either network or GPS is enabled. When both are disabled, the distance helpers
        // report no result.
        return netwokrProvider || gpsProvider;
    }

}
