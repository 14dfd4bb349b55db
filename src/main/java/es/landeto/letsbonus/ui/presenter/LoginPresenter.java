/*
 * Handles the login screen's actions for a RegisterLoginView. loginAction checks that email and
 * password are not blank after trimming before calling the inherited requestLogin, and shows a
 * toast otherwise; the other actions open the forgot-password screen, open registration, or finish
 * login with false.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.Interface.LoginView;
import es.landeto.letsbonus.ui.Interface.RegisterLoginView;
import es.landeto.letsbonus.ui.activity.PasswordForgotActivity;
import es.landeto.letsbonus.utils.Utils;

public class LoginPresenter extends RegisterLoginPresenter {

    private RegisterLoginView view;

    public LoginPresenter(RegisterLoginView view) {
        this.view = view;
    }

    public void forgotPasswordAction() {
        PasswordForgotActivity.start(view.getActivity());
    }

    public void loginAction(String email, String password) {
        // Trimming first means input made only of spaces counts as empty.
        if (!email.trim().equals("") && !password.trim().equals("") ) {
            requestLogin(view, email, password);
        } else {
            Utils.showToast(view.getActivity(), view.getString(R.string.login_message_incomplete_fields));
        }
    }

    /**
     * Casts the view to LoginView, so this needs a view that also implements LoginView or the cast
     * throws.
     */
    public void registerAction() {
        ((LoginView) view).openRegister();
    }

    public void closeLogin() {
        view.finishLogin(false);
    }
}
