/*
 * Connects the tickets layout to a TicketsFragment. bind finds four required views by id, casts
 * each to its field's type and stores it, then gives the go-to-offers view a debounced listener
 * that calls gotoOffers. unbind nulls the four stored fields.
 */
package es.landeto.letsbonus.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class TicketsFragment$$ViewBinder<T extends es.landeto.letsbonus.ui.fragment.TicketsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    // castView checks that the found view fits the field type, RelativeLayout for the empty-state
    // panel and TextView for the credit message below.
    view = finder.findRequiredView(source, R.id.no_tickets_feedback, "field 'feedbackView'");
    target.feedbackView = finder.castView(view, R.id.no_tickets_feedback, "field 'feedbackView'");
    view = finder.findRequiredView(source, R.id.framgnet_tickets_message_credit, "field 'creditView'");
    target.creditView = finder.castView(view, R.id.framgnet_tickets_message_credit, "field 'creditView'");
    // The go-to-offers view is only listened to and not stored, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.fragment_tickets_go_to_offers, "method 'gotoOffers'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.gotoOffers(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the four field references are cleared; the listener on the offers view stays attached.
    target.viewPager = null;
    target.tabLayout = null;
    target.feedbackView = null;
    target.creditView = null;
  }
}
