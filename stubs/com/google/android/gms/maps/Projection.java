// Stand-in for com.google.android.gms.maps.Projection (Google Maps Android API v2, not served before AndroidX).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Screen pixels to and from the earth for one camera, with the Web Mercator projection of the map
 * tiles: at zoom z the world is 256 * 2^z pixels wide, and the camera target sits in the middle of
 * the map view. Bearing and tilt are not drawn by the stand-in and are left out.
 */
public final class Projection {

    private static final double TILE = 256.0;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = Math.pow(2, camera.zoom);
        double dx = (worldX(location.longitude) - worldX(camera.target.longitude)) * scale;
        double dy = (worldY(location.latitude) - worldY(camera.target.latitude)) * scale;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = Math.pow(2, camera.zoom);
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / scale;
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * TILE;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE;
    }

    static double longitude(double worldX) {
        return worldX / TILE * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        double n = Math.PI * (1 - 2 * worldY / TILE);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** The camera that shows the bounds as large as they fit in width x height less the padding. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        if (east < west) {
            east += TILE;
        }
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        double spanX = east - west;
        double spanY = south - north;
        int usableW = Math.max(1, width - 2 * padding);
        int usableH = Math.max(1, height - 2 * padding);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, Math.log(usableW / spanX) / Math.log(2));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, Math.log(usableH / spanY) / Math.log(2));
        }
        zoom = Math.max(MIN_ZOOM, zoom);
        double centreX = (west + east) / 2.0;
        double centreY = (north + south) / 2.0;
        LatLng target = new LatLng(latitude(centreY), longitude(centreX));
        return new CameraPosition(target, (float) zoom, 0f, 0f);
    }
}
