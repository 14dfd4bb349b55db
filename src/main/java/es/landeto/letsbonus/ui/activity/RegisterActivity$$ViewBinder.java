/*
 * ButterKnife binder for the registration form. It assigns each text field and the terms label to
 * the activity, and attaches debounced click listeners that forward taps to the activity's handler
 * methods. Some views are both bound and clickable: the city and date fields store a reference and
 * also open their pickers. The male and female radio buttons share one handler, which receives the
 * clicked view cast to RadioButton. unbind clears only the field references.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_register_name, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.activity_register_name, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.activity_register_surname, "field 'editTextSurname'");
    target.editTextSurname = finder.castView(view, R.id.activity_register_surname, "field 'editTextSurname'");
    view = finder.findRequiredView(source, R.id.activity_register_email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.activity_register_email, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.activity_register_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.activity_register_password, "field 'editTextPassword'");
    // The city text field is bound as a field and also made clickable, and pickCity2 reaches the
    // same presenter call as the separate city picker below.
    view = finder.findRequiredView(source, R.id.activity_register_city_field, "field 'editTextCity' and method 'pickCity2'");
    target.editTextCity = finder.castView(view, R.id.activity_register_city_field, "field 'editTextCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pickCity2(p0);
      }
    });
    // Tapping the date field calls pickDate, which asks the presenter to open the calendar instead
    // of relying on typing.
    view = finder.findRequiredView(source, R.id.activity_register_date, "field 'editTextDate' and method 'pickDate'");
    target.editTextDate = finder.castView(view, R.id.activity_register_date, "field 'editTextDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pickDate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_register_terms, "field 'textViewTerms'");
    target.textViewTerms = finder.castView(view, R.id.activity_register_terms, "field 'textViewTerms'");
    // The register button has no field; it only forwards its click to register.
    view = finder.findRequiredView(source, R.id.activity_register_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.register(p0);
      }
    });
    // A second way to open the city picker, through pickCity instead of pickCity2.
    view = finder.findRequiredView(source, R.id.activity_register_city_picker, "method 'pickCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pickCity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_register_male, "method 'radioGroupUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam converts the plain View passed to doClick into the RadioButton type that
        // radioGroupUpdate expects.
        target.radioGroupUpdate((RadioButton) finder.castParam(p0, "doClick", 0, "radioGroupUpdate", 0));
      }
    });
    // The female button uses the same handler, which tells the two apart by view id.
    view = finder.findRequiredView(source, R.id.activity_register_female, "method 'radioGroupUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.radioGroupUpdate((RadioButton) finder.castParam(p0, "doClick", 0, "radioGroupUpdate", 0));
      }
    });
  }

  /**
   * Listeners set in bind stay on their views, and only the field references are nulled.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.editTextName = null;
    target.editTextSurname = null;
    target.editTextEmail = null;
    target.editTextPassword = null;
    target.editTextCity = null;
    target.editTextDate = null;
    target.textViewTerms = null;
  }
}
