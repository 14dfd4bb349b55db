/*
 * Shows either a login form or a logged-in user panel, choosing between them from the "userLogged"
 * flag in obscured shared preferences each time the fragment resumes. Views are bound in
 * onCreateView, preferences open in onActivityCreated, and onResume then reads the flag, so that
 * order must hold. Button clicks go through one onClick switch that stores the form credentials
 * before asking the host activity to log in, or clears stored account data on logout. Navigation
 * to register, password recovery, tickets and deals is handed to the host activity.
 */
package com.selralia.letsbonus.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityHome;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.controller.ControllerModelTickets;
import com.selralia.letsbonus.controller.ControllerParsePush;
import com.selralia.letsbonus.util.Formatter;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.view.LBButton;

public class FragmentUser extends BaseFragment implements View.OnClickListener {

    private BaseActivity mActivity;
    private LBButton mButtonLogin;
    private EditText mEditTextEmail;
    private EditText mEditTextPass;
    ObscuredSharedPreferences mPrefs;
    private LBButton mButtonRegister;
    private LBButton mButtonPassRecover;
    private LBButton mButtonLogout;
    private TextView mTextViewWelcome;
    private TextView mTextViewWelcomeEmail;
    private ScrollView mLayoutLogin;
    private ScrollView mLayoutUser;
    private LBButton mButtonTickets;
    private LBButton mButtonDeals;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, otherwise this cast throws a ClassCastException when
        // the fragment attaches.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_user, null);
        rootView.setOnTouchListener(this);
        bindViews(rootView);

        // The instanceof check alone already excludes null; the tab bar is hidden only when the
        // host is the home activity.
        if (mActivity != null && mActivity instanceof ActivityHome)
            ((ActivityHome) mActivity).hideTabBar();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView; onResume reads mPrefs, so it relies on this
        // running first.
        mPrefs = new ObscuredSharedPreferences(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing flag counts as logged out. The login click never sets this flag itself, so the
        // user panel appears only after something else writes true.
        if (mPrefs.getBoolean("userLogged", false)) {
            showUserContent();
        } else {
            showLoginForm();
        }
    }

    @Override
    protected void bindViews(View parent, PROPERTIES properties) {

        // The properties argument is ignored: the parent is always bound with PROFILE.
        super.bindViews(parent, PROPERTIES.PROFILE);
        mEditTextEmail = (EditText) parent.findViewById(R.id.editTextEmail);
        mEditTextPass = (EditText) parent.findViewById(R.id.editTextPassword);

        mButtonLogin = (LBButton) parent.findViewById(R.id.buttonLogin);
        mButtonRegister = (LBButton) parent.findViewById(R.id.buttonRegister);
        mButtonPassRecover = (LBButton) parent.findViewById(R.id.buttonPassRecover);

        mTextViewWelcome = (TextView) parent.findViewById(R.id.textViewWelcome);
        mTextViewWelcomeEmail = (TextView) parent.findViewById(R.id.textViewWelcomeEmail);

        mButtonLogout = (LBButton) parent.findViewById(R.id.buttonLogout);

        mButtonTickets = (LBButton) parent.findViewById(R.id.buttonTickets);

        mButtonDeals = (LBButton) parent.findViewById(R.id.buttonDeals);


        mButtonLogin.setOnClickListener(this);
        mButtonRegister.setOnClickListener(this);
        mButtonPassRecover.setOnClickListener(this);
        mButtonLogout.setOnClickListener(this);

        mButtonTickets.setOnClickListener(this);
        mButtonDeals.setOnClickListener(this);

        mLayoutLogin = (ScrollView) parent.findViewById(R.id.layoutLogin);
        mLayoutUser = (ScrollView) parent.findViewById(R.id.layoutUser);

        TextView terms = (TextView) parent.findViewById(R.id.textTerms);

        Formatter.formatTermsAndConditions(mActivity, terms);
    }


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonLogin:
                // Saves the form only when both fields are non-empty; otherwise checkLoginForm has
                // already shown a toast.
                if (checkLoginForm()) {
                    mPrefs = new ObscuredSharedPreferences(mActivity);
                    ObscuredSharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("userMail", mEditTextEmail.getText().toString());
                    editor.putString("userPasswdMD5", mEditTextPass.getText().toString());
                    // Committed before the next line reads "userMail" back, so the push username
                    // matches what was just typed.
                    editor.commit();
                    ControllerParsePush.getInstance().updateUsername(mPrefs.getString("userMail",""));
                    // The login itself is left to the host activity, with false as its argument.
                    mActivity.doLogin(false);
                }
                break;
            case R.id.buttonRegister:
                mActivity.showRegister();
                break;
            case R.id.buttonPassRecover:
                mActivity.doRecoverPasswod();
                break;
            case R.id.buttonLogout:
                // Mark the user as logged out and drop the stored password and postal address
                ObscuredSharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean("userLogged", false);
                // "userMail" is not removed, so the stored email survives logout.
                editor.remove("userPasswdMD5");
				editor.remove("postalname");
				editor.remove("postalsurname");
				editor.remove("postaladdress");
				editor.remove("postalextraAddress1");
				editor.remove("postalextraAddress2");
				editor.remove("postalextraAddress3");
				editor.remove("postaltown");
				editor.remove("postalpostalCode");
				editor.remove("postalphoneNumber");
				editor.remove("postalprovince");
				editor.remove("postalidGeographicArea");
				editor.commit();
                // Flags the ticket model as needing a fresh download after the account changes.
                ControllerModelTickets.INSTANCE.setDownloadRequired(true);
                // The panel switches at once, without waiting for the next onResume.
                showLoginForm();
                break;
            case R.id.buttonTickets:
                mActivity.showTickets();
                break;
            case R.id.buttonDeals:
                mActivity.showDeals();
                break;
        }

    }

    private boolean checkLoginForm() {
        boolean result = true;
        // Only a truly empty string fails this check, so a field holding just spaces passes. Email
        // is checked first, so at most one toast appears.
        if (mEditTextEmail.getText().toString().equalsIgnoreCase("")) {
            result = false;
            Toast.makeText(mActivity, getString(R.string.form_err_empty_mail), Toast.LENGTH_LONG).show();
        } else if (mEditTextPass.getText().toString().equalsIgnoreCase("")) {
            result = false;
            Toast.makeText(mActivity, getString(R.string.form_err_empty_pass), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    public void showLoginForm() {
        mLayoutLogin.setVisibility(View.VISIBLE);
        mLayoutUser.setVisibility(View.GONE);
        // Clears only the password; the email field keeps its current text.
        mEditTextPass.setText("");
    }

    public void showUserContent() {
        mLayoutLogin.setVisibility(View.GONE);
        mLayoutUser.setVisibility(View.VISIBLE);

        // A missing "userName" or "userMail" yields an empty string, so the greeting still
        // formats. For example, "userName" = "Ana" fills Ana into the fragment_user_hello pattern.
        mTextViewWelcome.setText(String.format(getString(R.string.fragment_user_hello), mPrefs.getString("userName", "")));
        mTextViewWelcomeEmail.setText(String.format(getString(R.string.fragment_user_your_email), mPrefs.getString("userMail", "")));
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is currently accepting text, using the
        // password field's window token.
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(mEditTextPass.getWindowToken(), 0);
        }
    }

    public void hideAllKeyboards() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike hideKeyboard, this asks twice with no isAcceptingText check, once for each
        // field's window token.
        imm.hideSoftInputFromWindow(mEditTextEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditTextPass.getWindowToken(), 0);
    }
}
