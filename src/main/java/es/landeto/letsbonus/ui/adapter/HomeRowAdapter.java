/*
 * Feeds a home screen RecyclerView from a list of HomeRow items, where each row's type picks its
 * layout: 0 horizontal holder, 1 title, 2 deal card, 3 all offers link. A single ViewHolder class
 * keeps that type and fills in text or the card when bound. Clicks on deal cards and all offers
 * rows go back through the adapter to the fragment's OnAdapterInteractionListener. Card width is
 * worked out once in the constructor from the screen width and the column count, and the last row
 * gets extra bottom margin.
 */
package es.landeto.letsbonus.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.HomeRow;
import es.landeto.letsbonus.ui.widget.DealCardWidget;

import java.util.ArrayList;

public class HomeRowAdapter extends RecyclerView.Adapter<HomeRowAdapter.ViewHolder> {

    private ArrayList<HomeRow> mDataset = new ArrayList<>();
    int width;
    OnAdapterInteractionListener homeListenerCallback;
    Context context;

    public interface OnAdapterInteractionListener {
        void onAdapterDealSelected(Deal dealSelected);

        void onAdapterVerticalSelected(String typologyId);
    }

    /**
     * Extends the deal card widget so the same holder can draw a card; holderType decides which of
     * its fields are used.
     */
    public static class ViewHolder extends DealCardWidget implements View.OnClickListener {

        View v;
        int holderType;
        HomeRowAdapter homeRowAdapter;

        public LinearLayout linearLayout = null;


        public ViewHolder(View v, int viewType, HomeRowAdapter homeRowAdapter) {
            super(v);
            this.v = v;
            // Holders are not recycled, so each one keeps the layout and type it was created with.
            this.setIsRecyclable(false);

            this.holderType = viewType;
            this.homeRowAdapter = homeRowAdapter;

            switch (viewType) {
                case 2: // deal card
                    set((CardView) v, this);
                    break;
                case 3: // "all offers" row
                    linearLayout = (LinearLayout) v;
                    textview = (TextView) linearLayout.findViewById(R.id.item_home_vertical_more);
                    linearLayout.setOnClickListener(this);
                    break;
                // Title rows get no click listener, so onClick never sees type 1 or type 0.
                case 1: { // title row
                    textview = (TextView) v;
                    break;
                }

            }
        }

        @Override
        public void onClick(View view) {
            switch (holderType) {
                case 2: // deal card
                    // getAdapterPosition gives the holder's current index into mDataset, which
                    // clickDeal and clickVertical use to look up the row.
                    homeRowAdapter.clickDeal(getAdapterPosition());
                    break;
                case 3: // "all offers" row
                    homeRowAdapter.clickVertical(getAdapterPosition());
                    break;
            }

        }

    }

    public HomeRowAdapter(ArrayList<HomeRow> homeRowsArrayList, Fragment fragment, int columns) {
        this.context = fragment.getActivity();
        mDataset = homeRowsArrayList;

        // Verify that the fragment implements the callback interface
        try {
            // The fragment itself must implement the listener; otherwise construction fails with a
            // ClassCastException naming the fragment.
            this.homeListenerCallback = (OnAdapterInteractionListener) fragment;


        } catch (ClassCastException e) {
            // The fragment doesn't implement the interface, throw exception
            throw new ClassCastException(fragment.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

        int sizeInPixel = context.getResources().getDimensionPixelSize((R.dimen.dealCardMargin));
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        // Same rule as the bottom pager: screen width minus the card margin on both sides, divided
        // by columns; with 2 columns, a 1080 px screen and a 16 px margin give 524 px.
        width = (size.x - sizeInPixel * 2) / columns;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        switch (viewType) {
            case 2: // deal card
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_deal, parent, false);
                break;
            case 1: // title row
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_vertical_title, parent, false);
                break;
            case 0: // horizontal holder
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_horizontal_holder, parent, false);
                break;
            case 3: // "all offers" row
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_vertical_more, parent, false);
                break;

        }


        return new ViewHolder(v, viewType, this);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeRow homeRow = mDataset.get(position);
        // Horizontal holder rows (type 0) match no case and get no data bound here.
        switch (holder.holderType) {
            case 2: // deal card
                holder.draw(context, homeRow.getDeal(), width, null);
                break;
            case 1: // title row
                holder.textview.setText(homeRow.getTypologyTitle());
                break;
            case 3: // "all offers" row
                // The all offers label is a format string filled in with the row's typology title.
                holder.textview.setText(context.getResources().getString(R.string.home_row_adapter_label_all_offers, homeRow.getTypologyTitle()));
                break;
        }
        // Only the last row gets the extra bottom space.
        if(mDataset.size() > 0 && position == mDataset.size() - 1) leaveBottomSpace(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type value drives onCreateViewHolder and the holder switches, so it must
        // be one of 0 to 3.
        return mDataset.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clickDeal(int position) {
        Deal dealSelected = mDataset.get(position).getDeal();
        homeListenerCallback.onAdapterDealSelected(dealSelected);
    }

    public void clickVertical(int position) {
        String idTypology = mDataset.get(position).getTypologyId();
        homeListenerCallback.onAdapterVerticalSelected(idTypology);
    }

    private void leaveBottomSpace(ViewHolder holder) {
        Resources r = holder.v.getResources();
        holder.setIsRecyclable(false);
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) holder.v.getLayoutParams());
        // Converts 40dp to pixels for this screen, for example 80 px at a density of 2.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, px);
        holder.v.setLayoutParams(params);
    }

}
