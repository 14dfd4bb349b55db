/*
 * ButterKnife binder for the password-reset screen. It binds the toolbar and the email field, and
 * gives the send button a debounced click listener that calls send with the clicked view.
 * findRequiredView fails if any of these ids is missing from the layout.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class PasswordForgotActivity$$ViewBinder<T extends PasswordForgotActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_password_forgot_email, "field 'email'");
    target.email = finder.castView(view, R.id.activity_password_forgot_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.activity_password_forgot_send, "method 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.send(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here, and the send button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.email = null;
  }
}
