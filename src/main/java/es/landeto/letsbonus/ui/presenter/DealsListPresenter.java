/*
 * Drives a paged deal list for one vertical, feeding a card list fragment and, once attached and
 * ready, a map fragment's marker adapter. loadFirstData fetches page 1 and caches it, then chains
 * into loadMoreData while the card adapter shows fewer than 20 items; loadMoreData requests page
 * pageCount and advances it after each response that has a body. A category filter set through
 * applyCategoryFilter limits which deals reach both adapters, while the paging calls keep
 * collecting unfiltered deals in dealList. Map work runs only after mapIsReady has been called and
 * the map fragment has a marker adapter.
 */
package es.landeto.letsbonus.ui.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;

import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.Category;
import es.landeto.letsbonus.modelApiOld.data.CityTypologies;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealListResponseApiOld;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.adapter.MapMarkersAdapter;
import es.landeto.letsbonus.ui.fragment.CardListFragment;
import es.landeto.letsbonus.ui.fragment.MapListFragment;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

public class DealsListPresenter {

    private CardListFragment view;
    private MapListFragment viewMap;
    /**
     * Deals loaded for the vertical; setFilteredData rebuilds both adapters from it, so during
     * paging it collects every fetched offer, including ones the filter hides.
     */
    private ArrayList<Deal> dealList;
    private String verticalId;
    /**
     * True while further pages may exist; cleared when a response has no body or its page reaches
     * totalPages, and set again by onRefreshed.
     */
    private boolean loadMore;
    /**
     * Next page to request; it starts at 2 because loadFirstData always asks for page 1 itself.
     */
    private int pageCount;
    /**
     * Stops loadMoreData from starting a second request while one is still pending.
     */
    private boolean isLoading;
    /**
     * Null means no category filter; applyCategoryFilter sets it to null for id "0".
     */
    private Category categoryFilter;
    /**
     * One-way flag set by mapIsReady and never cleared; checkIfMapAvailable needs it before any
     * marker work.
     */
    private boolean mapRdy;

    /**
     * The three constructors set the same paging state (next page 2, more pages expected, nothing
     * loading, no filter, map not ready) and differ only in the map fragment and vertical they
     * store.
     */
    public DealsListPresenter(CardListFragment view) {
        this.dealList = new ArrayList<>();
        this.pageCount = 2;
        this.loadMore = true;
        this.isLoading = false;
        this.categoryFilter = null;
        this.view = view;
        this.viewMap = null;
        this.verticalId = null;
        this.mapRdy = false;
    }

    public DealsListPresenter(CardListFragment view, String verticalId) {
        this.dealList = new ArrayList<>();
        this.pageCount = 2;
        this.loadMore = true;
        this.isLoading = false;
        this.categoryFilter = null;
        this.view = view;
        this.viewMap = null;
        this.verticalId = verticalId;
        this.mapRdy = false;
    }

    public DealsListPresenter(CardListFragment view, MapListFragment viewMap, String verticalId) {
        this.dealList = new ArrayList<>();
        this.pageCount = 2;
        this.loadMore = true;
        this.isLoading = false;
        this.categoryFilter = null;
        this.view = view;
        this.viewMap = viewMap;
        this.verticalId = verticalId;
        this.mapRdy = false;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    /**
     * Reads the name from the cached city typologies by verticalId; with no cached typologies it
     * restarts navigation and returns the empty string.
     */
    public String getVerticalName() {
        String name = "";
        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {
            name = LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getTypologyById(verticalId).getName();
        } else {
            NavigationActivity.startAndClear(view.getActivity());
        }
        return name;
    }

    public String getVerticalId() {
        return verticalId;
    }

    /**
     * Fragments of any other type are ignored; a map fragment is linked back to this presenter so
     * it can call mapIsReady and the load methods.
     */
    public void setViewMap(Fragment fragment) {
        if (fragment instanceof MapListFragment) {
            this.viewMap = (MapListFragment) fragment;
            this.viewMap.setPresenter(this);
        }
    }

    /**
     * Rebuilds the list from cache when nothing is loaded or the map has no marker adapter;
     * otherwise it only reposts the map adapter's deals to the bottom pager and selects
     * dealSelected. The categoryFilter parameter shadows the field and must not be null, since its
     * id is read for every cached deal.
     */
    public void checkIfDataAvailable(MapMarkersAdapter.PositionDeals dealSelected, Category categoryFilter) {
        if (dealList == null || dealList.isEmpty() || viewMap.getMapMarkersAdapter() == null) {
            // Cached deals for this vertical; a missing entry is treated as an empty list.
            ArrayList<Deal> cacheList = LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).getDealListFromId(verticalId);
            if (cacheList == null) {
                cacheList = new ArrayList<>();
            }
            ArrayList<Deal> filteredList = new ArrayList<>();
            for (Deal deal : cacheList) {
                // contains relies on Deal equality, so a deal cached twice is added once.
                if (deal.verifyIfCategory(categoryFilter.getId()) && !filteredList.contains(deal)) {
                    filteredList.add(deal);
                }
            }
            // Id "0" is the all-categories choice also used by applyCategoryFilter; if it matched
            // no deal, every cached deal is shown, e.g. 5 cached deals with none matching "0"
            // gives all 5.
            if (filteredList.isEmpty() && categoryFilter.getId().equalsIgnoreCase("0")) {
                filteredList.addAll(cacheList);
            }

            if (filteredList != null) {
                dealList = new ArrayList<>(filteredList);
                view.getAdapter().addElements(dealList);
                // The filter reset and refresh hiding happen in the marker callbacks, so they run
                // only when the map is available.
                if (checkIfMapAvailable()) {
                    viewMap.getMapMarkersAdapter().addElementsAsync(dealList, new Subscriber() {
                        @Override
                        public void onCompleted() {
                            view.resetFilter();
                            view.hideRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.resetFilter();
                            view.hideRefresh();
                        }

                        @Override
                        public void onNext(Object o) {
                            viewMap.getMapMarkersAdapter().paintMarkers((ArrayList<MapMarkersAdapter.MarkerWrapper>) o, verticalId, false);
                        }
                    });
                }
            } else {
                loadFirstData();
                view.resetFilter();
                view.hideRefresh();
            }
        } else {
            BusHelper.post(new BusEvents.EventPopulateBottomPager(viewMap.getMapMarkersAdapter().getMultipleDeals(), verticalId, true));
            if (dealSelected != null) {
                BusHelper.post(new BusEvents.EventSelectItemBottom(dealSelected, verticalId));
            }
        }
    }

