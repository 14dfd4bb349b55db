/*
 * Keeps a cached, display-ready count of a logged-in user's tickets and hands it to a subclass
 * through showTickets. updateTickets checks the cached login state and credentials, then sends the
 * tickets request through LetsbonusRequestFacebookTokenExecutor with a shared callback. On success
 * the callback keeps only tickets whose status is "1", stores their count as a capped string and
 * shows what the cache then holds. A response reporting an invalid session logs the user out
 * instead. Both callbacks return early when the activity supplied by getFragmentActivity is a
 * finished BaseActivity.
 */
package es.landeto.letsbonus.ui.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.DealTicket;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TicketsResponseApiOld;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Abstract presenter that update count Tickets for user
 */
public abstract class GenericTicketsPresenter {

    /**
     * Save {@link ArrayList< DealTicket >} into Cache
     *
     * @param context context used to access the cache
     * @param tickets {@link ArrayList< DealTicket >}
     */
    protected void saveTicketsToCache(Context context, ArrayList<DealTicket> tickets) {
        // An empty list stores an empty string, one to 99 tickets store the plain count, and
        // anything larger stores "99+"; for example 5 tickets give "5" and 150 give "99+".
        if (tickets.isEmpty()) {
            LetsbonusApp.Session.getCache().setTickets(context, "");
        } else if (tickets.size() > 0 && tickets.size() <= 99) {
            LetsbonusApp.Session.getCache().setTickets(context, String.valueOf(tickets.size()));
        } else {
            LetsbonusApp.Session.getCache().setTickets(context, "99+");
        }
    }

    /**
     * Supplies the activity the callbacks check before touching the view; only a BaseActivity is
     * checked for being finished, so any other activity type gets no guard.
     */
    public abstract FragmentActivity getFragmentActivity();

    public void updateTickets(Context context) {
        if (LetsbonusApp.Session.getCache().isUserLoggedIn(context)) {
            // A logged-in user with no stored credentials gets no request and no showTickets call,
            // so the view keeps whatever it showed before.
            if (LetsbonusApp.Session.getCache().getUserCredentials(context) != null) {
                String auth = LetsbonusApp.Session.getCache().getUserCredentials(context).getAuthentication();
                final Callback<TicketsResponseApiOld> listener = new Callback<TicketsResponseApiOld>() {
                    @Override
                    public void success(TicketsResponseApiOld ticketsResponseApi, Response response) {
                        // The response can arrive after the screen has closed, so a finished
                        // BaseActivity ends the callback before the cache or the view is touched.
                        if (getFragmentActivity() instanceof BaseActivity) {
                            if (((BaseActivity) getFragmentActivity()).isFinished()) {
                                return;
                            }
                        }
                        ArrayList<DealTicket> tickets = new ArrayList<>();
                        if (ticketsResponseApi.getBody() != null) {
                            if (LetsbonusRestErrorHandler.checkResponseStatusOK(ticketsResponseApi)) {
                                // Only tickets with status "1" are counted; any other status is
                                // left out of the cached number.
                                for (DealTicket ticket : ticketsResponseApi.getBody().getTickets()) {
                                    if (ticket.getStatus().equals("1")) {
                                        tickets.add(ticket);
                                    }
                                }

                                saveTicketsToCache(context, tickets);
                                // The value shown is read back from the cache rather than built
                                // here, so the view gets the same capped string that
                                // saveTicketsToCache just stored.
                                showTickets(LetsbonusApp.Session.getCache().getTickets(context));
                            } else {
                                // An invalid session while still logged in clears the user from
                                // Melvarel, the Facebook SDK and the local cache. The user is
                                // read from the cache before the cache logout runs.
                                if (LetsbonusApp.Session.getCache().isUserLoggedIn(context) && LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(ticketsResponseApi)) {
                                    User user = LetsbonusApp.Session.getCache().getUser(context).getBody();
                                    MelvarelController.logout(context, user);
                                    LoginManager.getInstance().logOut();
                                    LetsbonusApp.Session.getCache().logOutUser(context);
                                    // Both branches dismiss the progress dialog, so a non-OK
                                    // response never leaves it open; only the invalid-session
                                    // branch also logs the user out.
                                    Utils.dismissProgressDialog();
                                } else {
                                    Utils.dismissProgressDialog();
                                }
                            }
                        } else {
                            Utils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getFragmentActivity() instanceof BaseActivity) {
                            if (((BaseActivity) getFragmentActivity()).isFinished()) {
                                return;
                            }
                        }
                        // A failed request shows an empty string but leaves the cached count as it
                        // was.
                        showTickets("");
                    }
                };

                // The call is not made directly: it is wrapped in a listener whose executeRequest
                // issues it, and the same callback object is passed to the executor as well.
                LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
                    @Override
                    public void executeRequest() {
                        LetsbonusRestClient.getInstance(context).getApiOld().getTickets(auth, "1", "1", listener);
                    }

                    @Override
                    public Context getContext() {
                        return context;
                    }
                }, listener);
            }
        } else {
            // A logged-out user sees an empty string without any request, and the cached count is
            // not cleared here.
            showTickets("");
        }
    }

    /**
     * Update view with number tickets
     */
    protected abstract void showTickets(String ticketNumber);
}
