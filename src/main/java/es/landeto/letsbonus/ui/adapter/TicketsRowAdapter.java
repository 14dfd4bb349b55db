/*
 * Binds a list of deal tickets to card rows in a RecyclerView and reports taps on them to a
 * listener. The constructor works out each card's width from the screen width, the card margin and
 * the column count. Binding uses that width to give each image a minimum height and a random
 * placeholder colour, and loads the picture with Glide. Each ViewHolder keeps a reference to its
 * adapter, so a tap on a row goes back to clickTicket with the row's position, and clickTicket
 * passes it on only in TICKETS_NEW mode.
 */
package es.landeto.letsbonus.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.DealTicket;
import es.landeto.letsbonus.ui.widget.DealCardWidget;

import java.util.ArrayList;

public class TicketsRowAdapter extends RecyclerView.Adapter<TicketsRowAdapter.ViewHolder> {
    /**
     * Row mode fixed at construction: TICKETS_NEW rows show an expiration date and answer taps,
     * TICKETS_OLD rows use their own layout and ignore taps.
     */
    public static final int TICKETS_NEW = 0;
    public static final int TICKETS_OLD = 1;

    private ArrayList<DealTicket> mDataset;
    OnAdapterInteractionListener ticketsListenerCallback;

    Context context;

    private int layoutType;
    int width;

    /**
     * The fragment must implement OnAdapterInteractionListener, otherwise a ClassCastException is
     * thrown; it must also be attached, since its activity supplies the context and the display.
     */
    public TicketsRowAdapter(ArrayList<DealTicket> myDataset, Fragment fragment, int type, int columnsCount) {
        super();
        context = fragment.getActivity();
        mDataset = myDataset;
        layoutType = type;
        try {
            ticketsListenerCallback = (OnAdapterInteractionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnHeadlineSelectedListener");
        }
        int sizeInPixel = context.getResources().getDimensionPixelSize(R.dimen.dealCardMargin);

        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The margin is taken off both sides before the rest is split into columns, e.g. a 1080 px
        // screen with a 16 px margin and 2 columns gives (1080 - 32) / 2 = 524 px per card.
        width = (size.x - (sizeInPixel * 2)) / columnsCount;
    }

    @Override
    public TicketsRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        int layoutId;
        // Every row in one adapter uses the same layout, chosen by layoutType rather than
        // viewType.
        if (layoutType == TICKETS_OLD)
            layoutId = R.layout.item_card_ticket_old;
        else
            layoutId = R.layout.item_card_ticket;


        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        ViewHolder vh = new ViewHolder(v, viewType, this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        DealTicket dealTicket = mDataset.get(position);
        holder.descriptionTextView.setText(dealTicket.getShortDescription());

        // The image area is set to three quarters of the card width so the row keeps its height
        // before the picture arrives, e.g. 524 px wide gives 393 px.
        int aproxHeight = (int) (width * 0.75);

        holder.imageView.setMinimumHeight(aproxHeight);
        // Math.random() is in [0, 1), so the truncated product is always a valid index from 0 to
        // colors.length - 1.
        int numberPlaceholderColorId = 0 + ((int) (Math.random() * DealCardWidget.colors.length));
        holder.imageView.setBackgroundResource(DealCardWidget.colors[numberPlaceholderColorId]);

        Glide.with(context)
                .load(dealTicket.getPictureUrlList())
                .placeholder(R.drawable.deals_background)
                .error(R.drawable.deals_background)
                .crossFade()
                .into(holder.imageView);
        // Only TICKETS_NEW layouts show the formatted expiration date.
        if (layoutType == TICKETS_NEW) {
            holder.dateTextView.setText(context.getResources().getString(R.string.ticket_row_adapter_label_expiration, dealTicket.getFormatedExpirationEpoc()));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Taps on TICKETS_OLD rows are dropped here, so the listener hears only about new tickets.
     */
    public void clickTicket(int position) {
        if (layoutType == TICKETS_NEW)
            ticketsListenerCallback.onAdapterTicketSelected(mDataset.get(position));
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView dateTextView;
        TextView descriptionTextView;
        TicketsRowAdapter ticketsRowAdapter;
        /**
         * Looks up the image, date and description views by id and registers itself as the row's
         * click listener, so every tap goes through onClick to the owning adapter.
         */
        public ViewHolder(View v, int viewType, TicketsRowAdapter ticketsRowAdapter) {
            super(v);
            this.ticketsRowAdapter = ticketsRowAdapter;
            imageView = (ImageView) ButterKnife.findById(v, R.id.item_card_ticket_image);
            dateTextView = (TextView) ButterKnife.findById(v, R.id.item_card_ticket_date);
            descriptionTextView = (TextView) ButterKnife.findById(v, R.id.item_card_ticket_description);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ticketsRowAdapter.clickTicket(getAdapterPosition());
        }
    }

    public interface OnAdapterInteractionListener {
        public void onAdapterTicketSelected(DealTicket dealTicket);
    }
}
