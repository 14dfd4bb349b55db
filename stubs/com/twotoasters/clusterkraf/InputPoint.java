// Stand-in for com.twotoasters.clusterkraf.InputPoint (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;

/** A point to show on the map, with the app's object it stands for. */
public class InputPoint {

    private final LatLng mapPosition;
    private final Object tag;

    public InputPoint(LatLng mapPosition, Object tag) {
        this.mapPosition = mapPosition;
        this.tag = tag;
    }

    public LatLng getMapPosition() {
        return mapPosition;
    }

    public Object getTag() {
        return tag;
    }
}
