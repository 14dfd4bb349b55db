/*
 * Fills the login screen's toolbar and two text fields from the source. It attaches click handlers
 * to the forgot password, login and register controls, each passing the clicked view to the
 * matching activity method. The three click-only views get no fields, so unbind clears just the
 * toolbar and the two text fields.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class LoginActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_login_email, "field 'email'");
    target.email = finder.castView(view, R.id.activity_login_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.activity_login_password, "field 'password'");
    target.password = finder.castView(view, R.id.activity_login_password, "field 'password'");
    view = finder.findRequiredView(source, R.id.activity_login_forgot_password, "method 'forgotPasswordClick'");
    // Debouncing keeps a fast double tap from running a handler twice in a row, for example
    // sending two login requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.forgotPasswordClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_login_login, "method 'loginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.loginClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_login_register, "method 'registerClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.registerClick(view);
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.email = null;
    target.password = null;

  }
}
