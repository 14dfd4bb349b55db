/*
 * Binds the list and header views of the shared picker layout into CountryPickerFragment's fields,
 * and clears them on unbind.
 */
package es.landeto.letsbonus.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class CountryPickerFragment$$ViewBinder<T extends CountryPickerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Only two views are bound here; the country picker does not use the overlay view that the
   * category picker binds.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_category_picker_list, "field 'linearLayoutCategory'");
    target.linearLayoutCategory = finder.castView(view, R.id.fragment_category_picker_list, "field 'linearLayoutCategory'");
    view = finder.findRequiredView(source, R.id.fragment_category_picker_selected, "field 'relativeLayoutSelected'");
    target.relativeLayoutSelected = finder.castView(view, R.id.fragment_category_picker_selected, "field 'relativeLayoutSelected'");
  }

  /**
   * Clearing the fields lets the old view hierarchy be released.
   */
  @Override public void unbind(final T target) {
    target.linearLayoutCategory = null;
    target.relativeLayoutSelected = null;
  }
}
