/*
 * Lets the user edit profile data. The presenter fills the form at start through the set methods.
 * Gender and date reach the presenter as they change, through radioGroupUpdate and onDatePick.
 * Name, surname and email are read only when the save menu item is chosen. ButterKnife.bind in
 * onCreate applies the click annotations. The date dialog answers through the OnDatePickListener
 * interface this class implements.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.presenter.EditProfilePresenter;
import es.landeto.letsbonus.ui.widget.DatePickerFragment;

public class EditProfileActivity extends BaseActivity implements DatePickerFragment.OnDatePickListener {

    @Bind(R.id.tool_bar) Toolbar toolbar;

    @Bind(R.id.activity_edit_profile_name) public EditText editTextName;
    @Bind(R.id.activity_edit_profile_surname) public EditText editTextSurname;
    @Bind(R.id.activity_edit_profile_email) public EditText editTextEmail;
    @Bind(R.id.activity_edit_profile_city_field) public EditText editTextCity;
    @Bind(R.id.activity_edit_profile_date) public EditText editTextDate;
    @Bind(R.id.activity_edit_profile_male) public RadioButton radioButtonMale;
    @Bind(R.id.activity_edit_profile_female) public RadioButton radioButtonFemale;

    EditProfilePresenter presenter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Every click handler and callback calls this presenter, which is created right after
        // binding and before showUserInfo.
        presenter = new EditProfilePresenter(this);
        presenter.showUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Only the three text fields are read here; date and gender go to the presenter
            // separately through their own handlers.
            case R.id.menu_edit_profile_save:
                presenter.updateUser(editTextName.getText().toString(),
                                     editTextSurname.getText().toString(),
                                     editTextEmail.getText().toString());
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @OnClick(R.id.activity_edit_profile_date)
    public void pickDate(View v) {
        // The listener is set before show, so a pick is always reported back. The initial date
        // from the presenter is applied after show, and the fragment is tagged "datePicker" in the
        // manager.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setCallbackListener(this);
        newFragment.show(getSupportFragmentManager(), "datePicker");
        newFragment.setInitialDate(presenter.getYear(), presenter.getMonth(), presenter.getDay());
    }

    @OnClick(R.id.activity_edit_profile_city_picker)
    public void pickCity(View v) {
        presenter.showCityPicker();
    }

    /**
     * Tapping the city text field and tapping the separate picker control both call
     * showCityPicker.
     */
    @OnClick(R.id.activity_edit_profile_city_field)
    public void pickCity2(View v) {
        presenter.showCityPicker();
    }

    @OnClick({R.id.activity_edit_profile_male, R.id.activity_edit_profile_female})
    public void radioGroupUpdate(RadioButton button) {

        // The state is read after the click: a checked male button sends "H" and a checked female
        // button sends "M", while an unchecked button sends nothing.
        boolean checked = button.isChecked();

        switch (button.getId()) {
            case R.id.activity_edit_profile_male:
                if (checked)
                    presenter.setGender("H");
                break;
            case R.id.activity_edit_profile_female:
                if (checked)
                    presenter.setGender("M");
                break;
        }
    }

    /**
     * Callback from DatePickerFragment; the three values go to the presenter unchanged.
     */
    @Override
    public void onDatePick(int year, int month, int day) {
        presenter.setDate(year, month, day);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter with no filtering by request or result code here.
        presenter.handleResult(requestCode, resultCode, data);
    }

    public void setName(String name) {
        editTextName.setText(name);
    }

    public void setSurname(String surname) {
        editTextSurname.setText(surname);
    }

    public void setEmail(String email) {
        editTextEmail.setText(email);
    }

    public void setDate(String date) {
        editTextDate.setText(date);
    }

    /**
     * true checks the male button and false checks the female one; the chosen button is marked
     * selected as well as checked, and the other button is not touched here.
     */
    public void setGenderMale(boolean value) {
        if (value) {
            radioButtonMale.setSelected(true);
            radioButtonMale.setChecked(true);
        } else {
            radioButtonFemale.setSelected(true);
            radioButtonFemale.setChecked(true);
        }
    }

    public void setCity(String city) {
        editTextCity.setText(city);
    }
}