    /**
     * Puts the already loaded deals on the map once, for example when the map becomes ready after
     * the list; nothing happens if no deals are loaded or markers already exist. viewMap and its
     * marker adapter must exist, because isEmpty is evaluated before checkIfMapAvailable.
     */
    public void loadDataToMap() {
        if (!dealList.isEmpty() &&
                viewMap.getMapMarkersAdapter().isEmpty() &&
                checkIfMapAvailable()) {
            // Markers are painted without selecting a deal; completion and errors are ignored.
            viewMap.getMapMarkersAdapter().addElementsAsync(dealList, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    viewMap.getMapMarkersAdapter().paintMarkers((ArrayList<MapMarkersAdapter.MarkerWrapper>) o, verticalId, false);
                }
            });
        }
    }

    public void mapIsReady() {
        mapRdy = true;
    }

    /**
     * Clears the card adapter, shows the progress dialog and requests page 1 for the default city.
     */
    public void loadFirstData() {
        view.getAdapter().clear();
        view.getAdapter().notifyDataSetChanged();
        Utils.showProgressDialog(getRealContext());
        String idCity = UtilsLocation.getDefaultCityId(getRealContext());
        LetsbonusRestClient.getInstance(view.getContext()).getApiOld().getDealList(idCity, verticalId, "1", new Callback<DealListResponseApiOld>() {
            @Override
            public void success(DealListResponseApiOld dealListResponseApiOld, Response response) {
                // All UI work is skipped when the host is a BaseActivity that reports itself
                // finished; other hosts always proceed.
                if (!(view.getActivity() instanceof BaseActivity) || !(((BaseActivity) view.getActivity()).isFinished())) {
                    Utils.dismissProgressDialog();
                    if (dealListResponseApiOld != null && dealListResponseApiOld.getBody() != null) {
                        // Tags the data layer with the vertical's slug before caching; without
                        // cached typologies navigation restarts, but the deals are still cached
                        // and shown.
                        CityTypologies cityTypologies = LetsbonusApp.Session.getCache().getCityTypologies(view.getContext());
                        if (cityTypologies != null) {
                            String slug = cityTypologies.getTypologyById(verticalId).getSlug();
                            dealListResponseApiOld.getDataLayer().setPageTypologiesAlias(slug);
                        } else
                            NavigationActivity.startAndClear(view.getActivity());
                        // Cached and persisted under verticalId so checkIfDataAvailable can
                        // rebuild the list from it later.
                        LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).newDealListWithDataLayer(verticalId, dealListResponseApiOld.getBody().getOffers(), dealListResponseApiOld.getDataLayer());
                        LetsbonusApp.Session.getCache().saveDealListMap(view.getContext());

                        // Page 1 replaces dealList rather than being appended to it.
                        dealList = dealListResponseApiOld.getBody().getOffers();
                        // Passing true lets the map select a deal while painting page 1.
                        addElementsToAdapter(dealList, true);

                        // Chains into page 2 while the filtered card count stays under 20 and page
                        // 1 was not empty, e.g. 12 offers of which 8 pass the filter gives 8 < 20,
                        // so loadMoreData runs; an empty page ends the chain.
                        if (view.getAdapter().getItemCount() < 20 && !dealListResponseApiOld.getBody().getOffers().isEmpty()) {
                            loadMore = true;
                            loadMoreData();
                        } else {
                            Utils.dismissProgressDialog();
                            view.hideRefresh();
                        }
                    } else {
                        // Without a body, checkIfAdapterHasDataToShow decides between list, empty
                        // message or another page based on loadMore.
                        checkIfAdapterHasDataToShow(false);
                    }
                    view.hideRefresh();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!(view.getActivity() instanceof BaseActivity) || !(((BaseActivity) view.getActivity()).isFinished())) {
                    Utils.dismissProgressDialog();
                    if (getRealContext() != null) {
                        Utils.showToast(getRealContext(), LetsbonusRestErrorHandler.getGeneralErrorText(getRealContext(), error));
                    }
                    view.hideRefresh();
                }
            }
        });
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    /**
     * Requests page pageCount unless no pages remain or a request is pending. isLoading is cleared
     * first in both callbacks, so after a failure the same page can be requested again.
     */
    public void loadMoreData() {
        if (loadMore && !isLoading) {
            // While the map is shown, the load-more button is posted as visible for the duration
            // of the request.
            if (view.isMapShown()) {
                BusHelper.post(new BusEvents.EventShowLoadMoreButton());
            }
            setIsLoading(true);
            Utils.showProgressDialog(getRealContext());
            String idCity = UtilsLocation.getDefaultCityId(getRealContext());
            String page = String.valueOf(pageCount);
            LetsbonusRestClient.getInstance(getRealContext()).getApiOld().getDealList(idCity, verticalId, page, new Callback<DealListResponseApiOld>() {
                @Override
                public void success(DealListResponseApiOld dealListResponseApiOld, Response response) {
                    setIsLoading(false);

                    if (dealListResponseApiOld.getBody() != null) {
                        // pageCount advances only when a body arrived, so a failure or empty
                        // response keeps the same page number.
                        pageCount++;
                        // Raw offers are appended before filtering, so dealList also holds deals
                        // the filter hides.
                        dealList.addAll(dealListResponseApiOld.getBody().getOffers());

                        if (dealListResponseApiOld.getBody() != null && dealListResponseApiOld.getBody().getOffers() != null) {
                            // Map selection is allowed only when the marker adapter exists and its
                            // getOldMarker returns null.
                            addElementsToAdapter(dealListResponseApiOld.getBody().getOffers(), viewMap != null && viewMap.getMapMarkersAdapter() != null && viewMap.getMapMarkersAdapter().getOldMarker() == null);
                        }

                        // The last page is reached when the reported page is at or past
                        // totalPages, e.g. page 3 of 3; the load-more button is then hidden.
                        if (dealListResponseApiOld.getBody().getPage() >= dealListResponseApiOld.getBody().getTotalPages()) {
                            loadMore = false;
                            BusHelper.post(new BusEvents.EventHideLoadMoreButton());
                        }
                    } else {
                        loadMore = false;
                        BusHelper.post(new BusEvents.EventHideLoadMoreButton());
                    }

                    // Keeps chaining while more pages exist, fewer than 20 cards show and this
                    // page had offers; each chained call passes the isLoading check because it was
                    // cleared at the top of this callback. Otherwise the progress dialog and
                    // refresh indicator are closed.
                    if (loadMore && view.getAdapter().getItemCount() < 20 && dealListResponseApiOld.getBody() != null && dealListResponseApiOld.getBody().getOffers() != null && !dealListResponseApiOld.getBody().getOffers().isEmpty()) {
                        loadMore = true;
                        loadMoreData();
                    } else {
                        Utils.dismissProgressDialog();
                        view.hideRefresh();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The refresh indicator is not hidden on this path; only the dialog is closed
                    // and a toast shown.
                    setIsLoading(false);
                    Utils.dismissProgressDialog();
                    if (getRealContext() != null) {
                        Utils.showToast(getRealContext(), LetsbonusRestErrorHandler.getGeneralErrorText(getRealContext(), error));
                    }
                }
            });
        }
    }

    /**
     * Only resets paging state and the load-more button; no data is fetched here.
     */
    public void onRefreshed() {
        pageCount = 2;
        loadMore = true;
        if (view.isMapShown()) {
            BusHelper.post(new BusEvents.EventShowLoadMoreButton());
        }
    }

    /**
     * With a filter, keeps matching deals not already in the card adapter; without one the list is
     * passed through unchanged and unchecked for duplicates. The same list goes to the map, and
     * after the markers are processed checkIfAdapterHasDataToShow may chain another page.
     */
    private void addElementsToAdapter(ArrayList<Deal> newElementsToAdd, boolean canSelectDealOnMap) {
        ArrayList<Deal> verifiedElements = new ArrayList<>();
        if (categoryFilter != null) {
            for (Deal deal : newElementsToAdd) {
                if (deal.verifyIfCategory(categoryFilter.getId()) && !view.getAdapter().getItems().contains(deal)) {
                    verifiedElements.add(deal);
                }
            }
        } else {
            verifiedElements = newElementsToAdd;
        }
        view.getAdapter().addElements(verifiedElements);
        if (checkIfMapAvailable()) {
            viewMap.getMapMarkersAdapter().addElementsAsync(verifiedElements, new Subscriber() {
                @Override
                public void onCompleted() {
                    checkIfAdapterHasDataToShow(false);
                }

                @Override
                public void onError(Throwable e) {
                    checkIfAdapterHasDataToShow(false);
                }

                @Override
                public void onNext(Object o) {
                    viewMap.getMapMarkersAdapter().paintMarkers((ArrayList<MapMarkersAdapter.MarkerWrapper>) o, verticalId, canSelectDealOnMap);
                }
            });
        }
    }

    /**
     * Id "0" clears the filter and asks the view to refresh; any other id filters the loaded
     * deals. The data check that follows runs at once, before the map callbacks finish.
     */
    public void applyCategoryFilter(Category category) {
        if (category.getId().equals("0")) {
            setNoFilteredData();
        } else {
            categoryFilter = category;
            setFilteredData();
        }
        checkIfAdapterHasDataToShow(false);
    }

    private void setNoFilteredData() {
        categoryFilter = null;
        view.onRefresh();
    }

    /**
     * Rebuilds both adapters from dealList, dropping duplicates; matching deals on pages not yet
     * fetched appear only as later pages arrive through addElementsToAdapter.
     */
    private void setFilteredData() {
        ArrayList<Deal> filteredList = new ArrayList<>();
        for (Deal deal : dealList) {
            if (deal.verifyIfCategory(categoryFilter.getId()) && !filteredList.contains(deal)) {
                filteredList.add(deal);
            }
        }

        view.getAdapter().resetElements(filteredList);

        if (checkIfMapAvailable()) {
            viewMap.getMapMarkersAdapter().resetElements(filteredList, new Subscriber() {
                @Override
                public void onCompleted() {
                    checkIfAdapterHasDataToShow(true);
                }

                @Override
                public void onError(Throwable e) {
                    checkIfAdapterHasDataToShow(true);
                }

                @Override
                public void onNext(Object o) {
                    viewMap.getMapMarkersAdapter().paintMarkers((ArrayList<MapMarkersAdapter.MarkerWrapper>) o, verticalId, true);
                }
            });
        }
    }

    /**
     * With no pages left, shows the list if at least one card exists and the empty message
     * otherwise; while pages remain and at most one card shows, fetches the next page instead,
     * e.g. loadMore true and 1 card calls loadMoreData, 2 cards does nothing.
     */
    private void checkIfAdapterHasDataToShow(boolean b) {
        if (!loadMore) {
            if (view.getAdapter().getItemCount() >= 1) {
                view.showList();
            } else {
                view.showEmptyMessage();
            }
        } else {
            if (view.getAdapter().getItemCount() <= 1) {
                loadMoreData();
            }
        }
    }

    public ArrayList<Deal> getDealList() {
        return dealList;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Map work needs the fragment, its marker adapter and a prior mapIsReady call.
     */
    private boolean checkIfMapAvailable() {
        return viewMap != null && viewMap.getMapMarkersAdapter() != null && mapRdy;
    }

    /**
     * The activity hosting the card fragment; Fragment.getActivity returns null when detached,
     * which the failure callbacks check before showing a toast.
     */
    private FragmentActivity getRealContext() {
        return view.getActivity();
    }

    /**
     * Ids follow dealList order and include deals the current filter hides.
     */
    public ArrayList<String> getItemsIds() {
        ArrayList<String> itemsIds = new ArrayList<>();
        for (Deal deal : dealList) {
            itemsIds.add(deal.getId());
        }
        return itemsIds;
    }

    public void openDeal(FragmentActivity activity, Deal deal) {
        DealBaseActivity.startDealWithData(activity, deal);
    }

    public MapListFragment getViewMap() {
        return viewMap;
    }

    /**
     * viewMap must already be set, since the call is delegated without a check.
     */
    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
        viewMap.setOnCameraChangeListener(listener);
    }

    public boolean shouldLoadMoreData() {
        return loadMore;
    }
}
