/*
 * Binds the home fragment's card list: bind looks up the required RecyclerView and stores it,
 * failing with an error naming the field if the layout lacks the id, and unbind clears the field.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_home_vertical_card_list, "field 'recyclerViewVertical'");
    target.recyclerViewVertical = finder.castView(view, R.id.fragment_home_vertical_card_list, "field 'recyclerViewVertical'");
  }

  @Override public void unbind(T target) {
    target.recyclerViewVertical = null;
  }
}
