/*
 * Connects each view field of the deal screen to the widget with the matching layout id, and
 * attaches the buy button's click handler. unbind later clears those same fields. bind must run
 * once the target's layout is in place, because every lookup is required and a missing id stops
 * binding with an error that names the field.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.widget.SlidingTabLayout;

public class DealBaseActivity$$ViewBinder<T extends DealBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error raised when the id is not found in source.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    // castView converts the found View to the field's declared type; fields declared as plain View
    // are assigned without it.
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.deal_title_layout, "field 'relativeLayout'");
    target.relativeLayout = view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'overlayView'");
    target.overlayView = view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.pager_wrapper, "field 'pageWrapper'");
    target.pageWrapper = view;
    view = finder.findRequiredView(source, R.id.activity_deal_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.activity_deal_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.activity_deal_old_price, "field 'textViewOldPrice'");
    target.textViewOldPrice = finder.castView(view, R.id.activity_deal_old_price, "field 'textViewOldPrice'");
    view = finder.findRequiredView(source, R.id.activity_deal_price, "field 'textViewPrice'");
    target.textViewPrice = finder.castView(view, R.id.activity_deal_price, "field 'textViewPrice'");
    view = finder.findRequiredView(source, R.id.activity_deal_buy, "field 'buyView' and method 'buyClick'");
    target.buyView = finder.castView(view, R.id.activity_deal_buy, "field 'buyView'");
    // The handler goes on the same view stored in buyView; the debouncing base class filters rapid
    // repeated taps before they reach buyClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.buyClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listener stays attached to the view itself.
    target.toolbar = null;
    target.relativeLayout = null;
    target.overlayView = null;
    target.mPager = null;
    target.mSlidingTabLayout = null;
    target.pageWrapper = null;
    target.layout = null;
    target.textViewOldPrice = null;
    target.textViewPrice = null;
    target.buyView = null;
  }
}
