/*
 * Connects the header fragment's view fields to an inflated layout and disconnects them again.
 * bind looks up each required view by resource id, casts it to the field's type and stores it on
 * the target. It also attaches a click listener to the rating bar that calls the target's
 * onRatingClick. unbind nulls every field so the fragment no longer holds those views.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;

public class DealHeaderFragment$$ViewBinder<T extends DealHeaderFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If a required view is missing, ButterKnife throws, and this description string names the
    // field in the error message.
    view = finder.findRequiredView(source, R.id.fragment_deal_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.fragment_deal_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.fragment_deal_header_travel_icons, "field 'linearLayoutIcons'");
    target.linearLayoutIcons = finder.castView(view, R.id.fragment_deal_header_travel_icons, "field 'linearLayoutIcons'");
    view = finder.findRequiredView(source, R.id.fragment_deal_header_quantity_widget_layout, "field 'quantityWidgetLayout'");
    target.quantityWidgetLayout = finder.castView(view, R.id.fragment_deal_header_quantity_widget_layout, "field 'quantityWidgetLayout'");
    view = finder.findRequiredView(source, R.id.item_layout_product_quantity_horizontal_picker, "field 'horizontalPicker'");
    target.horizontalPicker = finder.castView(view, R.id.item_layout_product_quantity_horizontal_picker, "field 'horizontalPicker'");
    view = finder.findRequiredView(source, R.id.fragment_deal_rating, "field 'ratingView' and method 'onRatingClick'");
    target.ratingView = finder.castView(view, R.id.fragment_deal_rating, "field 'ratingView'");
    // DebouncingOnClickListener drops rapid repeat clicks, so onRatingClick runs at most once per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_deal_rating_holder, "field 'ratingContainer'");
    // ratingContainer is declared as a plain View, so it is stored without a cast.
    target.ratingContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_deal_rating_count, "field 'ratingCountView'");
    target.ratingCountView = finder.castView(view, R.id.fragment_deal_rating_count, "field 'ratingCountView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views; the rating bar keeps its click listener until the
    // view itself is discarded.
    target.textViewTitle = null;
    target.linearLayoutIcons = null;
    target.quantityWidgetLayout = null;
    target.horizontalPicker = null;
    target.ratingView = null;
    target.ratingContainer = null;
    target.ratingCountView = null;
  }
}
