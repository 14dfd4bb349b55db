// Stand-in for com.twotoasters.clusterkraf.ClusterPoint (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** One marker's worth of input points: a point alone, or a cluster at the points' mean position. */
public class ClusterPoint {

    private final List<InputPoint> points = new ArrayList<>();

    ClusterPoint(InputPoint first) {
        points.add(first);
    }

    void add(InputPoint point) {
        points.add(point);
    }

    public int size() {
        return points.size();
    }

    public InputPoint getPointAtOffset(int index) {
        return points.get(index);
    }

    public LatLng getMapPosition() {
        double lat = 0;
        double lng = 0;
        for (InputPoint point : points) {
            lat += point.getMapPosition().latitude;
            lng += point.getMapPosition().longitude;
        }
        return new LatLng(lat / points.size(), lng / points.size());
    }
}
