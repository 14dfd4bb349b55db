/*
 * Copies view references from an inflated deal-information layout into the public fields of a
 * DealDetailInformationFragment, and clears them again. bind looks up each field's id on the given
 * source through the ButterKnife finder, so it must run before the fragment reads any of these
 * fields. unbind must run once that view hierarchy is gone. The field names passed as strings only
 * label lookup errors; they do not affect which view is found.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class DealDetailInformationFragment$$ViewBinder<T extends DealDetailInformationFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout without one of these ids fails here rather
     * than leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_text_layout, "field 'textLayout'");
        target.textLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_product_list_layout, "field 'productListLayout'");
        target.productListLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_conditions_layout, "field 'conditionsLayout'");
        target.conditionsLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_location_layout, "field 'locationLayout'");
        target.locationLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_map, "field 'mapLayout'");
        target.mapLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_extra_layout, "field 'extraLayout'");
        // Fields typed as LinearLayout or TextView go through castView, which checks the view's
        // type; fields typed as plain View are assigned directly.
        target.extraLayout = (LinearLayout) finder.castView(view, R.id.fragment_deal_detail_information_extra_layout, "field 'extraLayout'");
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_highlights_description, "field 'highlightsdescriptionTextView'");
        target.highlightsdescriptionTextView = (TextView) finder.castView(view, R.id.fragment_deal_detail_information_highlights_description, "field 'highlightsdescriptionTextView'");
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_conditions_text, "field 'conditionsTextView'");
        target.conditionsTextView = (TextView) finder.castView(view, R.id.fragment_deal_detail_information_conditions_text, "field 'conditionsTextView'");
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_location_placename, "field 'locationPlacenameTextView'");
        target.locationPlacenameTextView = (TextView) finder.castView(view, R.id.fragment_deal_detail_information_location_placename, "field 'locationPlacenameTextView'");
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_location_address, "field 'locationAddressTextView'");
        target.locationAddressTextView = (TextView) finder.castView(view, R.id.fragment_deal_detail_information_location_address, "field 'locationAddressTextView'");
        view = finder.findRequiredView(source, R.id.fragment_deal_detail_information_helper_view, "field 'productHelperView'");
        target.productHelperView = view;
        // This id lacks the information prefix of the others, but it is searched on the same
        // source, so the inflated layout must contain it.
        view = finder.findRequiredView(source, R.id.fragment_deal_product_list_layout_list, "field 'linearLayout'");
        target.linearLayout = (LinearLayout) finder.castView(view, R.id.fragment_deal_product_list_layout_list, "field 'linearLayout'");
    }

    /**
     * Nulls all twelve fields set by bind, so the fragment no longer holds the destroyed views;
     * any use of them before the next bind throws a NullPointerException.
     */
    @Override public void unbind(T target) {
        target.textLayout = null;
        target.productListLayout = null;
        target.conditionsLayout = null;
        target.locationLayout = null;
        target.mapLayout = null;
        target.extraLayout = null;
        target.highlightsdescriptionTextView = null;
        target.conditionsTextView = null;
        target.locationPlacenameTextView = null;
        target.locationAddressTextView = null;
        target.productHelperView = null;
        target.linearLayout = null;
    }
}
