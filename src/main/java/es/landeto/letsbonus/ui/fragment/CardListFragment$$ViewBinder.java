/*
 * Wires CardListFragment's annotated fields to views in its inflated layout. bind finds the list,
 * the empty view and the map container by id; findRequiredView fails if any of them is missing.
 * unbind sets all three fields back to null.
 */
package es.landeto.letsbonus.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class CardListFragment$$ViewBinder<T extends CardListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_card_list_card_list, "field 'recyclerViewVertical'");
        target.recyclerViewVertical = finder.castView(view, R.id.fragment_card_list_card_list, "field 'recyclerViewVertical'");
        view = finder.findRequiredView(source, R.id.fragment_card_list_card_empty, "field 'emptyView'");
        // The empty view is stored as a plain View, so no cast is needed.
        target.emptyView = view;
        view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
        target.mapContainer = finder.castView(view, R.id.map_container, "field 'mapContainer'");
    }

    @Override public void unbind(T target) {
        target.recyclerViewVertical = null;
        target.emptyView = null;
        target.mapContainer = null;
    }
}
