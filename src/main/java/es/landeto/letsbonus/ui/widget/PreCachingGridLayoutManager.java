package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid that lays out one extra screen of cards beyond the visible ones, so their images start
 * loading before the user scrolls to them.
 */
public class PreCachingGridLayoutManager extends GridLayoutManager {

    private final int extraLayoutSpace;

    public PreCachingGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        extraLayoutSpace = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraLayoutSpace;
    }
}
