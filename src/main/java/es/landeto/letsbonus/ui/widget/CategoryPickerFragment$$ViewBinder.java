/*
 * Binds the three views of the category picker layout into the matching package-visible fields of
 * CategoryPickerFragment, and clears them again on unbind.
 */
package es.landeto.letsbonus.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class CategoryPickerFragment$$ViewBinder<T extends CategoryPickerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids makes ButterKnife fail with an
   * error that names the field; castView converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_category_picker_fake_click, "field 'fakeClickView'");
    target.fakeClickView = view;
    view = finder.findRequiredView(source, R.id.fragment_category_picker_list, "field 'linearLayoutCategory'");
    target.linearLayoutCategory = finder.castView(view, R.id.fragment_category_picker_list, "field 'linearLayoutCategory'");
    view = finder.findRequiredView(source, R.id.fragment_category_picker_selected, "field 'relativeLayoutSelected'");
    target.relativeLayoutSelected = finder.castView(view, R.id.fragment_category_picker_selected, "field 'relativeLayoutSelected'");
  }

  /**
   * Dropping the references lets the fragment's old view hierarchy be released once it is
   * destroyed.
   */
  @Override public void unbind(final T target) {
    target.fakeClickView = null;
    target.linearLayoutCategory = null;
    target.relativeLayoutSelected = null;
  }
}
