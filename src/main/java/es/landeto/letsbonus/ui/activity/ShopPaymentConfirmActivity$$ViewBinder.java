/*
 * Connects the payment-confirmation activity to its layout by looking up each view by resource id
 * in `source`, storing it in the matching field and attaching click handlers. `bind` must run
 * after the layout is in place, because every lookup is a required one. The handlers are wrapped
 * in `DebouncingOnClickListener`, so repeated rapid taps collapse into one call. `unbind` then
 * drops the field references.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class ShopPaymentConfirmActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.ShopPaymentConfirmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run top to bottom. If any id is absent, `findRequiredView` throws and the remaining
   * fields stay unset. The quoted description is what names the missing field or method in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_shop_payment_confirm_steps, "field 'stepsView'");
    // `stepsView`, `newCardView` and `cardlistView` are declared as plain `View`, so they are
    // stored without `castView`.
    target.stepsView = view;
    view = finder.findRequiredView(source, R.id.activity_shop_payment_confirm_card_new, "field 'newCardView' and method 'onClickFirstCard'");
    target.newCardView = view;
    // The listener captures the final `target` and hands it the tapped view, so `onClickFirstCard`
    // runs on the activity that was bound.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickFirstCard(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_confirm_card_list_view, "field 'cardlistView'");
    target.cardlistView = view;
    view = finder.findRequiredView(source, R.id.item_shop_payment_confirm_card_list_container, "field 'cardlistContainerLinearLayout'");
    target.cardlistContainerLinearLayout = finder.castView(view, R.id.item_shop_payment_confirm_card_list_container, "field 'cardlistContainerLinearLayout'");
    view = finder.findRequiredView(source, R.id.activity_shop_payment_confirm_paypal_radio, "field 'paypalImageView'");
    target.paypalImageView = finder.castView(view, R.id.activity_shop_payment_confirm_paypal_radio, "field 'paypalImageView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_bottom_price, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.item_shop_payment_start_bottom_price, "field 'priceTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_payment_confirm_term_text, "field 'termTextView'");
    target.termTextView = finder.castView(view, R.id.activity_shop_payment_confirm_term_text, "field 'termTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_payment_confirm_term_radio, "field 'termRadio' and method 'onClickTerms'");
    // The terms radio is both a typed field and a click source. The same found view gets the cast
    // reference and the listener.
    target.termRadio = finder.castView(view, R.id.activity_shop_payment_confirm_term_radio, "field 'termRadio'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickTerms(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_bottom_continue, "field 'continueTextView' and method 'onClickCompleteShop'");
    target.continueTextView = finder.castView(view, R.id.item_shop_payment_start_bottom_continue, "field 'continueTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCompleteShop(p0);
        }
      });
    // The add-card button and the PayPal layout only receive listeners and have no field. That is
    // why `unbind` has no entries for them.
    view = finder.findRequiredView(source, R.id.item_shop_payment_confirm_card_list_add, "method 'onClickAddCardd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickAddCardd(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_shop_payment_confirm_paypal_layout, "method 'onClickPaypal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPaypal(p0);
        }
      });
  }

  /**
   * Sets all ten bound fields back to null so the target stops referencing its views. Listeners
   * attached in `bind` are not touched here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.stepsView = null;
    target.newCardView = null;
    target.cardlistView = null;
    target.cardlistContainerLinearLayout = null;
    target.paypalImageView = null;
    target.priceTextView = null;
    target.termTextView = null;
    target.termRadio = null;
    target.continueTextView = null;
  }
}
