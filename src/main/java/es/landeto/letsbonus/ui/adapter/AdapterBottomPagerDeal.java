/*
 * Pager adapter for a bottom strip of deal cards, where each page stands for one PositionDeals
 * group from the map markers adapter. A group with one deal becomes a single card inside a holder
 * layout; a group with several becomes a nested vertical pager driven by the inner
 * MultipleDealPager, whose pages reuse paintDeal with a counter such as 2/5. Each card is tagged
 * with a PositionWrapper naming its group and its deal index. onClick reports the deal only when
 * that group matches the position last passed to setCurrentPosition, and setData either replaces
 * the groups or merges new deals into existing ones.
 */
package es.landeto.letsbonus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.Interface.OnDealClickedListener;
import es.landeto.letsbonus.ui.view.VerticalViewPager;
import es.landeto.letsbonus.ui.widget.DealCardWidget;

import java.util.ArrayList;

import me.crosswall.lib.coverflow.core.PagerContainer;

public class AdapterBottomPagerDeal extends PagerAdapter implements View.OnClickListener {


    private MultipleDealPager adapter;


    /**
     * Tag stored on each card view; the constructor takes the list position first and the deal
     * position second.
     */
    public class PositionWrapper {
        int positionDeal;
        int positionList;

        public PositionWrapper(int positionList, int positionDeal) {
            this.positionDeal = positionDeal;
            this.positionList = positionList;
        }

        public int getPositionList() {

            return positionList;
        }

        public int getPositionDeal() {

            return positionDeal;
        }
    }
    private DealCardWidget cardWidget;
    private Context mContext;
    private OnDealClickedListener onDealClickedListener;

    private ArrayList<MapMarkersAdapter.PositionDeals> items = new ArrayList<>();
    int width;
    /**
     * Set to 2 on screens whose smallest width is at least 600dp, otherwise 1; the card width is
     * divided by it.
     */
    int columns = 1;

    public AdapterBottomPagerDeal(Activity context, OnDealClickedListener onDealClickedListener) {
        super();
        mContext = context;
        this.onDealClickedListener = onDealClickedListener;


        Configuration config = context.getResources().getConfiguration();
        if (config.smallestScreenWidthDp >= 600) {
            columns = 2;
        } else {
            columns = 1;
        }
        int sizeInPixel = context.getResources().getDimensionPixelSize((R.dimen.dealCardMargin));
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        // Card width is the screen width minus one margin on each side, split over the columns;
        // for example, a 1080 px screen with a 16 px margin gives 1048 px on phones and 524 px
        // with two columns.
        width = (size.x - sizeInPixel * 2) / columns;

    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View item = collection;
        if (items.get(position) == null || items.get(position).getDeals() == null || items.get(position).getDeals().isEmpty()) {
            Log.e("MapMarkersAdapter", "NO DEALS");
        } else {
            // One deal is drawn directly as a held card; more than one gets a nested pager.
            item = items.get(position).getDeals().size() == 1 ? paintDeal(items.get(position).getDeals().get(0), position, collection, null, true) : paintDeals(items.get(position).getDeals(), position, collection);
        }

        return item;
    }

    private
    @NonNull
    View paintDeals(ArrayList<Deal> deal, int currentPosition, ViewGroup collection) {
        ViewGroup list = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.list_item_card_deal_bottom_pager_pager, collection, false);
        VerticalViewPager horizontalListView = (VerticalViewPager) list.findViewById(R.id.fragment_card_list_bottom_pager_list);


        PagerContainer mContainer = (PagerContainer) list.findViewById(R.id.pager_container);
        boolean overlapPager = true;
        mContainer.setOverlapEnabled(overlapPager);

        adapter = new AdapterBottomPagerDeal.MultipleDealPager(currentPosition);
        adapter.setDeals(deal);
        horizontalListView.setAdapter(adapter);

