// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API v2, not served before AndroidX).
package com.google.android.gms.maps.model;

/** A marker on a map, kept in memory: position, icon, anchor, texts and whether its info window shows. */
public final class Marker {

    /** The map that holds the marker (stand-in only: the device's map renderer does this). */
    public interface Owner {
        void onInfoWindowShown(Marker marker, boolean shown);

        void onRemoved(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The icon it shows (stand-in only: what the renderer would draw); null is the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        if (!removed) {
            owner.onInfoWindowShown(this, true);
        }
    }

    public void hideInfoWindow() {
        if (!removed) {
            owner.onInfoWindowShown(this, false);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Called by the owner as the one info window of the map moves. */
    public void setInfoWindowShown(boolean shown) {
        infoWindowShown = shown;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            infoWindowShown = false;
            owner.onRemoved(this);
        }
    }
}
