/*
 * Adds one view to the bindings the parent activity's binder already makes. bind lets the parent
 * bind its fields first, then looks up the price layout and stores it in bottomPriceView; unbind
 * clears that field after the parent's cleanup.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class DealProductActivity$$ViewBinder<T extends DealProductActivity>
    extends DealBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.activity_deal_price_layout, "field 'bottomPriceView'");
    target.bottomPriceView = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.bottomPriceView = null;
  }
}
