/*
 * Binds eleven view fields of a ProfileView to children found by resource id in a source view, and
 * clears them again. ButterKnife.bind(this) in ProfileView.initView reaches bind, so the fields
 * are filled before any other ProfileView code reads them. unbind sets every field back to null so
 * the target stops holding the views.
 */
package es.landeto.letsbonus.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class ProfileView$$ViewBinder<T extends ProfileView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description if the id is
   * missing. Fields typed TextView or ImageView also go through castView, so a wrong widget type
   * in the layout is reported against that field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_messages, "field 'viewMessages'");
    target.viewMessages = (TextView) finder.castView(view, R.id.item_menu_header_messages, "field 'viewMessages'");
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_tickets, "field 'viewTickets'");
    target.viewTickets = (TextView) finder.castView(view, R.id.item_menu_header_tickets, "field 'viewTickets'");
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_city, "field 'viewCity'");
    target.viewCity = (TextView) finder.castView(view, R.id.item_menu_header_city, "field 'viewCity'");
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_name, "field 'viewName'");
    target.viewName = (TextView) finder.castView(view, R.id.item_menu_header_name, "field 'viewName'");
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_credit, "field 'viewCredit'");
    target.viewCredit = (TextView) finder.castView(view, R.id.item_menu_header_credit, "field 'viewCredit'");
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_credit_number, "field 'viewCreditNumber'");
    target.viewCreditNumber = (TextView) finder.castView(view, R.id.item_menu_header_credit_number, "field 'viewCreditNumber'");
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_horizontal_line, "field 'viewHLine'");
    // Fields declared as plain View need no cast and take the found view as it is.
    target.viewHLine = view;
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_vertical_line, "field 'viewVLine'");
    target.viewVLine = view;
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_settings, "field 'viewSettings'");
    target.viewSettings = view;
    view = (View) finder.findRequiredView(source, R.id.item_menu_header_logo, "field 'viewLogo'");
    target.viewLogo = (ImageView) finder.castView(view, R.id.item_menu_header_logo, "field 'viewLogo'");
    view = (View) finder.findRequiredView(source, R.id.navigation_header_container_profile, "field 'background'");
    target.background = view;
  }

  /**
   * Clears the same eleven fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.viewMessages = null;
    target.viewTickets = null;
    target.viewCity = null;
    target.viewName = null;
    target.viewCredit = null;
    target.viewCreditNumber = null;
    target.viewHLine = null;
    target.viewVLine = null;
    target.viewSettings = null;
    target.viewLogo = null;
    target.background = null;
  }
}
