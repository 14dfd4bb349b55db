// Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils 0.4, built on the stand-in map).
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the items and groups them by a grid of 100 px cells at the camera's zoom (the library's
 * grid-based algorithm); cluster() hands the groups to the renderer on the main thread.
 */
public class ClusterManager<T extends ClusterItem> {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private static final int GRID_SIZE = 100;

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ClusterRenderer<T> renderer;
    private boolean renderPending;

    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this(context, map, new MarkerManager(map));
    }

    public ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        this.map = map;
        this.markerManager = markerManager;
        this.markers = markerManager.newCollection();
        this.clusterMarkers = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
        renderer.onAdd();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void setRenderer(ClusterRenderer<T> view) {
        renderer.setOnClusterClickListener(null);
        renderer.setOnClusterInfoWindowClickListener(null);
        renderer.setOnClusterItemClickListener(null);
        renderer.setOnClusterItemInfoWindowClickListener(null);
        renderer.onRemove();
        renderer = view;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        renderer.setOnClusterInfoWindowClickListener(onClusterInfoWindowClickListener);
        renderer.setOnClusterItemClickListener(onClusterItemClickListener);
        renderer.setOnClusterItemInfoWindowClickListener(onClusterItemInfoWindowClickListener);
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        onClusterInfoWindowClickListener = listener;
        renderer.setOnClusterInfoWindowClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
        renderer.setOnClusterItemInfoWindowClickListener(listener);
    }

    /** Added items show on the next cluster(). */
    public void addItem(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public void addItems(Collection<T> newItems) {
        synchronized (items) {
            items.addAll(newItems);
        }
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    /** Groups the items at the camera's zoom and hands the groups to the renderer on the main thread. */
    public void cluster() {
        // The library's cluster() cancels any running clustering task and starts a new background
        // task with the zoom read at call time. Here the grouping runs on the main thread when the
        // posted task runs, using the zoom at that moment, and a call made while one is still
        // pending is dropped.
        if (renderPending) {
            return;
        }
        renderPending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                renderPending = false;
                renderer.onClustersChanged(clusters(map.getCameraPosition().zoom));
            }
        });
    }

    /**
     * The library's ClusterManager does not group by grid cell by default: it uses
     * NonHierarchicalDistanceBasedAlgorithm behind a caching decorator, so clusters can differ
     * from these.
     */
    private Set<Cluster<T>> clusters(float zoom) {
        double cells = Math.ceil(256 * Math.pow(2, zoom) / GRID_SIZE);
        Map<Long, GridCluster<T>> grid = new HashMap<>();
        Set<Cluster<T>> result = new LinkedHashSet<>();
        synchronized (items) {
            for (T item : items) {
                LatLng p = item.getPosition();
                double x = (p.longitude + 180.0) / 360.0;
                double sin = Math.sin(Math.toRadians(p.latitude));
                double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
                long cellX = (long) Math.floor(x * cells);
                long cellY = (long) Math.floor(Math.max(0, Math.min(1, y)) * cells);
                long key = cellX * (long) cells + cellY;
                GridCluster<T> cluster = grid.get(key);
                if (cluster == null) {
                    double centreX = (cellX + 0.5) / cells;
                    double centreY = (cellY + 0.5) / cells;
                    double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY))));
                    cluster = new GridCluster<>(new LatLng(lat, centreX * 360.0 - 180.0));
                    grid.put(key, cluster);
                    result.add(cluster);
                }
                cluster.items.add(item);
            }
        }
        return result;
    }

    private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng centre;
        private final List<T> items = new ArrayList<>();

        GridCluster(LatLng centre) {
            this.centre = centre;
        }

        @Override
        public LatLng getPosition() {
            return centre;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
