// Stand-in for com.google.maps.android.clustering.view.ClusterRenderer (android-maps-utils 0.4, built on the stand-in map).
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

/** Draws the clusters a ClusterManager works out, and reports taps on them. */
public interface ClusterRenderer<T extends ClusterItem> {

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);

    /** The renderer is now the manager's: it takes the clicks of the manager's marker collections. */
    void onAdd();

    /** The renderer is replaced: its markers go. */
    void onRemove();
}
