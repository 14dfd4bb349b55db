// Stand-in for com.google.android.gms.maps.MapFragment (Google Maps Android API v2; the device's map renderer is not available).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A framework fragment that shows the stand-in map's plain view and hands out its GoogleMap. */
public class MapFragment extends Fragment {

    private final MapFragmentHost host = new MapFragmentHost();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return host.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        host.destroyView();
        super.onDestroyView();
    }

    /** Calls back on the main thread once the fragment's view and its map exist. */
    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }
}
