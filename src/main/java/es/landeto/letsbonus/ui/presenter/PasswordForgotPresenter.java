/*
 * Passes the entered email, appended to a fixed message, to Utils.showToast on the forgot-password
 * activity; no request is made.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.ui.activity.PasswordForgotActivity;
import es.landeto.letsbonus.utils.Utils;

public class PasswordForgotPresenter {

    private PasswordForgotActivity view;

    public PasswordForgotPresenter(PasswordForgotActivity view) {
        this.view = view;
    }

    public void send(String email) {
        Utils.showToast(view, "Llamar servicio con " + email);
    }

}
