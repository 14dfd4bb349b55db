/*
 * Shows a user's deal tickets in a RecyclerView with a grid layout, or an empty-state panel with
 * an optional available-credit message. newInstance sets the list type and listener on the
 * instance; onCreateView then inflates the layout, binds the views and picks the column count.
 * showList must run after onCreateView, because it uses the bound views and the computed columns.
 * Ticket selections coming back from the adapter are passed on to mListener, and the offers button
 * closes the host activity with RESULT_OK.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.DealTicket;
import es.landeto.letsbonus.ui.adapter.TicketsRowAdapter;

import java.util.ArrayList;

public class TicketsListFragment extends BaseFragment implements TicketsRowAdapter.OnAdapterInteractionListener{

    /**
     * Set in onCreateView to 1 or 2 and passed to the adapter along with listType.
     */
    int columns;
    public int listType;
    protected GridLayoutManager llm;

    @Bind(R.id.fragment_tickets_list_card_list) RecyclerView recyclerViewTickets;
    @Bind(R.id.item_tickets_empty) View emptyView;
    @Bind(R.id.framgnet_tickets_message_credit) TextView creditView;

    private TicketsRowAdapter mAdapter;
    public OnFragmentInteractionListener mListener;

    /**
     * listType and mListener are assigned straight onto the new instance rather than through a
     * Bundle.
     */
    public static TicketsListFragment newInstance(int listType, OnFragmentInteractionListener mListener){
        TicketsListFragment result = new TicketsListFragment();
        result.listType = listType;
        result.mListener = mListener;
        return  result;
    }

    @OnClick(R.id.fragment_tickets_go_to_offers)
    public void gotoOffers(View view){
        // Closes the host activity and reports RESULT_OK to whichever activity started it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tickets_list, container, false);
        ButterKnife.bind(this, v);
        Configuration configuration = getResources().getConfiguration();
        // On tablets, list type 1 keeps a single column; other lists use two
        if (configuration.smallestScreenWidthDp >= 600) {
            if(listType == 1){
                columns = 1;
            }else{
                columns = 2;
            }
        }else {
            columns = 1;
        }

        // The constructor already sets a vertical orientation, so the next line repeats it.
        llm = new GridLayoutManager(getActivity(), columns , GridLayoutManager.VERTICAL,false);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerViewTickets.setLayoutManager(llm);
        return v;
    }

    public void showList(ArrayList<DealTicket> list){
        if(!isDetached()) {
            // list must be non-null. An empty list leaves any adapter from an earlier call in
            // place.
            if (list.size() > 0) {
                mAdapter = new TicketsRowAdapter(list, this, listType, columns);
                recyclerViewTickets.setAdapter(mAdapter);
            }else{
                // Only list type 1 replaces the empty-state text; the other types keep the text
                // from the layout.
                if(listType == 1){
                    TextView text = (TextView) ButterKnife.findById(emptyView, R.id.item_tickets_empty_text);
                    text.setText(getContext().getResources().getString(R.string.activity_label_no_tickets_message));
                }
                emptyView.setVisibility(View.VISIBLE);
                // Credit is shown only when the total is non-empty and is neither "0" nor "0.00".
                // For example, "12.50" shows the formatted message, while "0.00" hides it.
                if(!TextUtils.isEmpty(LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal())
                        && !LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal().equals("0")
                        && !LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal().equals("0.00")){
                    creditView.setVisibility(View.VISIBLE);
                    String result = getString(R.string.activity_label_no_tickets_credit_message);
                    creditView.setText(String.format(result, LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal()));

                }else{
                    creditView.setVisibility(View.GONE);
                    // Clearing the text keeps an older amount from lingering in the hidden view.
                    creditView.setText("");
                }

            }
        }
    }

    /**
     * Implemented by the host so it receives ticket taps.
     */
    public interface OnFragmentInteractionListener {

        void onTicketClicked(DealTicket ticket);

    }

    @Override
    public void onAdapterTicketSelected(DealTicket ticket) {
        // mListener must be non-null, as passed to newInstance.
        mListener.onTicketClicked(ticket);

    }

    /**
     * Returns true before showList has set an adapter, and also when the adapter holds no rows.
     */
    public boolean isEmpty(){
        return mAdapter == null || mAdapter.getItemCount() == 0;
    }

}
