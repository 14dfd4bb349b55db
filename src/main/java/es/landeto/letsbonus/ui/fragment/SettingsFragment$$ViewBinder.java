/*
 * Connects the settings layout's views to a SettingsFragment. bind looks up each required view by
 * resource id in source and stores three of them in the fragment's fields, casting where the field
 * type needs it. It also attaches debounced click listeners that forward to the fragment's five
 * click methods. unbind clears only the stored fields.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class SettingsFragment$$ViewBinder<T extends es.landeto.letsbonus.ui.fragment.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the field or method the id serves, which
    // findRequiredView and castView use when reporting a missing view or a wrong type.
    view = finder.findRequiredView(source, R.id.fragment_settings_enable_push, "field 'enablePushASwitch'");
    // castView converts the found view to the field's declared type, Switch here and TextView for
    // the version line.
    target.enablePushASwitch = finder.castView(view, R.id.fragment_settings_enable_push, "field 'enablePushASwitch'");
    view = finder.findRequiredView(source, R.id.fragment_settings_version, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.fragment_settings_version, "field 'versionTextView'");
    view = finder.findRequiredView(source, R.id.fragment_settings_logout, "field 'logoutView' and method 'onClickLogout'");
    // logoutView is declared as a plain View, so it is stored without castView, and the same view
    // then gets the logout listener.
    target.logoutView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // re-enabled, so a quick double tap does not fire onClickLogout twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickLogout(p0);
        }
      });
    // The terms, policy, contact and rate views are only given listeners and are not kept in
    // fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.fragment_settings_terms, "method 'onClickTerms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickTerms(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_settings_policy, "method 'onClickPolicy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickPolicy(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_settings_contact, "method 'onClickContact'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickContact(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_settings_rate, "method 'onClickRate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickRate(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the three stored references are nulled; the listeners set in bind stay on their views.
    target.enablePushASwitch = null;
    target.versionTextView = null;
    target.logoutView = null;
  }
}
