/*
 * Shows a vertical grid of deals that a DealsListPresenter supplies, with a child MapListFragment
 * in the same screen that can be shown in place of the list. The same presenter serves both the
 * list and the map, and both receive deal and category events. The map fragment is made in
 * onCreate, while the presenter, the layout manager and the adapter are built in onCreateView; a
 * scroll listener asks the presenter for more deals once the end of the list is reached. Deal
 * selection, loaded categories and filter resets go up to the OnFragmentInteractionListener given
 * to newInstance.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Category;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.Interface.Refreshable;
import es.landeto.letsbonus.ui.adapter.OffersRowAdapter;
import es.landeto.letsbonus.ui.presenter.DealsListPresenter;
import es.landeto.letsbonus.ui.widget.PreCachingGridLayoutManager;
import es.landeto.letsbonus.utils.Utils;

/**
 * A fragment representing a list of Deals.
 * <p/>
 * The fragment passed to {@link #newInstance} MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */

public class CardListFragment extends BaseFragment implements OffersRowAdapter.OnAdapterInteractionListener, DealsListBaseFragment.OnFragmentInteractionListenerForCategory, DealsListBaseFragment.OnFragmentInterectionSetViewInPresenter, Refreshable, MapListFragment.OnFragmentInteractionListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "verticalId";
    private static final String ARG_HAS_MAP = "es.landeto.letsbonus.ui.fragment.hasMap";


    @Bind(R.id.map_container)
    FrameLayout mapContainer;

    /**
     * Starts false and is passed to showMap when the view is created, so the list is shown first.
     */
    private boolean mapShown = false;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    protected GridLayoutManager llm;


    @Bind(R.id.fragment_card_list_card_list)
    RecyclerView recyclerViewVertical;
    @Bind(R.id.fragment_card_list_card_empty)
    View emptyView;
    private boolean mHasMap;

    DealsListPresenter presenter;
    private OffersRowAdapter mAdapter;


    private OnFragmentInteractionListener mListener;
    private View v;
    private String verticalId;
    private MapListFragment mapFragment;

    /**
     * The listener is stored only in a field, not in the arguments bundle, so an instance built by
     * the empty constructor has no listener until setOnAdapterInteractionListener is called.
     */
    public static CardListFragment newInstance(Fragment fragmentListener, String verticalId, boolean mHasMap) {
        CardListFragment fragment = new CardListFragment();
        fragment.setOnAdapterInteractionListener(fragmentListener);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, verticalId);
        args.putBoolean(ARG_HAS_MAP, mHasMap);
        fragment.setArguments(args);
        return fragment;
    }

    public DealsListPresenter getPresenter() {
        return presenter;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CardListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // If no arguments were set, this default stands and the map flag stays false.
        verticalId = "";

        if (getArguments() != null) {
            verticalId = getArguments().getString(ARG_PARAM1);
            mHasMap = getArguments().getBoolean(ARG_HAS_MAP);
        }

        // The map fragment is created here so it already exists when onCreateView loads it into
        // map_container and hands it to the presenter.
        mapFragment = MapListFragment.newInstance(this, verticalId, mHasMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_card_list, container, false);
        ButterKnife.bind(this, v);

        // The map fragment must be loaded before the presenter is built, because the presenter
        // takes it as its map view.
        Utils.loadFragmentInFragment(mapFragment, R.id.map_container, this);

        // The presenter must exist before the adapter and the analytics call below, which both
        // read its deal list.
        presenter = new DealsListPresenter(this, mapFragment, verticalId);
        mapFragment.setPresenter(presenter);

        getRefreshView().setOnRefreshListener(this);
        Configuration config = getResources().getConfiguration();
        int columns;
        // Screens whose smallest width is at least 600 dp get two columns and all others get one;
        // the adapter receives the same count so card widths match the grid.
        if (config.smallestScreenWidthDp >= 600) {
            columns = 2;
        } else {
            columns = 1;
        }

        llm = new PreCachingGridLayoutManager(getActivity(), columns, LinearLayoutManager.VERTICAL, false);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewVertical.setLayoutManager(llm);

        mAdapter = new OffersRowAdapter(presenter.getDealList(), this, columns);
        recyclerViewVertical.setAdapter(mAdapter);

        recyclerViewVertical.addOnScrollListener(new CardScroller());

        // Sends the ids of the items the presenter currently holds to the analytics tracker.
        AppsFlyerController.trackViewList(getContext(), presenter.getItemsIds());

        showMap(mapShown);
        return v;
    }

    /**
     * Asks the presenter for the next page once the last item is on screen, and only while more
     * data is expected and no load is running.
     */
    class CardScroller extends RecyclerView.OnScrollListener {
        private final String TAG = CardScroller.class.getSimpleName();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (presenter.shouldLoadMoreData() && !presenter.isLoading()) {
                if (llm.getItemCount() != 0) {
                    visibleItemCount = recyclerViewVertical.getChildCount();
                    totalItemCount = llm.getItemCount();
                    firstVisibleItem = llm.findFirstVisibleItemPosition();

                    // Triggers when the visible range reaches the end, e.g. first visible 17, 3
                    // children on screen and 20 items gives 17 + 3 >= 20, so loading starts.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount &&
                            !presenter.isLoading()) {
                        Log.e(TAG, "LoadMore--> OK" + llm.findLastVisibleItemPosition() + "-" + llm.getItemCount());
                        presenter.loadMoreData();
                    } else {
                        Log.d(TAG, "LoadMore--> NOK" + llm.findLastVisibleItemPosition() + "-" + llm.getItemCount());
                    }
                }
            }
        }
    }

    /**
     * View.isShown() is true only when the container and all its ancestors are visible. The bottom
     * pager event follows that state, and the load-more button is shown only when the presenter
     * reports more data and the map is on screen.
     */
    public void initBottonPager() {
        if (mapContainer.isShown()) {
            BusHelper.post(new BusEvents.EventShowBottomPager());
        } else {
            BusHelper.post(new BusEvents.EventHideBottomPager());
        }

        if (presenter.isLoadMore() && mapContainer.isShown()) {
            BusHelper.post(new BusEvents.EventShowLoadMoreButton());
        } else {
            BusHelper.post(new BusEvents.EventHideLoadMoreButton());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here makes the null checks in onCategoryChangeReceived and
        // resetFilter skip their callbacks once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onAdapterDealSelected(Deal deal) {
        // The deal is stamped with the presenter's vertical name before it is passed up. This call
        // relies on mListener having been set by newInstance.
        deal.setCategoryTitle(presenter.getVerticalName());
        mListener.onDealSelected(deal);
    }

    @Override
    public void onDealSelected(Deal deal) {
        presenter.openDeal(getActivity(), deal);
    }

    @Override
    public void onDealMarkerSelected(Deal deal) {

    }

    /**
     * This interface must be implemented by the fragment passed to
     * {@link #newInstance} to allow an interaction in this fragment to be
     * communicated to it.
     */
    public interface OnFragmentInteractionListener {
        void onDealSelected(Deal deal);

        void onCategoryLoaded();

        void onResetFilters();
    }

    public OffersRowAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnAdapterInteractionListener(Fragment fragment) {
        try {
            mListener = (OnFragmentInteractionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCategoryChangeReceived(Category category) {
        // After filtering, the list jumps back to the top so the first results of the new category
        // are in view.
        presenter.applyCategoryFilter(category);

        if (mListener != null) {
            mListener.onCategoryLoaded();
        }

        recyclerViewVertical.scrollToPosition(0);
    }

    @Override
    public void setMapView(Fragment fragment) {
        presenter.setViewMap(fragment);
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        // Looks up the refresh layout in the inflated view on each call, so it works only after
        // onCreateView has set v.
        return (SwipeRefreshLayout) v.findViewById(R.id.fragment_card_list_refresh);
    }

    @Override
    public void onRefresh() {
        // Tells the presenter a refresh happened, then reloads the first page; hideRefresh stops
        // the spinner.
        presenter.onRefreshed();
        presenter.loadFirstData();
    }

    @Override
    public void hideRefresh() {
        getRefreshView().setRefreshing(false);
    }

    /**
     * The map container and the list are switched so that exactly one of them is visible.
     */
    public void showMap(boolean eventShowMap) {
        if (eventShowMap) {
            mapContainer.setVisibility(View.VISIBLE);
            recyclerViewVertical.setVisibility(View.GONE);
        } else {
            mapContainer.setVisibility(View.GONE);
            recyclerViewVertical.setVisibility(View.VISIBLE);
        }
    }

    public boolean isMapShown() {
        // Uses isShown rather than the container's own visibility, so it also returns false while
        // an ancestor is hidden or the view is detached.
        return mapContainer.isShown();
    }


    public void showEmptyMessage() {

    }

    public void showList() {

    }


    public void resetFilter() {

        // The reset is only passed up to the listener; nothing in this fragment changes.
        if (mListener != null) {
            mListener.onResetFilters();
        }
    }

}
