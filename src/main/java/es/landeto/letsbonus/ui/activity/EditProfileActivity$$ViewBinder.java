/*
 * Connects the profile editing screen's views to the activity. Each required view is found in the
 * source and cast into its field. Each clickable one gets a debouncing listener that forwards to
 * an activity method. The city text field and the separate city picker call two different methods,
 * while both gender buttons share one handler. unbind nulls the eight fields and leaves the
 * listeners in place.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class EditProfileActivity$$ViewBinder<T extends es.landeto.letsbonus.ui.activity.EditProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_edit_profile_name, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.activity_edit_profile_name, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.activity_edit_profile_surname, "field 'editTextSurname'");
    target.editTextSurname = finder.castView(view, R.id.activity_edit_profile_surname, "field 'editTextSurname'");
    view = finder.findRequiredView(source, R.id.activity_edit_profile_email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.activity_edit_profile_email, "field 'editTextEmail'");
    // The same looked-up view is used for the field and as the click target, so the listener is
    // set on the EditText itself.
    view = finder.findRequiredView(source, R.id.activity_edit_profile_city_field, "field 'editTextCity' and method 'pickCity2'");
    target.editTextCity = finder.castView(view, R.id.activity_edit_profile_city_field, "field 'editTextCity'");
    // The debouncing listener ignores a click that follows another before it is re-enabled, so a
    // quick double tap opens the picker once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pickCity2(view);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_edit_profile_date, "field 'editTextDate' and method 'pickDate'");
    target.editTextDate = finder.castView(view, R.id.activity_edit_profile_date, "field 'editTextDate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pickDate(view);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_edit_profile_male, "field 'radioButtonMale' and method 'radioGroupUpdate'");
    target.radioButtonMale = finder.castView(view, R.id.activity_edit_profile_male, "field 'radioButtonMale'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          // castParam casts the clicked view to RadioButton for radioGroupUpdate's first
          // parameter; the method and listener names let a wrong type fail with a readable
          // message.
          target.radioGroupUpdate(finder.<RadioButton>castParam(view, "doClick", 0, "radioGroupUpdate", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.activity_edit_profile_female, "field 'radioButtonFemale' and method 'radioGroupUpdate'");
    target.radioButtonFemale = finder.castView(view, R.id.activity_edit_profile_female, "field 'radioButtonFemale'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.radioGroupUpdate(finder.<RadioButton>castParam(view, "doClick", 0, "radioGroupUpdate", 0));
        }
      });
    // The picker is bound only for its click and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.activity_edit_profile_city_picker, "method 'pickCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pickCity(view);
        }
      });
  }

  /**
   * Only the eight fields are nulled; the listeners set in bind stay on their views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.editTextName = null;
    target.editTextSurname = null;
    target.editTextEmail = null;
    target.editTextCity = null;
    target.editTextDate = null;
    target.radioButtonMale = null;
    target.radioButtonFemale = null;

  }
}
