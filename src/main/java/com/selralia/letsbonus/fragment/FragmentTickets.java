/*
 * Lists the user's tickets through a TicketsAdapter. On resume, if the download flag is set, a
 * background task clears ControllerModelTickets' model and fetches every page of each status in
 * the order of STATUSES, stopping at the first failed answer. The flag is cleared only after full
 * success. A row tap opens the ticket's detail URL. Of the two row buttons, one fetches shipping
 * tracking and shows it in a dialog, and the other opens the ticket's PDF. Each background result
 * is applied only while the fragment is attached.
 */
package com.selralia.letsbonus.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.TicketsAdapter;
import com.selralia.letsbonus.controller.ControllerModelTickets;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelTicket;
import com.selralia.letsbonus.model.ModelTickets;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.service.ServiceTicket;
import com.selralia.rest.WebServiceResponse;

/**
 * The logged user's tickets: the available ones first, then the consumed ones. They are fetched
 * page by page the first time and again after a logout; otherwise the kept list is shown.
 */
public class FragmentTickets extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Statuses are fetched in this order, so a failure on the available tickets means the consumed
     * ones are never requested.
     */
    private static final int[] STATUSES = {
            RequestParameters.TICKET.TICKET_STATUS_AVAILABLE, RequestParameters.TICKET.TICKET_STATUS_CONSUMED };

    private ListView mListViewTickets;
    private TextView mTextViewEmpty;
    private TicketsAdapter mAdapter;
    private ServiceTicket mService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment itself handles touches on the root.
        View view = inflater.inflate(R.layout.fragment_my_tickets, null);
        view.setOnTouchListener(this);
        bindViews(view, PROPERTIES.TICKETS);
        return view;
    }

    @Override
    protected void bindViews(View parent, PROPERTIES properties) {
        super.bindViews(parent, properties);
        mService = new ServiceTicket();
        mTextViewEmpty = (TextView) parent.findViewById(R.id.textViewTicketsEmpty);
        mListViewTickets = (ListView) parent.findViewById(R.id.listViewTickets);
        mAdapter = new TicketsAdapter(mActivity, mService, mOnTicketInfo, mOnTicketResend);
        mListViewTickets.setAdapter(mAdapter);
        mListViewTickets.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no download pending, the kept model is shown again without a network call.
        if (ControllerModelTickets.INSTANCE.isDownloadRequired()) {
            downloadTickets();
        } else {
            showTickets();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    private void downloadTickets() {
        mActivity.showProgressDialog(getString(R.string.downloading));
        DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
            @Override
            public LetsBonusWebServiceResponse doInBackground(String... values) {
                ModelTickets tickets = ControllerModelTickets.INSTANCE.getModelTickets();
                // Cleared before the first page, so after a failure the list holds only the pages
                // that arrived.
                tickets.resetModel();
                LetsBonusWebServiceResponse response = null;
                try {
                    for (int status : STATUSES) {
                        // Pages start at 1 and continue while answers are OK and the next page is
                        // within the page count the model holds for this status after the call.
                        // With 3 pages, pages 1, 2 and 3 are fetched, page becomes 4 and the loop
                        // stops.
                        int page = 1;
                        do {
                            response = mService.retrieveTickets(mActivity, tickets, status, page);
                            page++;
                        } while (response.isOKResponse() && page <= tickets.getMapPages().get(status));
                        // A failed page ends the whole download, and that failed response is the
                        // one returned.
                        if (!response.isOKResponse()) {
                            break;
                        }
                    }
                } catch (ServiceException e) {
                    // A service failure becomes an error response, so it reaches onPostExecute as
                    // a response rather than as an exception.
                    response = LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
                }
                return response;
            }
        };
        OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
            @Override
            public void onPostExecute(WebServiceResponse response) {
                // Hidden before the attachment check, so the progress dialog does not stay open
                // after the fragment has left.
                mActivity.hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                if (response.isOKResponse()) {
                    // Only full success clears the flag. After a failure the next onResume()
                    // downloads again, and the partial list is still shown below.
                    ControllerModelTickets.INSTANCE.setDownloadRequired(false);
                } else {
                    Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_LONG).show();
                }
                showTickets();
            }
        };
        new BaseAsyncActivity.BasicAsyncTask(bg, post).execute();
    }

    private void showTickets() {
        mAdapter.notifyDataSetChanged();
        // The empty text is shown only when the adapter has no rows.
        mTextViewEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * An available ticket opens its detailed page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModelTicket ticket = (ModelTicket) mAdapter.getItem(position);
        // A ticket without a detail URL does nothing, because openUrl() ignores null or empty
        // strings.
        openUrl(ticket.getDetailedTicketUrl());
    }

    private void openUrl(String url) {
        if (url != null && url.length() > 0) {
            // The system picks an app able to view the parsed URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Shows where the shipment of the ticket is.
     */
    private final View.OnClickListener mOnTicketInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped button's tag is read as the row position, so each button must carry its
            // position as an Integer tag.
            final ModelTicket ticket = (ModelTicket) mAdapter.getItem((Integer) v.getTag());
            DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
                @Override
                public LetsBonusWebServiceResponse doInBackground(String... values) {
                    try {
                        // The ticket is passed to the tracking call, and its status title and
                        // message are read afterwards for the dialog.
                        return mService.retrieveTicketTracking(mActivity, ticket);
                    } catch (ServiceException e) {
                        return LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
                    }
                }
            };
            OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
                @Override
                public void onPostExecute(WebServiceResponse response) {
                    if (!isAdded()) {
                        return;
                    }
                    // No progress dialog is shown for this call. The outcome is either a dialog
                    // whose accept button only closes it, or a toast with the error message.
                    if (response.isOKResponse()) {
                        new AlertDialog.Builder(mActivity).setTitle(ticket.getStatusTitle())
                                .setMessage(ticket.getStatusMessage())
                                .setPositiveButton(R.string.accept, null).show();
                    } else {
                        Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            };
            new BaseAsyncActivity.BasicAsyncTask(bg, post).execute();
        }
    };

    /**
     * Opens the ticket's PDF, to keep or send again.
     */
    private final View.OnClickListener mOnTicketResend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same position tag as the info button; a null or empty PDF URL is ignored.
            ModelTicket ticket = (ModelTicket) mAdapter.getItem((Integer) v.getTag());
            openUrl(ticket.getTicketPDF());
        }
    };
}
