// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API v2 on android.support; the served maps 17 is AndroidX-only).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A support fragment that shows the stand-in map's plain view and hands out its GoogleMap. */
public class SupportMapFragment extends Fragment {

    private final MapFragmentHost host = new MapFragmentHost();

    public SupportMapFragment() {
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

    /** The map once the fragment's view exists, else null (the older, synchronous form). */
    public final GoogleMap getMap() {
        return host.getMap();
    }

    /** Calls back on the main thread once the fragment's view and its map exist. */
    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }
}
