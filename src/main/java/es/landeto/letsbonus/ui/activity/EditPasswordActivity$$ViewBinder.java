/*
 * Finds the toolbar in the given source, casts it into the activity's toolbar field and clears
 * that field on unbind; if the id is missing, findRequiredView fails and names the field.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class EditPasswordActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.EditPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;

  }
}
