/*
 * Runs the login screen in one of three modes, chosen by how it was started: plain, for a result,
 * or with a forced logout. A forced logout reports the cached user to analytics, logs out the
 * Facebook session and the cached user in onCreate, and later sends both back navigation and login
 * completion to a cleared navigation screen. When started for a result, finishing login or a
 * successful registration returns a result to the caller. Clicks pass the typed values to the
 * presenter, which answers through openRegister and finishLogin.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.ui.Interface.LoginView;
import es.landeto.letsbonus.ui.presenter.LoginPresenter;

public class LoginActivity extends BaseActivity implements LoginView {

    private static final String EXTRA_FORCE_LOGOUT = "EXTRA_FORCE_LOGOUT";
    /**
     * Request code for a registration started for a result; onActivityResult checks it to turn a
     * successful registration into a successful login.
     */
    public static final int INTENT_REQUEST_CODE_REGISTER = 101;

    private LoginPresenter presenter;
    /**
     * Read once from the intent in onCreate; it decides where back navigation and finishLogin
     * lead.
     */
    private boolean forceLogout = false;

    @Bind(R.id.tool_bar) public Toolbar toolbar;

    @Bind(R.id.activity_login_email) public EditText email;
    @Bind(R.id.activity_login_password) public EditText password;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * getCallingActivity is non-null only in this mode, which lets finishLogin hand RESULT_OK or
     * RESULT_CANCELED back to the caller.
     */
    public static void startForReturning(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForLogout(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(EXTRA_FORCE_LOGOUT, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // An empty title keeps the action bar free of text.
        getSupportActionBar().setTitle("");

        GoogleTagManagerController.trackOpenScreenLogin(this);

        forceLogout = getIntent().getBooleanExtra(EXTRA_FORCE_LOGOUT, false);
        if (forceLogout) {
            // The cached user is read before logOutUser clears the cache, so MelvarelController
            // still receives it. The Facebook session is logged out as well.
            User user = LetsbonusApp.Session.getCache().getUser(this).getBody();
            MelvarelController.logout(this, user);
            LoginManager.getInstance().logOut();
            LetsbonusApp.Session.getCache().logOutUser(this);
        }
        presenter = new LoginPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With a forced logout, back does not return to the previous screen; it starts the
        // navigation screen through startAndClear.
        if (forceLogout) {
            NavigationActivity.startAndClear(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The initial false is overwritten in both branches.
        boolean result = false;
        switch (id) {
            case R.id.menu_login_close:
                presenter.closeLogin();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @OnClick(R.id.activity_login_forgot_password)
    public void forgotPasswordClick(View view) {
        // Opens the password recovery page with an ACTION_VIEW intent; this screen is not
        // finished, so returning from the browser lands back here.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://accounts.example/cuenta/olvidada"));
        startActivity(browserIntent);
    }

    @OnClick(R.id.activity_login_login)
    public void loginClick(View view) {
        presenter.loginAction(email.getText().toString(), password.getText().toString());
    }

    @OnClick(R.id.activity_login_register)
    public void registerClick(View v) {
        presenter.registerAction();
    }

    @Override
    public void openRegister() {
        // If this screen was started for a result, registration is started for a result too, so
        // its outcome comes back through onActivityResult and on to this screen's caller.
        if (getCallingActivity() == null) {
            LoginRegisterActivity.start(this);
        } else {
            LoginRegisterActivity.startForReturning(this, INTENT_REQUEST_CODE_REGISTER);
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return LoginActivity.this;
    }

    @Override
    public void finishLogin(boolean success) {
        // startForLogout uses startActivity, so in that mode getCallingActivity is null too and
        // both first branches make the same call. Only a for-result start reaches the last branch,
        // where success gives RESULT_OK and failure RESULT_CANCELED, with an empty data intent.
        if (forceLogout) {
            NavigationActivity.startAndClear(this);
        } else if (getCallingActivity() == null) {
            NavigationActivity.startAndClear(this);
        } else {
            Intent data = new Intent();
            setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a canceled registration, is ignored and leaves the user on
        // the login screen.
        if (requestCode == INTENT_REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK) {
            finishLogin(true);
        }
    }

}
