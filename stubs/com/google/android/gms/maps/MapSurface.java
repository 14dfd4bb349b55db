// Stand-in for the view of Google Maps Android API v2 map fragments (the device's map renderer is not available).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The plain view a map fragment shows: it takes taps for its map and holds the open info window. */
final class MapSurface extends FrameLayout {

    private static final int MARKER_SIZE_DP = 48;

    private GoogleMap map;
    private View infoWindow;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        setClickable(true);
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((oldw == 0 || oldh == 0) && w > 0 && h > 0 && map != null) {
            map.onFirstLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map != null) {
            performClick();
            map.onTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** True when (x, y) falls on a marker drawn with its bottom centre at the given point. */
    boolean isUnderTap(Point anchor, int x, int y) {
        int size = (int) (MARKER_SIZE_DP * getResources().getDisplayMetrics().density);
        return Math.abs(x - anchor.x) <= size / 2 && y <= anchor.y && y >= anchor.y - size;
    }

    /** Shows the view above the marker's point, or removes the open one when view is null. */
    void showInfoWindow(View view, Point anchor) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        infoWindow = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onInfoWindowTapped();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int markerHeight = (int) (MARKER_SIZE_DP * getResources().getDisplayMetrics().density);
        params.leftMargin = Math.max(0, anchor.x);
        params.topMargin = Math.max(0, anchor.y - markerHeight);
        addView(view, params);
    }
}
