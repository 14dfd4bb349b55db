// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API v2, not served before AndroidX).
package com.google.android.gms.maps.model;

/** An image for a marker, named by the drawable resource it comes from. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource this image is drawn from (stand-in only: what the renderer would load). */
    public int getResourceId() {
        return resourceId;
    }
}