        // With more than one deal the nested pager keeps up to three pages on each side alive;
        // with a single deal the limit is 0.
        boolean correctOffset = (deal.size() - 1) != 0;
        int offsetIndex = correctOffset ? 3 : 0;
        horizontalListView.setOffscreenPageLimit(offsetIndex);
        collection.addView(list);
        return list;

    }

    private View paintDeal(Deal deal, int position, ViewGroup collection, String counter, boolean inHolder) {
        ViewGroup layout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // In the holder layout the card is the first child; otherwise the inflated root is the
        // card itself.
        if (inHolder) {
            layout = (ViewGroup) inflater.inflate(R.layout.item_card_deal_bottom_pager_holder, collection, false);
            cardWidget = new DealCardWidget(layout.getChildAt(0));
            cardWidget.set((CardView) layout.getChildAt(0), null);

        } else {
            layout = (ViewGroup) inflater.inflate(R.layout.item_card_deal_bottom_pager, collection, false);
            cardWidget = new DealCardWidget((layout));
            cardWidget.set((CardView) layout, null);
        }
        layout.setOnClickListener(this);
        // indexOf finds the deal within this group's list, which for nested pages is the same list
        // passed to setDeals; equal deals map to the first match.
        layout.setTag(new PositionWrapper(position, items.get(position).getDeals().indexOf(deal)));
        cardWidget.draw(mContext, deal, width, counter);
        collection.addView(layout);
        return layout;
    }


    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewGroup) view).removeAllViews();
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each notifyDataSetChanged makes the pager destroy and
        // rebuild all of its pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setData(ArrayList<MapMarkersAdapter.PositionDeals> dealsList, boolean override) {
        if (override || items.isEmpty()) {
            //Force empty data at any case
            items.clear();
            // Notifying while the list is empty lets the pager drop its current pages before the
            // new groups are added and notified again.
            notifyDataSetChanged();
            items.addAll(dealsList);
            notifyDataSetChanged();
            return;
        }
        for (MapMarkersAdapter.PositionDeals newItem : dealsList) {
            // Groups are matched with the PositionDeals equals method. Deals missing from a
            // matched group are appended to it, and unmatched groups are added at the end.
            if (items.contains(newItem)) {
                MapMarkersAdapter.PositionDeals oldDeals = items.get(items.indexOf(newItem));
                for (Deal d : newItem.getDeals()) {
                    if (!oldDeals.getDeals().contains(d)) {
                        oldDeals.getDeals().add(d);
                        Log.d("MapMarkersAdapter", "new Deal to list adapter--->" + d);
                    }
                }

            } else {
                items.add(newItem);
            }

        }
        notifyDataSetChanged();

    }

    public ArrayList<MapMarkersAdapter.PositionDeals> getItems() {
        return items;
    }

    public void animateItemSelected() {
        //TODO animate Item
    }

    @Override
    public void onClick(View v) {
        PositionWrapper position = (PositionWrapper) v.getTag();
        // Cards on pages other than the current one are ignored; currentPosition stays 0 until
        // setCurrentPosition is called.
        if (onDealClickedListener != null && currentPosition == position.getPositionList()) {
            onDealClickedListener.onDealClicked(items.get(position.getPositionList()).getDeals().get(position.getPositionDeal()));
        }
    }

    private int currentPosition;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    class MultipleDealPager extends PagerAdapter {

        private final int mainPosition;

        private ArrayList<Deal> deals;

        public MultipleDealPager(int mainPosition) {

            this.mainPosition = mainPosition;
        }

        public void setDeals(ArrayList<Deal> data) {
            this.deals = data;
            notifyDataSetChanged();
        }


        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Builds a 1-based counter, so the second of five deals gets 2/5; every inner card is
            // tagged with the outer mainPosition.
            String counter = (position + 1) + "/" + deals.size();
            return paintDeal(deals.get(position), mainPosition, collection, counter, false);
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            ((ViewGroup) view).removeAllViews();
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return deals.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }


}
