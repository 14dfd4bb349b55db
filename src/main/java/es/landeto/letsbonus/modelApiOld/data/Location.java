/*
 * Holds a coordinate pair as strings and turns it into a Google Maps LatLng on demand.
 */
package es.landeto.letsbonus.modelApiOld.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * Coordinates as the API sends them: decimal strings with a dot.
 */
public class Location {

    private String latitude;
    private String longitude;

    public Location(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        // Parses both strings on every call: a null throws NullPointerException and a non-numeric
        // string throws NumberFormatException, so "41.38" parses but "41,38" throws.
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
