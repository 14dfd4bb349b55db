// Stand-in for com.twotoasters.clusterkraf.Options (Clusterkraf: not served).
package com.twotoasters.clusterkraf;

/** How Clusterkraf joins points and who hears of clicks. */
public class Options {

    private int pixelDistanceToJoinCluster = 100;
    private MarkerOptionsChooser markerOptionsChooser;
    private OnInfoWindowClickDownstreamListener onInfoWindowClickDownstreamListener;

    public void setPixelDistanceToJoinCluster(int pixelDistanceToJoinCluster) {
        this.pixelDistanceToJoinCluster = pixelDistanceToJoinCluster;
    }

    public void setMarkerOptionsChooser(MarkerOptionsChooser markerOptionsChooser) {
        this.markerOptionsChooser = markerOptionsChooser;
    }

    public void setOnInfoWindowClickDownstreamListener(OnInfoWindowClickDownstreamListener listener) {
        this.onInfoWindowClickDownstreamListener = listener;
    }

    int getPixelDistanceToJoinCluster() {
        return pixelDistanceToJoinCluster;
    }

    MarkerOptionsChooser getMarkerOptionsChooser() {
        return markerOptionsChooser;
    }

    OnInfoWindowClickDownstreamListener getOnInfoWindowClickDownstreamListener() {
        return onInfoWindowClickDownstreamListener;
    }
}
