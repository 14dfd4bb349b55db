// Stand-in helper for the map fragments of Google Maps Android API v2 (the device's map renderer is not available).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** What both map fragments share: one map per fragment view, and the callbacks waiting for it. */
final class MapFragmentHost {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    View createView(Context context) {
        MapSurface surface = new MapSurface(context);
        map = new GoogleMap(surface);
        surface.setMap(map);
        for (OnMapReadyCallback callback : waiting) {
            post(callback);
        }
        waiting.clear();
        return surface;
    }

    void destroyView() {
        map = null;
    }

    GoogleMap getMap() {
        return map;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map == null) {
            waiting.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    callback.onMapReady(map);
                } else {
                    waiting.add(callback);
                }
            }
        });
    }
}
