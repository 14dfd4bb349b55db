/*
 * Binds ReviewsListFragment's listView field to the R.id.fragment_city_pick_list view of an
 * inflated layout, failing if that view is absent, and nulls the field again on unbind.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class ReviewsListFragment$$ViewBinder<T extends es.landeto.letsbonus.ui.fragment.ReviewsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_city_pick_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_city_pick_list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
