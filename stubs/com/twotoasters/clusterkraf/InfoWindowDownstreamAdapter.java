// Stand-in for com.twotoasters.clusterkraf.InfoWindowDownstreamAdapter (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * No code in this stub calls it.
 */
public interface InfoWindowDownstreamAdapter {
    View getInfoWindow(Marker marker, ClusterPoint clusterPoint);

    View getInfoContents(Marker marker, ClusterPoint clusterPoint);
}
