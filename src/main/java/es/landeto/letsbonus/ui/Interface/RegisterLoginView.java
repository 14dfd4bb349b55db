package es.landeto.letsbonus.ui.Interface;

import android.support.v4.app.FragmentActivity;

/**
 * A screen that logs the user in (mail or Facebook) and is told when the log-in ends.
 */
public interface RegisterLoginView {

    FragmentActivity getActivity();

    void finishLogin(boolean success);

    String getString(int resId);
}
