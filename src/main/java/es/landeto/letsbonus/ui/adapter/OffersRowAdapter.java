/*
 * Binds deals to card views in a RecyclerView laid out in the given number of columns, with each
 * card's width computed once from the screen width. Binding is delegated to DealCardWidget.draw,
 * and the last position gets an extra 60 dp bottom margin. A tap goes from ViewHolder.onClick
 * through clickDeal to the fragment, which must implement OnAdapterInteractionListener. mDataset
 * is the list passed in, and it is changed in place by clear, resetElements and addElements.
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

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.widget.DealCardWidget;

import java.util.ArrayList;
import java.util.List;

public class OffersRowAdapter extends RecyclerView.Adapter<OffersRowAdapter.ViewHolder> {

    private ArrayList<Deal> mDataset;
    Context context;
    OnAdapterInteractionListener offersListenerCallback;
    int width;
    int columns = 1;


    public OffersRowAdapter(ArrayList<Deal> myDataset, Fragment fragment, int columns) {
        context = fragment.getActivity();
        mDataset = myDataset;
        this.columns = columns;

        try {
            offersListenerCallback = (OnAdapterInteractionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

        int dealCardSidesMargin = context.getResources().getDimensionPixelSize(R.dimen.dealCardMargin);

        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width minus the left and right card margins, split evenly between columns. For
        // example, (1080 - 2*16) / 2 = 524 px. A columns value of 0 makes this integer division
        // throw.
        width = (size.x - 2 * dealCardSidesMargin) / columns;

    }


    /**
     * Returns the adapter's own list, not a copy, so changes to it skip the notify calls.
     */
    public List getItems() {
        return this.mDataset;
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_deal, parent, false);
        ViewHolder vh = new ViewHolder(v, viewType, OffersRowAdapter.this);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.draw(context, mDataset.get(position), width, null);

        // The holder is marked not recyclable so that its enlarged margin is not reused for
        // another position.
        if (position == getItemCount() - 1) {
            leaveBottomSpace(holder);
        }
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * If deals is the same list object as mDataset, clear() empties it first and nothing is added
     * back.
     */
    public void resetElements(ArrayList<Deal> deals) {
        mDataset.clear();
        mDataset.addAll(deals);

        notifyDataSetChanged();
    }


    public void addElements(ArrayList<Deal> deals) {
        mDataset.addAll(deals);

        notifyDataSetChanged();
    }

    public void clickDeal(int position) {
        offersListenerCallback.onAdapterDealSelected(mDataset.get(position));
    }

    public  class ViewHolder extends DealCardWidget implements View.OnClickListener{


        OffersRowAdapter offersRowAdapter;

        public ViewHolder(View v, int viewType, OffersRowAdapter offerRowAdapter) {
            super(v);
            this.offersRowAdapter = offerRowAdapter;
            set((CardView) v, this);
        }


        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION for a holder whose position is not known, such
            // as one being removed. The check keeps clickDeal from indexing with -1.
            if (position != RecyclerView.NO_POSITION) {
                offersRowAdapter.clickDeal(position);
            }
        }

    }

    private void leaveTopSpace(OffersRowAdapter.ViewHolder holder) {
        Resources r = holder.cardView.getResources();
        holder.setIsRecyclable(false);
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams());

        // Converts 60 dp to pixels for this display, for example 120 px at density 2.0. Only the
        // top margin is replaced.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60,
                r.getDisplayMetrics());
        params.setMargins(params.leftMargin,
                px,
                params.rightMargin,
                params.bottomMargin);
        holder.cardView.setLayoutParams(params);
    }

    private void leaveBottomSpace(OffersRowAdapter.ViewHolder holder) {
        Resources r = holder.cardView.getResources();
        holder.setIsRecyclable(false);
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams());
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60,
                r.getDisplayMetrics());
        params.setMargins(params.leftMargin,
                params.topMargin,
                params.rightMargin,
                px);
        holder.cardView.setLayoutParams(params);
    }


    public interface OnAdapterInteractionListener {
        void onAdapterDealSelected(Deal deal);
    }
}
