/*
 * Wires the shop-address screen's views into the activity's fields and click handlers through
 * ButterKnife's Finder, and clears those fields again on unbind. bind looks up each view by
 * resource id in the source, casts it to the field's type and assigns it. The region field, the
 * region picker and the save button also get debounced click listeners that forward to pickRegion
 * or acceptOnClick on the target. unbind nulls each field that bind assigned but leaves the
 * listeners on their views.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class ShopAddressActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.ShopAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from the source, so every id used here must
   * exist in the bound layout; the quoted description is what that error message names.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_name, "field 'nameTextView'");
    target.nameTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_surname, "field 'surnameTextView'");
    target.surnameTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_surname, "field 'surnameTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_address, "field 'addressTextView'");
    target.addressTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_address, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_number, "field 'numberTextView'");
    target.numberTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_number, "field 'numberTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_floor, "field 'floorTextView'");
    target.floorTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_floor, "field 'floorTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_door, "field 'doorTextView'");
    target.doorTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_door, "field 'doorTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_town, "field 'townTextView'");
    target.townTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_town, "field 'townTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_postal_code, "field 'postalCodeTextView'");
    target.postalCodeTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_postal_code, "field 'postalCodeTextView'");
    view = finder.findRequiredView(source, R.id.activity_shop_address_field_phone, "field 'phoneTextView'");
    target.phoneTextView = (TextView) finder.castView(view, R.id.activity_shop_address_field_phone, "field 'phoneTextView'");
    // The region field is both a bound field and a click target, so its description names the
    // field and the method, and the same view object receives the listener below.
    view = finder.findRequiredView(source, R.id.activity_shop_address_region_field, "field 'regionTextView' and method 'pickRegion'");
    target.regionTextView = (TextView) finder.castView(view, R.id.activity_shop_address_region_field, "field 'regionTextView'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not open two region dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pickRegion(p0);
      }
    });
    // The picker has no field, only a click handler, and it calls the same pickRegion as the
    // region field, so tapping either view opens the same chooser.
    view = finder.findRequiredView(source, R.id.activity_shop_address_region_picker, "method 'pickRegion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pickRegion(p0);
      }
    });
    // The save button forwards to acceptOnClick, which validates the form, caches the address and
    // returns it to the caller.
    view = finder.findRequiredView(source, R.id.activity_shop_address_save, "method 'acceptOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.acceptOnClick(p0);
      }
    });
  }

  /**
   * Only the fields assigned in bind are cleared; the click listeners set there stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.nameTextView = null;
    target.surnameTextView = null;
    target.addressTextView = null;
    target.numberTextView = null;
    target.floorTextView = null;
    target.doorTextView = null;
    target.townTextView = null;
    target.postalCodeTextView = null;
    target.phoneTextView = null;
    target.regionTextView = null;
  }
}
