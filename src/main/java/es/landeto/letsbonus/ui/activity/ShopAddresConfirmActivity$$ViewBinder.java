/*
 * Wires ShopAddresConfirmActivity's toolbar and steps view from the source by id and attaches its
 * continue handler; unbind clears the two fields but leaves the listener on the button.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class ShopAddresConfirmActivity$$ViewBinder<T extends ShopAddresConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_confirm_steps, "field 'stepsView'");
    target.stepsView = view;
    view = finder.findRequiredView(source, R.id.activity_shop_address_confirm_continue, "method 'onClickContinue'");
    // The debouncing listener drops clicks arriving before it re-enables itself after the first,
    // so a quick double tap calls onClickContinue once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(final View p0) {
        target.onClickContinue(p0);
      }
    });
  }

  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.stepsView = null;
  }
}
