/*
 * Binds the views of ShopOptionsActivity's inflated layout to its fields and releases them again.
 * bind looks up each view by id in the source, casts it to the field's declared type and assigns
 * it to the activity; the buy button also gets a click listener that calls continueOnClick. unbind
 * nulls the same ten fields, so the fields must not be read before bind or after unbind.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

/**
 * T is bounded by ShopOptionsActivity, so the binder can assign the activity's package-private
 * fields directly.
 */
public class ShopOptionsActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.ShopOptionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If a view is missing, findRequiredView raises an error that names the field from the
    // description string. castView fails in the same way if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_shop_info_container, "field 'containerLayout'");
    target.containerLayout = finder.castView(view, R.id.activity_shop_info_container, "field 'containerLayout'");
    view = finder.findRequiredView(source, R.id.activity_shop_options_scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.activity_shop_options_scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.activity_shop_options_scroll_linear, "field 'scrollLinearLayout'");
    target.scrollLinearLayout = finder.castView(view, R.id.activity_shop_options_scroll_linear, "field 'scrollLinearLayout'");
    view = finder.findRequiredView(source, R.id.activity_shop_options_quantity, "field 'quantityCardView'");
    target.quantityCardView = finder.castView(view, R.id.activity_shop_options_quantity, "field 'quantityCardView'");
    view = finder.findRequiredView(source, R.id.activity_shop_options_botton_layout_card, "field 'cardViewQuantity'");
    target.cardViewQuantity = finder.castView(view, R.id.activity_shop_options_botton_layout_card, "field 'cardViewQuantity'");
    view = finder.findRequiredView(source, R.id.activity_shop_options_linear, "field 'optionsLinearLayout'");
    target.optionsLinearLayout = finder.castView(view, R.id.activity_shop_options_linear, "field 'optionsLinearLayout'");
    // A single lookup serves both the field and the click handler, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.activity_deal_buy, "field 'buttonContinueTextView' and method 'continueOnClick'");
    target.buttonContinueTextView = finder.castView(view, R.id.activity_deal_buy, "field 'buttonContinueTextView'");
    // ButterKnife's debouncing listener drops a repeat tap that arrives before the earlier one has
    // been handled. The listener captures the final target and passes the tapped view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.continueOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_deal_old_price, "field 'oldPriceTextView'");
    target.oldPriceTextView = finder.castView(view, R.id.activity_deal_old_price, "field 'oldPriceTextView'");
    view = finder.findRequiredView(source, R.id.activity_deal_price, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.activity_deal_price, "field 'priceTextView'");
  }

  /**
   * Clears each field set in bind, in the same order. The buy button's click listener is left
   * attached.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.containerLayout = null;
    target.scrollView = null;
    target.scrollLinearLayout = null;
    target.quantityCardView = null;
    target.cardViewQuantity = null;
    target.optionsLinearLayout = null;
    target.buttonContinueTextView = null;
    target.oldPriceTextView = null;
    target.priceTextView = null;
  }
}
