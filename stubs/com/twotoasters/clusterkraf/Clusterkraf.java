// Stand-in for com.twotoasters.clusterkraf.Clusterkraf (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the points on the map, joining those closer on screen than the options' pixel distance into
 * one marker, and joins them again when the zoom changes. A tap on a cluster zooms to its points;
 * a tap on an info window goes to the options' downstream listener with the marker's points.
 */
public class Clusterkraf {

    private final GoogleMap map;
    private final Options options;
    private final ArrayList<InputPoint> points;
    private final Map<Marker, ClusterPoint> markers = new HashMap<>();
    private float clusteredZoom = Float.NaN;

    public Clusterkraf(GoogleMap map, Options options, ArrayList<InputPoint> points) {
        this.map = map;
        this.options = options;
        this.points = points == null ? new ArrayList<InputPoint>() : new ArrayList<>(points);
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (position.zoom != clusteredZoom) {
                    showAllClusters();
                }
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                ClusterPoint cluster = markers.get(marker);
                if (cluster == null || cluster.size() < 2) {
                    return false;
                }
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                for (int i = 0; i < cluster.size(); i++) {
                    bounds.include(cluster.getPointAtOffset(i).getMapPosition());
                }
                Clusterkraf.this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                        Clusterkraf.this.options.getPixelDistanceToJoinCluster()));
                return true;
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                OnInfoWindowClickDownstreamListener listener = Clusterkraf.this.options.getOnInfoWindowClickDownstreamListener();
                if (listener != null) {
                    listener.onInfoWindowClick(marker, markers.get(marker));
                }
            }
        });
        showAllClusters();
    }

    /** Removes its markers from the map. */
    public void clear() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
    }

    private void showAllClusters() {
        // Here the old markers are removed and the new ones appear at once. The library's
        // Clusterkraf animates markers between the old and the new clusters.
        clear();
        clusteredZoom = map.getCameraPosition().zoom;
        Projection projection = map.getProjection();
        int distance = options.getPixelDistanceToJoinCluster();
        List<ClusterPoint> clusters = new ArrayList<>();
        List<Point> centres = new ArrayList<>();
        for (InputPoint point : points) {
            Point screen = projection.toScreenLocation(point.getMapPosition());
            int joined = -1;
            for (int i = 0; i < clusters.size() && joined < 0; i++) {
                Point centre = centres.get(i);
                if (Math.hypot(centre.x - screen.x, centre.y - screen.y) <= distance) {
                    joined = i;
                }
            }
            if (joined < 0) {
                clusters.add(new ClusterPoint(point));
                centres.add(screen);
            } else {
                clusters.get(joined).add(point);
            }
        }
        for (ClusterPoint cluster : clusters) {
            MarkerOptions markerOptions = new MarkerOptions().position(cluster.getMapPosition());
            if (options.getMarkerOptionsChooser() != null) {
                options.getMarkerOptionsChooser().choose(markerOptions, cluster);
            }
            markers.put(map.addMarker(markerOptions), cluster);
        }
    }
}
