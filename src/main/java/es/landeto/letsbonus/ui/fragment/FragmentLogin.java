/*
 * Login screen that reads an email and password and hands them, or a Facebook request, to a
 * LoginPresenter, then reacts when the presenter reports the outcome. onCreate records a
 * screen-open analytics event and creates the presenter, and onCreateView inflates and binds the
 * inputs. Click handlers forward to the presenter, and results from started activities pass
 * through onActivityResult to the presenter. finishLogin then either opens the main navigation or
 * returns a result to the caller.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.ui.Interface.LoginView;
import es.landeto.letsbonus.ui.activity.LoginRegisterActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.presenter.LoginPresenter;

public class FragmentLogin extends BaseFragment implements LoginView{

    @Bind(R.id.activity_login_email)
    public EditText email;
    @Bind(R.id.activity_login_password)
    public EditText password;

    /**
     * Request code used to open registration for a result when this screen was itself started for
     * a result.
     */
    public static final int INTENT_REQUEST_CODE_REGISTER = 101;

    private LoginPresenter presenter;

    public static Fragment getNewFragment() {
        FragmentLogin fragmentLogin = new FragmentLogin();
        return fragmentLogin;
    }

    public FragmentLogin() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleTagManagerController.trackOpenScreenLogin(getContext());
        presenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated without a parent, so layout parameters from the fragment's
        // container are not applied to the root view.
        View v = inflater.inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.activity_login_forgot_password)
    public void forgotPasswordClick(View view) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.shop.example/cuenta/olvidada"));
        startActivity(browserIntent);
    }

    @OnClick (R.id.activity_facebook_login)
    public void loginClickFacebook (View view){
        presenter.requestAccessFacebook(this);
    }


    @OnClick (R.id.activity_login_login)
    public void loginClick (View view){
        // Both texts are passed exactly as typed, with no trimming or empty check here; any
        // validation is left to the presenter.
        presenter.loginAction(email.getText().toString(), password.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager, and the city picked after a
        // Facebook login (101) to the presenter. The null check covers a result arriving before
        // onCreate has set the presenter.
        if (presenter != null){
            presenter.getCallbackManagerFacebook().onActivityResult(requestCode, resultCode, data);
            presenter.handleResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void finishLogin(boolean listenerActive) {

        // With no calling activity the screen was opened plainly, so the app goes to navigation.
        // When it was opened for a result, listenerActive picks the result and the activity
        // finishes, e.g. false returns RESULT_CANCELED. A detached fragment does nothing.
        if(getActivity() != null && getActivity().getCallingActivity() == null) {
            NavigationActivity.startAndClear (getActivity());
        } else if(getActivity() != null){
            Intent i = new Intent();
            getActivity().setResult(listenerActive ? Activity.RESULT_OK : Activity.RESULT_CANCELED, i);
            getActivity().finish();
        }
    }

    @Override
    public void openRegister() {
        // Must run while attached. It makes the same choice as finishLogin: a plain start when
        // nobody awaits a result, otherwise a start for result with INTENT_REQUEST_CODE_REGISTER
        // so the outcome can be passed back up.
        if (getActivity().getCallingActivity() == null ) {
            LoginRegisterActivity.start(getActivity());
        }else {
            LoginRegisterActivity.startForReturning(getActivity(), INTENT_REQUEST_CODE_REGISTER);
        }
    }

}
