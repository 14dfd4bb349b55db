/*
 * Binds the view with id fragment_city_pick_list to the fragment's listView field as a
 * RecyclerView, failing if the view is absent, and clears the field again on unbind.
 */
package es.landeto.letsbonus.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class CityListFragment$$ViewBinder<T extends CityListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fragment_city_pick_list, "field 'listView'");
    target.listView = (RecyclerView) finder.castView(view, R.id.fragment_city_pick_list, "field 'listView'");
  }

  /**
   * Nulls the field so the fragment holds no reference to the destroyed view.
   */
  @Override public void unbind(T target) {
    target.listView = null;
  }
}
