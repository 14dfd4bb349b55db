package es.landeto.letsbonus.ui.Interface;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A screen with pull-to-refresh: it listens to its own SwipeRefreshLayout.
 */
public interface Refreshable extends SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout getRefreshView();

    void hideRefresh();
}
