/*
 * Binds the travel deal screen's "from" label after the base deal binder has run, and clears it on
 * unbind after the parent's unbind, so the inherited views are always handled first in both
 * directions.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class DealTravelActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.DealTravelActivity> extends es.landeto.letsbonus.ui.activity.DealBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.activity_deal_from, "field 'textViewFrom'");
    target.textViewFrom = finder.castView(view, R.id.activity_deal_from, "field 'textViewFrom'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.textViewFrom = null;

  }
}
