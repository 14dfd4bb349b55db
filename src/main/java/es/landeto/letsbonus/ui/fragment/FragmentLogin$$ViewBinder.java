/*
 * Connects the login fragment to its layout. bind looks up the email and password inputs and
 * stores them in the fragment's fields. It then attaches click handlers to the forgot-password,
 * Facebook and login views, and each handler calls the matching fragment method. unbind clears the
 * stored fields.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class FragmentLogin$$ViewBinder<T extends FragmentLogin> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the given description when the layout lacks
    // this id, so each id used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.activity_login_email, "field 'email'");
    target.email = finder.castView(view, R.id.activity_login_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.activity_login_password, "field 'password'");
    target.password = finder.castView(view, R.id.activity_login_password, "field 'password'");
    view = finder.findRequiredView(source, R.id.activity_login_forgot_password, "method 'forgotPasswordClick'");
    // The debouncing listener drops rapid repeat clicks, so one tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.forgotPasswordClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_facebook_login, "method 'loginClickFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.loginClickFacebook(view);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_login, "method 'loginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.loginClick(view);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.email = null;
    target.password = null;
  }
}
