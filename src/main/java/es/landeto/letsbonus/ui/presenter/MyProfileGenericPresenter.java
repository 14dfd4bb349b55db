/*
 * Backs the profile screen fragment. It builds display strings from the cached session user,
 * message count, ticket count and credit, opens the related edit, settings, city, tickets and
 * messages screens, and logs the user out. Every cache read goes through
 * LetsbonusApp.Session.getCache() with the fragment's activity or context, so the fragment must be
 * attached. Credit lines follow a cache-then-network path: cached lines are pushed to the fragment
 * at once, then a request through the Facebook token executor refreshes the cache and the view.
 * Ticket labels come either from the parent presenter through showTickets(String) or from the
 * cached count.
 */
package es.landeto.letsbonus.ui.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CreditResponseApiOld;
import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.ui.activity.EditPasswordActivity;
import es.landeto.letsbonus.ui.activity.EditProfileActivity;
import es.landeto.letsbonus.ui.activity.MessagesActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.SettingsActivity;
import es.landeto.letsbonus.ui.activity.TicketsActivity;
import es.landeto.letsbonus.ui.fragment.MyProfileFragment;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyProfileGenericPresenter extends GenericTicketsPresenter {

    /**
     * Log tag for getMessages and showTickets(String), used only when the caught exception has a
     * non-empty message.
     */
    private static final String TAG = MyProfileGenericPresenter.class.getSimpleName();

    /**
     * The fragment supplies the Activity or Context for every cache call and receives showTickets,
     * updateData and showCreditLines.
     */
    private MyProfileFragment view;

    public MyProfileGenericPresenter(MyProfileFragment view) {
        super();
        this.view = view;
    }

    public String getUserName() {
        String userName = "";
        // Any NullPointerException along the cache, user or body chain, for example when no user
        // is cached, is swallowed and the empty string is returned.
        try {
            userName = LetsbonusApp.Session.getCache().getUser(view.getActivity()).getBody().getCompleteName();
        } catch (NullPointerException npe) {

        }
        return userName;
    }

    public void myData() {
        EditProfileActivity.start(view.getActivity());
    }

    public void myPassword() {
        EditPasswordActivity.start(view.getActivity());
    }

    /**
     * The user is read before logOutUser runs, so MelvarelController.logout receives the user as
     * it was while logged in. Facebook is logged out before the cache, and navigation is restarted
     * last.
     */
    public void logout() {
        User user = LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody();
        MelvarelController.logout(view.getContext(), user);
        LoginManager.getInstance().logOut();
        LetsbonusApp.Session.getCache().logOutUser(view.getActivity());
        NavigationActivity.startAndClear(view.getActivity());
    }

    public void openSettingsActivity() {
        SettingsActivity.startSettingsActivity(view.getActivity());
    }

    public String getCity() {
        return UtilsLocation.getDefaultCityName(view.getActivity());
    }

    /**
     * An empty or null cached count gives the plain label, and a count of "3" gives the label
     * followed by " <b>(3)<b/>". Any exception, such as a detached fragment with no context, is
     * logged and the placeholder "..." is returned instead.
     */
    public String getMessages() {
        try {
            String msgCount = LetsbonusApp.Session.getCache().getMessages(view.getContext());
            return TextUtils.isEmpty(msgCount) ? view.getContext().getString(R.string.navigation_label_menu_my_messages) :
                    view.getContext().getString(R.string.navigation_label_menu_my_messages) + " <b>(" + msgCount + ")<b/>";
        } catch (Exception e) {
            if (e!=null && !TextUtils.isEmpty(e.getLocalizedMessage())) {
                android.util.Log.e(TAG, e.getLocalizedMessage());
            }
            return "...";
        }
    }

    @Override
    protected void showTickets(String val) {
        try {
            if (TextUtils.isEmpty(val)) {
                view.showTickets(view.getActivity().getString(R.string.navigation_label_menu_my_tickets));
            } else {
                view.showTickets(view.getActivity().getString(R.string.navigation_label_menu_my_tickets) + " <b>(" + val + ")<b/>");
            }
        } catch(Exception e) {
            if (e!=null && !TextUtils.isEmpty(e.getLocalizedMessage())) {
                android.util.Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Gives the parent presenter the fragment's current activity, which is null while the fragment
     * is detached.
     */
    @Override
    public FragmentActivity getFragmentActivity() {
        return view.getActivity();
    }

    public void showCityPicker() {
        CityPickActivity.startForCityChange(view.getActivity());
    }

    public void openMyTickets() {
        TicketsActivity.startActivityForResult(view.getActivity());
    }

    public void openMyMessages() {
        MessagesActivity.startActivity(view.getContext());
    }

    /**
     * Same label as showTickets(String), but the count is read from the cache. With no context the
     * first test fails and the else branch's own guard also fails, so nothing is shown.
     */
    public void showTickets() {
        if( view!=null && view.getContext()!=null &&
                TextUtils.isEmpty(LetsbonusApp.Session.getCache().getTickets(view.getContext()))) {
            if(view!=null && view.getActivity()!=null) {
                view.showTickets(view.getActivity().getString(R.string.navigation_label_menu_my_tickets));
            }
        } else {
            if(view!=null && view.getActivity()!=null && view.getContext()!=null) {
                view.showTickets(view.getActivity().getString(R.string.navigation_label_menu_my_tickets) +  " <b>(" + LetsbonusApp.Session.getCache().getTickets(view.getContext()) + ")<b/>");
            }
        }

    }

    /**
     * Returns the cached user's available credit total, or the empty string when the view, cache,
     * cached user, its body or the total is null. The cache is queried again for each check.
     */
    public String getCredit() {
        if(view!=null && LetsbonusApp.Session.getCache()!=null &&
                LetsbonusApp.Session.getCache().getUser(view.getContext()) !=null &&
                LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody()!=null &&
                LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody().getCreditAvailableTotal()!=null) {
            return LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody().getCreditAvailableTotal();
        } else {
            return "";
        }
    }

    public void fetchCreditLines() {
        // One callback serves both the cached replay below and the network response, so both paths
        // update the cache and the fragment the same way.
        Callback<CreditResponseApiOld> callback = new Callback<CreditResponseApiOld>() {
            @Override
            public void success(CreditResponseApiOld creditLinesResponseApiOld, Response response) {
                // An OK response is stored in the cache, and the fragment reloads its data.
                if (LetsbonusRestErrorHandler.checkResponseStatusOK(creditLinesResponseApiOld)) {
                    LetsbonusApp.Session.getCache().setCreditLines(view.getContext(), creditLinesResponseApiOld);
                    view.updateData();
                } else {
                    // An invalid session while logged in runs the same steps as logout() except
                    // the navigation restart. Any other error shows the server's error text.
                    if (LetsbonusApp.Session.getCache().isUserLoggedIn(view.getContext())
                            &&
                            LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(creditLinesResponseApiOld)) {
                        User user = LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody();
                        MelvarelController.logout(view.getContext(), user);
                        LoginManager.getInstance().logOut();
                        LetsbonusApp.Session.getCache().logOutUser(view.getContext());
                    } else {
                        Utils.showToast(view.getContext(), LetsbonusRestErrorHandler.getErrorText(creditLinesResponseApiOld));
                    }
                }
                // Reached on every success path. A null response gives an empty list, so the
                // fragment always receives a list.
                view.showCreditLines(creditLinesResponseApiOld!=null?creditLinesResponseApiOld.getBody():new ArrayList<>());
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure only shows a toast, and only while the fragment still has a
                // context. Lines already shown from the cache stay on screen.
                if (view.getContext() !=null) {
                    Utils.showToast(view.getContext(), LetsbonusRestErrorHandler.getGeneralErrorText(view.getContext(), error));
                }
            }
        };
        // Cached lines are replayed with a null Response before any request, so the screen fills
        // at once. A missing or empty cached list skips this step.
        CreditResponseApiOld creditLines = LetsbonusApp.Session.getCache().getCreditLines(view.getContext());
        if (creditLines!=null && creditLines.getBody() != null && !creditLines.getBody().isEmpty())
            callback.success(creditLines, null);
        // No request is made until a country id is cached. The callback is handed to the executor
        // as well as to the request itself.
        if (LetsbonusApp.Session.getCache().getCountryId(view.getContext()) != null)
            LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor
                    .LetsbonusRequestFacebookExecutorListener() {
                @Override
                public void executeRequest() {
                    // Credentials must be cached, or no request is sent and the callback never
                    // runs. The locale comes from the cached user's body.
                    if (LetsbonusApp.Session.getCache().getUserCredentials(view.getContext()) != null) {
                        LetsbonusRestClient.getInstance(view.getContext()).getApiOld()
                                .getCreditLines(LetsbonusApp.Session.getCache().getUserCredentials(view.getContext()).getAuthentication(),
                                        LetsbonusApp.Session.getCache().getCountryId(view.getContext()),
                                        LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody().getLocale(), callback);
                    }
                }

                @Override
                public Context getContext() {
                    return view.getContext();
                }
            }, callback);
    }
}
