/*
 * Registration screen that collects name, surname, email, password, city, a date and gender, and
 * sends them through a RegisterPresenter. onCreate logs a screen-open event and creates the
 * presenter; onCreateView binds the views, and onViewCreated builds the clickable terms text.
 * Picker taps go to the presenter, which calls back into setCityText, setDateText or showCalendar.
 * The chosen date returns through onDatePick and goes to the presenter again. Gender is sent each
 * time a radio option is checked, while register passes only the four text fields.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.ui.Interface.RegisterView;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.WebViewActivity;
import es.landeto.letsbonus.ui.presenter.RegisterPresenter;
import es.landeto.letsbonus.ui.widget.DatePickerFragment;

public class FragmentRegister extends BaseFragment implements RegisterView, DatePickerFragment.OnDatePickListener {

    @Bind(R.id.activity_register_name) public EditText editTextName;
    @Bind(R.id.activity_register_surname) public EditText editTextSurname;
    @Bind(R.id.activity_register_email) public EditText editTextEmail;
    @Bind(R.id.activity_register_password) public EditText editTextPassword;
    @Bind(R.id.activity_register_city_field) public EditText editTextCity;
    @Bind(R.id.activity_register_date) public EditText editTextDate;
    @Bind(R.id.activity_register_terms) public TextView textViewTerms;

    private RegisterPresenter presenter;

    public static Fragment getNewFragment() {
        FragmentRegister fragment = new FragmentRegister();
        return fragment;
    }

    public FragmentRegister() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleTagManagerController.trackOpenScreenRegister(getContext());
        presenter = new RegisterPresenter(this);
    }

    private void initView() {

        // The terms sentence is four string resources joined in order: parts 2 and 4 become links,
        // and parts 1 and 3 stay plain.
        String txtTerminos1 = getString(R.string.register_label_accept_term_1);
        String txtTerminos2 = getString(R.string.register_label_accept_term_2);
        String txtTerminos3 = getString(R.string.register_label_accept_term_3);
        String txtTerminos4 = getString(R.string.register_label_accept_term_4);

        // Offsets are running lengths into the joined text. With part lengths 10, 8, 3 and 7, the
        // first link covers [10, 18) and the second covers [21, 28), since setSpan end indexes are
        // exclusive.
        int initPart1 = txtTerminos1.length();
        int endPart1 =  initPart1 + txtTerminos2.length() ;
        int initPart2 = endPart1 + txtTerminos3.length() ;
        int endPart2 =  initPart2 + txtTerminos4.length() ;

        // onClick is overridden so that a tap opens the span's URL inside WebViewActivity, titled
        // with the linked text, instead of using URLSpan's default view intent.
        URLSpan urlPart1 = new URLSpan(getResources().getString(R.string.url_terms)){
            @Override
            public void onClick (View v){
                WebViewActivity.startWithUrlAndTitle(getActivity(), getURL(), getResources().getString(R.string.register_label_accept_term_2));
            }
        };

        URLSpan urlPart2 = new URLSpan(getResources().getString(R.string.url_privacy)){
            @Override
            public void onClick (View v){
               WebViewActivity.startWithUrlAndTitle(getActivity(), getURL(), getResources().getString(R.string.register_label_accept_term_4));
            }
        };

        SpannableString textTerminos = new SpannableString(txtTerminos1 + txtTerminos2 + txtTerminos3 + txtTerminos4);
        textTerminos.setSpan(urlPart1, initPart1, endPart1, 0);
        textTerminos.setSpan(new StyleSpan(Typeface.BOLD), initPart1, endPart1, 0);
        // Each link range also gets bold style and the lb_red color, so both links look alike.
        textTerminos.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lb_red)), initPart1, endPart1, 0);
        textTerminos.setSpan(urlPart2, initPart2, endPart2, 0);
        textTerminos.setSpan(new StyleSpan(Typeface.BOLD), initPart2, endPart2, 0);
        textTerminos.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lb_red)), initPart2, endPart2, 0);

        // LinkMovementMethod is what lets taps on the URL spans reach their onClick; without it
        // the text would show but not react.
        textViewTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTerms.setText(textTerminos);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_register, null);
        ButterKnife.bind(this, v);
        return v;
    }


    @OnClick (R.id.activity_facebook_login)
    public void loginClickFacebook (View view){
        presenter.requestAccessFacebook(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs here because the terms view is bound only once onCreateView has returned the
        // inflated layout.
        initView();
    }

    @Override
    public void finishLogin(boolean listenerActive) {
        // Same choice as the login screen: a plain launch goes to navigation, while a launch for
        // result returns OK or CANCELED according to listenerActive and then finishes. The
        // fragment must be attached when this runs.
        if(getActivity().getCallingActivity() == null) {
            NavigationActivity.startAndClear(getActivity());
        } else{
            Intent i = new Intent();
            getActivity().setResult(listenerActive ? Activity.RESULT_OK : Activity.RESULT_CANCELED, i);
            getActivity().finish();
        }
    }

    /**
    * Update the city field with the selected one
     */
    @Override
    public void setCityText (String city){

        editTextCity.setText(city);
    }

    /**
    * Update the date field with the selected one
     */
    @Override
    public void setDateText(String date) {

        editTextDate.setText(date);
    }

    /**
     * Shows up the DatePicker
     */
    @Override
    public void showCalendar (String year, String month, String day){

        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setCallbackListener(this);
        // The picker is shown before setInitialDate is called. The date is preset only when all
        // three parts are non-null, and each part must parse as an integer or parseInt throws
        // NumberFormatException.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        if (year != null && month != null && day != null) {
            newFragment.setInitialDate(Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(day));
        }
    }

    @OnClick (R.id.activity_register_register)
    public void register (View view){
        // Date and gender are not read here; they reach the presenter earlier through setDate and
        // setGender.
        presenter.registerUser(editTextName.getText().toString(), editTextSurname.getText().toString(), editTextEmail.getText().toString(), editTextPassword.getText().toString());
    }

    @OnClick (R.id.activity_register_date)
    public void pickDate (View view){
        presenter.showCalendar();
    }

    @OnClick (R.id.activity_register_city_picker)
    public void pickCity (View view){
        presenter.showCityPicker();
    }

    @OnClick (R.id.activity_register_city_field)
    public void pickCity2 (View view){
        presenter.showCityPicker();
    }

    @OnClick ({R.id.activity_register_male,
            R.id.activity_register_female})
    public void radioGroupUpdate (RadioButton view) {

        // A click that leaves the button unchecked sends nothing. A checked male option sends H
        // and a checked female option sends M.
        boolean checked = view.isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.activity_register_male:
                if (checked)
                    presenter.setGender("H");
                break;
            case R.id.activity_register_female:
                if (checked)
                    presenter.setGender("M");
                break;
        }
    }

    @Override
    public void onDatePick(int year, int month, int day) {
        // The picker's values are passed on unchanged.
        presenter.setDate(year, month, day);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter handles the result before the Facebook callback manager does. Both are
        // skipped if onCreate has not yet created the presenter.
        if(presenter != null) {
            presenter.handleResult(requestCode, resultCode, data);
            presenter.getCallbackManagerFacebook().onActivityResult(requestCode, resultCode, data);
        }
    }
}
