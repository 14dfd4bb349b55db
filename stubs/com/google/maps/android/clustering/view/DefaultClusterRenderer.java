// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils 0.4, built on the stand-in map).
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Puts a marker on the map for each item shown alone and one for each cluster of more than four
 * items. An item's marker stays while the item stays alone, so only new items are rendered again.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final ClusterManager<T> clusterManager;
    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<>();

    private ClusterManager.OnClusterClickListener<T> onClusterClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private ClusterManager.OnClusterItemClickListener<T> onClusterItemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    @Override
    public void onAdd() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return onClusterItemClickListener != null
                        && onClusterItemClickListener.onClusterItemClick(markerItems.get(marker));
            }
        });
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (onClusterItemInfoWindowClickListener != null) {
                    onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(markerItems.get(marker));
                }
            }
        });
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return onClusterClickListener != null
                        && onClusterClickListener.onClusterClick(markerClusters.get(marker));
            }
        });
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (onClusterInfoWindowClickListener != null) {
                    onClusterInfoWindowClickListener.onClusterInfoWindowClick(markerClusters.get(marker));
                }
            }
        });
    }

    @Override
    public void onRemove() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(null);
    }

    /** True when the cluster is drawn as one marker instead of its items. */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    /** Called once an item's marker is on the map. */
    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        MarkerManager.Collection clusterCollection = clusterManager.getClusterMarkerCollection();
        // Markers change at once on the calling thread, with no animation. The library's renderer
        // works the changes out on a background thread and animates markers between positions.
        clusterCollection.clear();
        markerClusters.clear();

        Set<T> alone = new LinkedHashSet<>();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                // A cluster marker gets only its position, so it shows as the map's default pin.
                // The library's renderer first calls onBeforeClusterRendered, which by default
                // sets an icon showing the item count.
                Marker marker = clusterCollection.addMarker(new MarkerOptions().position(cluster.getPosition()));
                markerClusters.put(marker, cluster);
            } else {
                alone.addAll(cluster.getItems());
            }
        }

        Iterator<Map.Entry<T, Marker>> shown = itemMarkers.entrySet().iterator();
        while (shown.hasNext()) {
            Map.Entry<T, Marker> entry = shown.next();
            if (!alone.contains(entry.getKey())) {
                markerItems.remove(entry.getValue());
                clusterManager.getMarkerCollection().remove(entry.getValue());
                shown.remove();
            }
        }
        for (T item : alone) {
            if (!itemMarkers.containsKey(item)) {
                // Item markers likewise get only the item's position. The library's renderer first
                // passes the options to onBeforeClusterItemRendered, so a subclass can set the
                // title and icon.
                Marker marker = clusterManager.getMarkerCollection()
                        .addMarker(new MarkerOptions().position(item.getPosition()));
                itemMarkers.put(item, marker);
                markerItems.put(marker, item);
                onClusterItemRendered(item, marker);
            }
        }
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        onClusterInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
    }
}
