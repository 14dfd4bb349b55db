/*
 * Binds the views of a TicketsListFragment layout to its fields and wires the offers button to
 * gotoOffers, using ButterKnife's Finder. bind looks up each required view by id, casts it to the
 * field's type and assigns it; unbind clears the three view fields again.
 */
package es.landeto.letsbonus.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class TicketsListFragment$$ViewBinder<T extends es.landeto.letsbonus.ui.fragment.TicketsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the layout has no view with
    // this id, so a renamed id surfaces at bind time.
    view = finder.findRequiredView(source, R.id.fragment_tickets_list_card_list, "field 'recyclerViewTickets'");
    target.recyclerViewTickets = finder.castView(view, R.id.fragment_tickets_list_card_list, "field 'recyclerViewTickets'");
    view = finder.findRequiredView(source, R.id.item_tickets_empty, "field 'emptyView'");
    // emptyView is declared as a plain View, so it is assigned without a cast.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.framgnet_tickets_message_credit, "field 'creditView'");
    target.creditView = finder.castView(view, R.id.framgnet_tickets_message_credit, "field 'creditView'");
    view = finder.findRequiredView(source, R.id.fragment_tickets_go_to_offers, "method 'gotoOffers'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not run
    // gotoOffers twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoOffers(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays set on the offers button view.
   */
  @Override public void unbind(T target) {
    target.recyclerViewTickets = null;
    target.emptyView = null;
    target.creditView = null;
  }
}
