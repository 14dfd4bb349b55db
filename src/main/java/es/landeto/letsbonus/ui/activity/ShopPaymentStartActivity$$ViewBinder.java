/*
 * Connects ShopPaymentStartActivity's view fields and click handlers to the views of its inflated
 * layout, and releases them again. bind looks up each id with the Finder, which demands that the
 * view exists. It casts the view to the field's type where that type is narrower than View and
 * stores it on the target. Three of the views also get click listeners that forward to the
 * target's onClick methods. unbind nulls the same eighteen fields that bind set, so the activity
 * holds no view references afterwards. It does not remove the listeners.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.widget.CreditPaymentView;

/**
 * The bound on T lets the same binder serve ShopPaymentStartActivity and any subclass, since it
 * only touches fields and methods declared there.
 */
public class ShopPaymentStartActivity$$ViewBinder<T extends ShopPaymentStartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, normally the activity itself. Each description
   * string names the field or method that needed the view, so a missing id fails with a message
   * saying which member it was for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once when the id is absent, rather than leaving a null field to
    // fail later at first use.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_shop_payment_start_steps, "field 'stepsView'");
    // stepsView is declared as a plain View, so it is stored without a cast.
    target.stepsView = view;
    view = finder.findRequiredView(source, R.id.activity_shop_payment_credit, "field 'creditPaymentView'");
    target.creditPaymentView = finder.castView(view, R.id.activity_shop_payment_credit, "field 'creditPaymentView'");
    view = finder.findRequiredView(source, R.id.activity_shop_payment_start_offer_detail_list, "field 'offerDetailListLayout'");
    target.offerDetailListLayout = finder.castView(view, R.id.activity_shop_payment_start_offer_detail_list, "field 'offerDetailListLayout'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_validate_text, "field 'couponTextView'");
    target.couponTextView = finder.castView(view, R.id.item_shop_payment_start_validate_text, "field 'couponTextView'");
    // A single lookup serves both the couponButton field and the onClickValidate handler, which is
    // why the description names both.
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_validate_button, "field 'couponButton' and method 'onClickValidate'");
    target.couponButton = finder.castView(view, R.id.item_shop_payment_start_validate_button, "field 'couponButton'");
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been reset on the main thread, so a quick double tap calls onClickValidate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickValidate(p0);
      }
    });
    // The same amount is later written to this view and to totalPrice.
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_bottom_price, "field 'totalPriceTextView'");
    target.totalPriceTextView = finder.castView(view, R.id.item_shop_payment_start_bottom_price, "field 'totalPriceTextView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_subtotal_shipment, "field 'shipmentPriceTextView'");
    target.shipmentPriceTextView = finder.castView(view, R.id.item_shop_payment_start_subtotal_shipment, "field 'shipmentPriceTextView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_subtotal_coupon, "field 'couponPriceTextView'");
    target.couponPriceTextView = finder.castView(view, R.id.item_shop_payment_start_subtotal_coupon, "field 'couponPriceTextView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_subtotal_credit, "field 'creditPriceTextView'");
    target.creditPriceTextView = finder.castView(view, R.id.item_shop_payment_start_subtotal_credit, "field 'creditPriceTextView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_original_price, "field 'originalPrice'");
    target.originalPrice = finder.castView(view, R.id.item_shop_payment_start_original_price, "field 'originalPrice'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_save, "field 'saveTextView'");
    target.saveTextView = finder.castView(view, R.id.item_shop_payment_start_save, "field 'saveTextView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_save_percent, "field 'savePercentTextView'");
    target.savePercentTextView = finder.castView(view, R.id.item_shop_payment_start_save_percent, "field 'savePercentTextView'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_total_price, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.item_shop_payment_start_total_price, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_subtotal_shipment_layout, "field 'shipmentPriceView'");
    target.shipmentPriceView = view;
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_subtotal_coupon_layout, "field 'couponPriceView'");
    target.couponPriceView = view;
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_subtotal_credit_layout, "field 'creditPriceView'");
    target.creditPriceView = view;
    // The continue area is both a stored field and the click target for onClickContinue.
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_bottom_continue, "field 'bottomPriceView' and method 'onClickContinue'");
    target.bottomPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickContinue(p0);
      }
    });
    // The shipment row is bound only for its click, with no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.item_shop_payment_start_shipment_layout_click, "method 'onClickShipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShipment(p0);
      }
    });
  }

  /**
   * Only the field references are dropped; the views and their listeners stay as they are.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.stepsView = null;
    target.creditPaymentView = null;
    target.offerDetailListLayout = null;
    target.couponTextView = null;
    target.couponButton = null;
    target.totalPriceTextView = null;
    target.shipmentPriceTextView = null;
    target.couponPriceTextView = null;
    target.creditPriceTextView = null;
    target.originalPrice = null;
    target.saveTextView = null;
    target.savePercentTextView = null;
    target.totalPrice = null;
    target.shipmentPriceView = null;
    target.couponPriceView = null;
    target.creditPriceView = null;
    target.bottomPriceView = null;
  }
}
