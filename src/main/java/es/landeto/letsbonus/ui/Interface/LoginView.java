package es.landeto.letsbonus.ui.Interface;

/**
 * The log-in screen; it can switch to the register screen.
 */
public interface LoginView extends RegisterLoginView {

    void openRegister();
}
