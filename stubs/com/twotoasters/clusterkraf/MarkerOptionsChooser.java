// Stand-in for com.twotoasters.clusterkraf.MarkerOptionsChooser (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.MarkerOptions;

/** Fills in the marker options (icon, title ...) of each cluster point's marker. */
public abstract class MarkerOptionsChooser {

    public abstract void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint);
}
