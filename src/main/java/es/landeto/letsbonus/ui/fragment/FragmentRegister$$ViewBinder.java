/*
 * Connects the registration fragment to its layout. bind stores seven views in the fragment's
 * fields and attaches click handlers. The city field and the date field are both stored and
 * clickable, while the Facebook, register and city-picker views only call methods. The male and
 * female options both call radioGroupUpdate. unbind clears the seven fields but leaves the
 * listeners in place.
 */
package es.landeto.letsbonus.ui.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import es.landeto.letsbonus.R;

public class FragmentRegister$$ViewBinder<T extends FragmentRegister> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error quoting its description if the id is missing from the
    // layout, so all twelve ids looked up here are required.
    view = finder.findRequiredView(source, R.id.activity_register_name, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.activity_register_name, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.activity_register_surname, "field 'editTextSurname'");
    target.editTextSurname = finder.castView(view, R.id.activity_register_surname, "field 'editTextSurname'");
    view = finder.findRequiredView(source, R.id.activity_register_email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.activity_register_email, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.activity_register_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.activity_register_password, "field 'editTextPassword'");
    // The same view serves as the stored city field and as a second trigger for the city picker,
    // so tapping the text field opens the picker just as the picker button does.
    view = finder.findRequiredView(source, R.id.activity_register_city_field, "field 'editTextCity' and method 'pickCity2'");
    target.editTextCity = finder.castView(view, R.id.activity_register_city_field, "field 'editTextCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.pickCity2(view);
      }
    });
    // The date field is likewise both stored and a click target that calls pickDate.
    view = finder.findRequiredView(source, R.id.activity_register_date, "field 'editTextDate' and method 'pickDate'");
    target.editTextDate = finder.castView(view, R.id.activity_register_date, "field 'editTextDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.pickDate(view);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_register_terms, "field 'textViewTerms'");
    target.textViewTerms = finder.castView(view, R.id.activity_register_terms, "field 'textViewTerms'");
    view = finder.findRequiredView(source, R.id.activity_facebook_login, "method 'loginClickFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.loginClickFacebook(view);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_register_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.register(view);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_register_city_picker, "method 'pickCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.pickCity(view);
      }
    });
    // castParam converts the clicked View to a RadioButton before the call and fails with an error
    // naming doClick and radioGroupUpdate if the view is of another type. The same handler is
    // attached to both gender options, so radioGroupUpdate tells them apart by id.
    view = finder.findRequiredView(source, R.id.activity_register_male, "method 'radioGroupUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.radioGroupUpdate(
          finder.<RadioButton>castParam(view, "doClick", 0, "radioGroupUpdate", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.activity_register_female, "method 'radioGroupUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.radioGroupUpdate(
          finder.<RadioButton>castParam(view, "doClick", 0, "radioGroupUpdate", 0));
      }
    });
  }

  /**
   * Only fields are cleared; the listeners registered in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.editTextName = null;
    target.editTextSurname = null;
    target.editTextEmail = null;
    target.editTextPassword = null;
    target.editTextCity = null;
    target.editTextDate = null;
    target.textViewTerms = null;
  }
}
