/*
 * Collects sign-up data and hands a ModelUser to the host activity's doRegister. Tapping Register
 * first checks that five fields are non-empty, then that the privacy box is ticked, and shows a
 * toast when either check fails. The login button switches screens through showUser. The birth
 * date comes from a date dialog: onDateSet shows it as day/month/year text and keeps the
 * year-month-day form in the field's hint, which buildUser sends.
 */
package com.selralia.letsbonus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.adapter.CityAdapter;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.util.Formatter;

import java.util.Calendar;

/**
 * Fragment responsible for performing Register operations.
 *
 */
public class FragmentRegister extends BaseFragment implements
        android.view.View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private Button mButtonRegister;
    private Button mButtonLogin;
    private EditText mEditTextPassword;
    private EditText mEditTextEmail;
    private EditText mEditTextName;
    private EditText mEditTextSurname;
    private RadioGroup mRadioGroupSex;
    private TextView mEditTextBirthDate;
    private Spinner mSpinnerNewsletter;
    private CheckBox mCheckBoxPrivacy;
    /**
     * Set in onAttach. Toasts, doRegister and the date dialog all depend on it.
     */
    private BaseActivity mActivity;
    /**
     * Feeds the newsletter spinner; the id of the selected item becomes the user's city id.
     */
    private CityAdapter mSpinnerAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindViews(View parent, PROPERTIES property) {
        // Always passes PROFILE, whatever property was given.
        super.bindViews(parent, PROPERTIES.PROFILE);

        mButtonRegister = (Button) parent.findViewById(R.id.buttonRegister);
        mButtonRegister.setOnClickListener(this);

        mButtonLogin = (Button) parent.findViewById(R.id.buttonLogin);
        mButtonLogin.setOnClickListener(this);

        mEditTextEmail = (EditText) parent.findViewById(R.id.editTextEmail);
        mEditTextName = (EditText) parent.findViewById(R.id.editTextName);
        mEditTextSurname = (EditText) parent.findViewById(R.id.editTextSurname);
        mEditTextBirthDate = (TextView) parent.findViewById(R.id.editTextBirthDate);
        mEditTextBirthDate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        mEditTextPassword = (EditText) parent.findViewById(R.id.editTextPassword);
        mRadioGroupSex = (RadioGroup) parent.findViewById(R.id.radioGroupSex);

        mSpinnerNewsletter = (Spinner) parent.findViewById(R.id.spinnerNewsletter);
        mSpinnerAdapter = new CityAdapter(getActivity());
        mSpinnerNewsletter.setAdapter(mSpinnerAdapter);

        mCheckBoxPrivacy = (CheckBox) parent.findViewById(R.id.checkBoxPrivacy);

        TextView terms = (TextView) parent.findViewById(R.id.textTerms);
        Formatter.formatTermsAndConditions(mActivity, terms);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
        case R.id.buttonLogin:
            mActivity.showUser(false, false, null);
            break;

        case R.id.buttonRegister:
            checkAndPerformRegister();
            break;
        }
    }

    private boolean isEmptyField(TextView textView) {
        // equalsIgnoreCase with "" is true only for zero-length text, so a field holding "  "
        // counts as filled.
        return "".equalsIgnoreCase(textView.getText().toString());
    }
    private boolean isEmptyField(EditText editText) {
        return "".equalsIgnoreCase(editText.getText().toString());
    }

    private boolean hasEmptyFields() {
        boolean result = false;

        // The birth date field is filled only by onDateSet, so registering always requires a date
        // to have been picked.
        if (isEmptyField(mEditTextBirthDate) || isEmptyField(mEditTextEmail)
                || isEmptyField(mEditTextName) || isEmptyField(mEditTextPassword)
                || isEmptyField(mEditTextSurname)) {
            result = true;
        }
        return result;
    }

    private void checkAndPerformRegister() {
        if (hasEmptyFields()) {
            Toast.makeText(mActivity, getString(R.string.fragment_register_empty_fields),
                    Toast.LENGTH_LONG).show();
        } else {
            if (!mCheckBoxPrivacy.isChecked()) {
                Toast.makeText(mActivity, getString(R.string.fragment_register_accept_privacy),
                        Toast.LENGTH_LONG).show();
            } else {
                // Only the password is cleared after the request is sent; the other fields keep
                // their values.
                mActivity.doRegister(buildUser());
                mEditTextPassword.setText("");
            }
        }
    }

    private ModelUser buildUser() {
        ModelUser user = new ModelUser();
        user.setName(mEditTextName.getText().toString());
        user.setMail(mEditTextEmail.getText().toString());
        user.setSurname(mEditTextSurname.getText().toString());
        // Reads the hint rather than the text, to get the year-month-day form written by
        // onDateSet.
        user.setBirthDate(mEditTextBirthDate.getHint().toString());
        user.setPassword(mEditTextPassword.getText().toString());
        // Any selection other than radioMan, including no selection at all, gives "M".
        user.setGender((mRadioGroupSex.getCheckedRadioButtonId() == R.id.radioMan) ? "H" : "M");
        user.setIdCity(String.valueOf(mSpinnerNewsletter.getSelectedItemId()));
        return user;
    }

    // Date Picker Stuff
    @SuppressLint("InlinedApi")
    private void showDatePicker() {
        // The dialog opens on today's date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        Dialog d = new DatePickerDialog(mActivity, this, year,
                month, day);
        d.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. Example: 5 March 1990 arrives as month 2,
        // giving the text "05/03/1990" and the hint "1990-03-05".
        String birthDate =
                String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1))
                        + "/" + String.valueOf(year);
        String birthDateHint =
                String.valueOf(year) + "-" + String.format("%02d", monthOfYear + 1) + "-"
                        + String.format("%02d", dayOfMonth);
        mEditTextBirthDate.setText(birthDate);
        mEditTextBirthDate.setHint(birthDateHint);
    }

    /**
     * Needs the views bound by onCreateView. Hides the soft keyboard for each of the four editable
     * text fields.
     */
    public void hideAllKeyboards() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditTextSurname.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditTextEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);
    }
}
