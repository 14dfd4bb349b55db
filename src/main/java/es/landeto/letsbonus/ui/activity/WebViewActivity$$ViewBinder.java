/*
 * Binds WebViewActivity's toolbar field for ButterKnife: bind finds the required tool_bar view in
 * the source, failing if it is absent, and casts it into the field; unbind sets the field back to
 * null.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class WebViewActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
