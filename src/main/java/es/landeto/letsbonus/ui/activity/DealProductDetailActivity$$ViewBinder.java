/*
 * Connects the product-detail activity's view fields to its layout. bind looks up each of the
 * eleven ids in the source view hierarchy, casts the ones declared as TextView, Toolbar or
 * HorizontalPicker, and stores them on the target. unbind sets the same eleven fields to null.
 * Unlike the product screen's binder, it does not call a parent binder, so only the fields listed
 * here are bound.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;

public class DealProductDetailActivity$$ViewBinder<T extends DealProductDetailActivity>
    implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws if an id is missing from source, and castView throws if the view has
   * the wrong type; the quoted field names are used only in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_deal_product_detail_title,
        "field 'titleTextView'");
    target.titleTextView =
        (TextView) finder.castView(view, R.id.activity_deal_product_detail_title,
            "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.activity_deal_product_detail_information,
        "field 'informationTextView'");
    target.informationTextView =
        (TextView) finder.castView(view, R.id.activity_deal_product_detail_information,
            "field 'informationTextView'");
    // skuWidgetView and quantityWidgetView are declared as plain View, so they are stored without
    // a cast.
    view = finder.findRequiredView(source, R.id.activity_deal_product_detail_sku_widget,
        "field 'skuWidgetView'");
    target.skuWidgetView = view;
    // The sku widget's title, value and action ids come from an item-card layout, so that layout
    // must be inside the activity's view tree or binding fails here.
    view = finder.findRequiredView(source, R.id.item_card_sku_widget_layout_title,
        "field 'skuWidgetTitleTextView'");
    target.skuWidgetTitleTextView =
        (TextView) finder.castView(view, R.id.item_card_sku_widget_layout_title,
            "field 'skuWidgetTitleTextView'");
    view = finder.findRequiredView(source, R.id.item_card_sku_widget_layout_value,
        "field 'skuWidgetValueTextView'");
    target.skuWidgetValueTextView =
        (TextView) finder.castView(view, R.id.item_card_sku_widget_layout_value,
            "field 'skuWidgetValueTextView'");
    view = finder.findRequiredView(source, R.id.item_card_sku_widget_layout_action,
        "field 'skuWidgetActionTextView'");
    target.skuWidgetActionTextView =
        (TextView) finder.castView(view, R.id.item_card_sku_widget_layout_action,
            "field 'skuWidgetActionTextView'");
    view = finder.findRequiredView(source, R.id.activity_deal_product_detail_quantity,
        "field 'quantityWidgetView'");
    target.quantityWidgetView = view;
    // The quantity picker is the project's own HorizontalPicker widget, so the cast must match
    // that class exactly.
    view = finder.findRequiredView(source, R.id.item_layout_product_quantity_horizontal_picker,
        "field 'horizontalPicker'");
    target.horizontalPicker =
        (HorizontalPicker) finder.castView(view, R.id.item_layout_product_quantity_horizontal_picker,
            "field 'horizontalPicker'");
    view = finder.findRequiredView(source, R.id.activity_deal_product_detail_confirm,
        "field 'confirmTextView'");
    target.confirmTextView =
        (TextView) finder.castView(view, R.id.activity_deal_product_detail_confirm,
            "field 'confirmTextView'");
    view = finder.findRequiredView(source, R.id.activity_deal_product_detail_cancel,
        "field 'cancelTextView'");
    target.cancelTextView =
        (TextView) finder.castView(view, R.id.activity_deal_product_detail_cancel,
            "field 'cancelTextView'");
  }

  /**
   * Clears every field set in bind, so the activity keeps no references to views after unbinding;
   * any new binding must be added to both lists.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.titleTextView = null;
    target.informationTextView = null;
    target.skuWidgetView = null;
    target.skuWidgetTitleTextView = null;
    target.skuWidgetValueTextView = null;
    target.skuWidgetActionTextView = null;
    target.quantityWidgetView = null;
    target.horizontalPicker = null;
    target.confirmTextView = null;
    target.cancelTextView = null;
  }
}
