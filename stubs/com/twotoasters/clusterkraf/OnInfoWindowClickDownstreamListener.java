// Stand-in for com.twotoasters.clusterkraf.OnInfoWindowClickDownstreamListener (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.Marker;

public interface OnInfoWindowClickDownstreamListener {
    /** True when the click was handled. */
    boolean onInfoWindowClick(Marker marker, ClusterPoint clusterPoint);
}
