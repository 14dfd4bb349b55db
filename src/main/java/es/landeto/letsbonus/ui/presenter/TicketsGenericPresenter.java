/*
 * Loads the logged-in user's tickets for a fragment, splits them by status into unused and used
 * lists, fills a two-tab pager, and caches the unused ones through the superclass. The request
 * runs only when credentials are cached and goes through the Facebook token executor. An expired
 * session logs the user out and opens the login screen for a result. Other methods open a ticket's
 * PDF or finish the host activity with RESULT_OK.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.DealTicket;
import es.landeto.letsbonus.modelApiOld.data.DealTicketList;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TicketsResponseApiOld;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.LoginRegisterActivity;
import es.landeto.letsbonus.ui.activity.PdfViewerActivity;
import es.landeto.letsbonus.ui.fragment.TicketsFragment;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TicketsGenericPresenter extends GenericTicketsPresenter{

    TicketsFragment view;
    /**
     * Replaced on each successful load, and null until the first one.
     */
    DealTicketList ticketList;

    public TicketsGenericPresenter(TicketsFragment view) {
        this.view = view;
        // Loading starts during construction, so the fragment's context and activity are read
        // right away.
        loadTickets();
    }

    public void loadTickets() {
        if (LetsbonusApp.Session.getCache().getUserCredentials(view.getContext()) != null) {
            Utils.showProgressDialog(view.getActivity());
            final String auth = LetsbonusApp.Session.getCache().getUserCredentials(view.getActivity()).getAuthentication();
            Callback<TicketsResponseApiOld> listener = new Callback<TicketsResponseApiOld>() {
                @Override
                public void success(TicketsResponseApiOld ticketsResponseApiOld, Response response) {
                    // A response is dropped when the fragment has no activity or the host is a
                    // BaseActivity that has finished. Any other host activity always gets the result.
                    if(view.getActivity() != null && (!(view.getActivity() instanceof BaseActivity) || !((BaseActivity)view.getActivity()).isFinished())) {
                        // A "no results" status counts as success. A null body then leaves
                        // ticketList null, and showTicketList shows zero counts.
                        if (LetsbonusRestErrorHandler.checkResponseStatusOK(ticketsResponseApiOld) || LetsbonusRestErrorHandler.checkResponseStatusNoResults(ticketsResponseApiOld)) {
                            ticketList = ticketsResponseApiOld.getBody();
                            showTicketList();
                            Utils.dismissProgressDialog();
                        } else if (LetsbonusApp.Session.getCache().isUserLoggedIn(view.getContext()) && LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(ticketsResponseApiOld)) {
                            User user = LetsbonusApp.Session.getCache().getUser(view.getContext()).getBody();
                            MelvarelController.logout(view.getContext(), user);
                            LoginManager.getInstance().logOut();
                            LetsbonusApp.Session.getCache().logOutUser(view.getContext());
                            Utils.dismissProgressDialog();
                            // 101 is the request code the caller gets back from the login screen.
                            LoginRegisterActivity.startForReturning(view.getActivity(), 101);
                        } else {
                            Utils.dismissProgressDialog();
                            Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getErrorText(ticketsResponseApiOld));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The dialog is dismissed even when the fragment is detached, but the toast
                    // needs a context.
                    Utils.dismissProgressDialog();
                    if(view.getContext()!=null) {
                        Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error));
                    }
                }
            };
            LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
                @Override
                public void executeRequest() {
                    LetsbonusRestClient.getInstance(this.getContext()).getApiOld().getTickets(auth, "1", "1", listener);
                }

                @Override
                public Context getContext() {
                    return view.getContext();
                }
            }, listener);
        }
    }

    public void showHome() {
        view.getActivity().setResult(Activity.RESULT_OK);
        view.getActivity().finish();
    }

    /**
     * Intentionally empty; tickets are shown through showTicketList instead.
     */
    @Override
    protected void showTickets(String data){

    }

    /**
     * Status "1" counts as unused and any other status as used. Statuses 1, 2, 1 give two unused
     * and one used, and those counts size the pager before the tabs are filled.
     */
    private void showTicketList(){
        ArrayList<DealTicket> ticketListUnused = new ArrayList<>();
        ArrayList<DealTicket> ticketListUsed = new ArrayList<>();
        if (ticketList != null) {
            for (DealTicket ticket : ticketList.getTickets()) {
                if (ticket.getStatus().equals("1")) {
                    ticketListUnused.add(ticket);
                } else {
                    ticketListUsed.add(ticket);
                }
            }
        }
        view.setViewPager(ticketListUnused.size(), ticketListUsed.size());
        // Final copies for the posted Runnable.
        final ArrayList<DealTicket> unused = ticketListUnused, used = ticketListUsed;
        // The pager makes its tabs on its next layout (at once only if it was laid out before).
        view.getView().post(new Runnable() {
            @Override
            public void run() {
                view.showTicketsInTab(unused, 0);
                view.showTicketsInTab(used, 1);
            }
        });
        // Only unused tickets are cached. This runs at once, before the posted Runnable fills the
        // tabs.
        this.saveTicketsToCache(view.getContext(), ticketListUnused);
    }


    public void ticketClicked(DealTicket dealTicket) {
        // Opens the ticket's PDF URL with its title.
        PdfViewerActivity.startActivityWithUrl(view.getContext(), dealTicket.getTicketPDF(), dealTicket.getTitle());
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return view.getActivity();
    }
}
