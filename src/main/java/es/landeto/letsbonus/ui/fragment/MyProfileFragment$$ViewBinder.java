/*
 * Connects MyProfileFragment's view fields and click handlers to the views of an inflated layout,
 * and later lets those fields go again. bind looks up each required view by resource id through
 * the Finder, casts it to the field's declared type where needed and assigns it straight onto the
 * target. Four of the views also get a DebouncingOnClickListener that forwards clicks to a target
 * method. unbind sets all thirteen fields back to null so the fragment no longer references the
 * views.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class MyProfileFragment$$ViewBinder<T extends es.landeto.letsbonus.ui.fragment.MyProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each field assignment or listener must use it before
    // the next findRequiredView overwrites it.
    View view;
    // findRequiredView throws when no view with this id exists under source; the quoted text names
    // the member in that error message.
    view = finder.findRequiredView(source, R.id.item_menu_header_name, "field 'viewName'");
    target.viewName = finder.castView(view, R.id.item_menu_header_name, "field 'viewName'");
    // The description names both a field and a method because the same city view is stored and
    // also given a click listener below.
    view = finder.findRequiredView(source, R.id.item_menu_header_city, "field 'viewCity' and method 'onNavigationCityPicker'");
    target.viewCity = finder.castView(view, R.id.item_menu_header_city, "field 'viewCity'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a fast double tap runs the
    // handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // onNavigationCityPicker takes no argument, so the clicked view p0 is dropped here,
          // while the other handlers receive it.
          target.onNavigationCityPicker();
        }
      });
    view = finder.findRequiredView(source, R.id.item_menu_header_messages, "field 'viewMessages' and method 'onMessagesHeaderClicked'");
    target.viewMessages = finder.castView(view, R.id.item_menu_header_messages, "field 'viewMessages'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onMessagesHeaderClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_menu_header_tickets, "field 'viewTickets' and method 'onTicketsHeaderClicked'");
    target.viewTickets = finder.castView(view, R.id.item_menu_header_tickets, "field 'viewTickets'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onTicketsHeaderClicked(p0);
        }
      });
    // containerView is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.navigation_header_container_profile, "field 'containerView'");
    target.containerView = view;
    view = finder.findRequiredView(source, R.id.activity_edit_profile_name, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.activity_edit_profile_name, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.activity_edit_profile_surname, "field 'editTextSurname'");
    target.editTextSurname = finder.castView(view, R.id.activity_edit_profile_surname, "field 'editTextSurname'");
    view = finder.findRequiredView(source, R.id.activity_edit_profile_email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.activity_edit_profile_email, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.activity_edit_profile_date, "field 'editTextDate'");
    target.editTextDate = finder.castView(view, R.id.activity_edit_profile_date, "field 'editTextDate'");
    // settingsView is also a plain View and needs no cast.
    view = finder.findRequiredView(source, R.id.item_menu_header_settings, "field 'settingsView'");
    target.settingsView = view;
    view = finder.findRequiredView(source, R.id.item_menu_header_logo, "field 'viewLogo'");
    target.viewLogo = finder.castView(view, R.id.item_menu_header_logo, "field 'viewLogo'");
    view = finder.findRequiredView(source, R.id.fragment_my_profile_profile_view, "field 'profileView'");
    target.profileView = finder.castView(view, R.id.fragment_my_profile_profile_view, "field 'profileView'");
    view = finder.findRequiredView(source, R.id.fragment_my_profile_credit_table, "field 'profileViewCreditLinesTable'");
    target.profileViewCreditLinesTable = finder.castView(view, R.id.fragment_my_profile_credit_table, "field 'profileViewCreditLinesTable'");
    // Only a click handler is bound for the logout view; no field holds it, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.fragment_my_profile_logout, "method 'logoutClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.logoutClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.viewName = null;
    target.viewCity = null;
    target.viewMessages = null;
    target.viewTickets = null;
    target.containerView = null;
    target.editTextName = null;
    target.editTextSurname = null;
    target.editTextEmail = null;
    target.editTextDate = null;
    target.settingsView = null;
    target.viewLogo = null;
    target.profileView = null;
    target.profileViewCreditLinesTable = null;
  }
}
