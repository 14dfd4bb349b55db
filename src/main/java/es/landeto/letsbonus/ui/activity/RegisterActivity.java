/*
 * Registration form that collects name, surname, email, password, gender, birth date and city, and
 * passes them to a RegisterPresenter through the RegisterView callbacks. Gender, date and city are
 * pushed to the presenter as the user picks them, and the four text fields are sent only when
 * register is tapped. The presenter calls back into this screen to open the date picker, fill in
 * the city and date fields, and end the flow with finishLogin. The terms label is built from four
 * string resources, and two of those parts open in-app web pages.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.ui.Interface.RegisterView;
import es.landeto.letsbonus.ui.presenter.RegisterPresenter;
import es.landeto.letsbonus.ui.widget.DatePickerFragment;

public class RegisterActivity extends BaseActivity implements DatePickerFragment.OnDatePickListener, RegisterView {

    /**
     * Created last in onCreate, so every click handler and callback assumes onCreate has finished.
     */
    private RegisterPresenter presenter;

    @Bind(R.id.tool_bar)
    public Toolbar toolbar;

    @Bind(R.id.activity_register_name)
    public EditText editTextName;

    @Bind(R.id.activity_register_surname)
    public EditText editTextSurname;

    @Bind(R.id.activity_register_email)
    public EditText editTextEmail;

    @Bind(R.id.activity_register_password)
    public EditText editTextPassword;

    @Bind(R.id.activity_register_city_field)
    public EditText editTextCity;

    @Bind(R.id.activity_register_date)
    public EditText editTextDate;

    @Bind(R.id.activity_register_terms)
    public TextView textViewTerms;

    /**
     * Lets the anonymous URLSpan subclasses in initView refer to this activity, since `this`
     * inside them means the span.
     */
    private Activity activity = this;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * When the screen is opened this way, finishLogin returns a result to the caller instead of
     * opening navigation.
     */
    public static void startForReturning(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // An empty title stops the action bar from showing the activity label.
        getSupportActionBar().setTitle("");
        initView();

        GoogleTagManagerController.trackOpenScreenRegister(this);

        presenter = new RegisterPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The close action does not finish the screen itself; the presenter decides what
            // happens.
            case R.id.menu_register_close:
                presenter.closeRegister();
                result = true;
                break;
            default:
                result =  super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Init interface
     */
    private void initView() {
        // The label text is term_1+term_2+term_3+term_4, and links cover term_2 and term_4. For
        // example, with lengths 10, 5, 3 and 7 the first link spans [10,15) and the second spans
        // [18,25).
        final String term_1 = getString(R.string.register_label_accept_term_1);
        final String term_2 = getString(R.string.register_label_accept_term_2);
        final String term_3 = getString(R.string.register_label_accept_term_3);
        final String term_4 = getString(R.string.register_label_accept_term_4);

        int t1Start = term_1.length();
        int t1End = t1Start + term_2.length();

        int t2Start = t1End + term_3.length();
        int t2End = t2Start + term_4.length();

        // The overridden onClick opens the URL in WebViewActivity titled with term_2, instead of
        // the default URLSpan behavior of launching an external viewer.
        URLSpan ut1 = new URLSpan(getResources().getString(R.string.url_terms)) {
            @Override
            public void onClick(View widget) {
                WebViewActivity.startWithUrlAndTitle(activity, getURL(), getResources().getString(R.string.register_label_accept_term_2));
            }
        };

        URLSpan ut2 = new URLSpan(getResources().getString(R.string.url_privacy)) {
            @Override
            public void onClick(View widget) {
                WebViewActivity.startWithUrlAndTitle(activity, getURL(), getResources().getString(R.string.register_label_accept_term_4));
            }
        };
        SpannableString terms = new SpannableString(term_1 + term_2 + term_3 + term_4);
        terms.setSpan(ut1, t1Start, t1End, 0);
        terms.setSpan(new StyleSpan(Typeface.BOLD), t1Start, t1End, 0);
        terms.setSpan(new ForegroundColorSpan(Color.GRAY), t1Start, t1End, 0);
        terms.setSpan(ut2, t2Start, t2End, 0);
        terms.setSpan(new StyleSpan(Typeface.BOLD), t2Start, t2End, 0);
        terms.setSpan(new ForegroundColorSpan(Color.GRAY), t2Start, t2End, 0);
        // Without LinkMovementMethod the TextView would not pass taps to the URLSpans, and the
        // links would do nothing.
        textViewTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTerms.setText(terms);
    }

    @Override
    public void showCalendar(String year, String month, String day) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setCallbackListener(this);
        newFragment.show(getSupportFragmentManager(), "datePicker");
        if (year != null && month != null && day != null) {
            newFragment.setInitialDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        }
    }

    @OnClick(R.id.activity_register_register)
    public void register(View v) {
        // Sends only the four text fields, with gender, date and city already given to the
        // presenter earlier.
        presenter.registerUser(editTextName.getText().toString(),
                editTextSurname.getText().toString(),
                editTextEmail.getText().toString(),
                editTextPassword.getText().toString());
    }

    @OnClick(R.id.activity_register_date)
    public void pickDate(View v) {
        presenter.showCalendar();
    }

    @OnClick(R.id.activity_register_city_picker)
    public void pickCity(View v) {
        presenter.showCityPicker();
    }

    @OnClick(R.id.activity_register_city_field)
    public void pickCity2(View v) {
        presenter.showCityPicker();
    }

    @OnClick({R.id.activity_register_male,
            R.id.activity_register_female})
    public void radioGroupUpdate(RadioButton view) {
        // Is the button now checked?
        boolean checked = view.isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.activity_register_male:
                if (checked) {
                    presenter.setGender("H");
                }
                break;
            case R.id.activity_register_female:
                if (checked) {
                    presenter.setGender("M");
                }
                break;
        }
    }

    @Override
    public void onDatePick(int year, int month, int day) {
        presenter.setDate(year, month, day);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the presenter, which decides by requestCode how to handle
        // it.
        presenter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void finishLogin(boolean logged) {
        if (getCallingActivity() == null) {
            NavigationActivity.startAndClear(this);
        } else {
            Intent intent = new Intent();
            setResult(logged ? RESULT_OK : RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void setCityText(String string) {
        editTextCity.setText(string);
    }

    @Override
    public void setDateText(String string) {
        editTextDate.setText(string);
    }
}
