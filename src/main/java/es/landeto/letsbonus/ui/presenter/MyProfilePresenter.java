/*
 * Smaller profile presenter for the same fragment: it reads the cached user's name, opens the
 * edit-profile and edit-password screens, and logs out. Unlike MyProfileGenericPresenter,
 * getUserName has no null guard, so a missing cached user or body raises an exception to the
 * caller. Logout passes the activity, not the context, to every step.
 */
package es.landeto.letsbonus.ui.presenter;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.ui.activity.EditPasswordActivity;
import es.landeto.letsbonus.ui.activity.EditProfileActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.fragment.MyProfileFragment;

public class MyProfilePresenter {

    private MyProfileFragment view;

    public MyProfilePresenter(MyProfileFragment view) {
        this.view = view;
    }

    public String getUserName() {
        return LetsbonusApp.Session.getCache().getUser(view.getActivity()).getBody().getCompleteName();
    }

    public void myData() {
        EditProfileActivity.start(view.getActivity());
    }

    public void myPassword() {
        EditPasswordActivity.start(view.getActivity());
    }

    /**
     * The user is read before logOutUser so the Melvarel logout still gets it. Here the cache is
     * logged out before Facebook.
     */
    public void logout() {
        User user = LetsbonusApp.Session.getCache().getUser(view.getActivity()).getBody();
        MelvarelController.logout(view.getActivity(), user);
        LetsbonusApp.Session.getCache().logOutUser(view.getActivity());
        LoginManager.getInstance().logOut();
        NavigationActivity.startAndClear(view.getActivity());
    }

}
