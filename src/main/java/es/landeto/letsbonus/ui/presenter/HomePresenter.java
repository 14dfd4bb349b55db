/*
 * Loads the home screen's deals: checkIfDataAvailable shows the cached deal map if it has entries
 * and otherwise requests the first deal list of every offer typology at once. Each answer, success
 * or failure, is stored under its typology id in dealListResponseApiOldHashMap; once that map
 * holds as many entries as there are typologies, the successful lists go into the cached deal map
 * and the fragment is told the home is ready. getHomeDealsList and geItemsIds then read that cache
 * to build the rows and the matching deal ids. A missing typologies cache restarts
 * NavigationActivity.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPage;
import es.landeto.letsbonus.modelApiOld.data.CityTypologies;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.HomeRow;
import es.landeto.letsbonus.modelApiOld.data.Typology;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealListResponseApiOld;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.fragment.HomeFragment;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Presenter that initialize the view logic
 */
public class HomePresenter {

    private HomeFragment view;
    /**
     * Collects one entry per typology for the current round of requests; a null value marks a
     * failed request, and the map's size is what signals completion.
     */
    private HashMap<String, DealListResponseApiOld> dealListResponseApiOldHashMap = new HashMap<>();

    public HomePresenter(HomeFragment view) {
        this.view = view;
    }

    public void checkIfDataAvailable() {
        // Cached deals take priority, so no request is made while the deal map has at least one
        // entry.
        if (LetsbonusApp.Session.getCache().getDealListMap(view.getContext()) != null && LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).getDealListMap().size() > 0) {
            showHomeDeals();
        } else {
            if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {
                getAllTypologiesDeals();
            } else {
                NavigationActivity.startAndClear(view.getActivity());
            }
        }
    }

    /**
     * Get Deals for all typologies
     */
    public void getAllTypologiesDeals() {

        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {
            Utils.showProgressDialog(view.getActivity());
            // Clearing before the round keeps entries from an earlier round from counting toward
            // completion.
            dealListResponseApiOldHashMap.clear();
            for (final Typology typology : LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies()) {
                String idCity = UtilsLocation.getDefaultCityId(view.getActivity());
                String idTypology = typology.getId();

                LetsbonusRestClient.getInstance(view.getContext()).getApiOld().getDealList(idCity, idTypology, "1", new Callback<DealListResponseApiOld>() {
                    @Override
                    public void success(DealListResponseApiOld dealListResponseApi, Response response) {
                        if (view.getActivity() instanceof BaseActivity) {
                            if (((BaseActivity) view.getActivity()).isFinished()) {
                                return;
                            }
                        }

                        String actualTypoId = typology.getId();
                        // Storing by typology id means each typology counts once toward the total,
                        // whatever order the answers arrive in.
                        dealListResponseApiOldHashMap.put(actualTypoId, dealListResponseApi);
                        verifyAllRequestComplete();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (view.getActivity() instanceof BaseActivity) {
                            if (((BaseActivity) view.getActivity()).isFinished()) {
                                return;
                            }
                        }
                        String actualTypoId = typology.getId();
                        // A failure still adds an entry, so the round completes even when some
                        // requests fail; for example with 3 typologies, 2 successes and 1 failure
                        // the map reaches size 3 and only the 2 successful lists are cached.
                        dealListResponseApiOldHashMap.put(actualTypoId, null);
                        verifyAllRequestComplete();
                    }
                });

            }
        } else {
            NavigationActivity.startAndClear(view.getActivity());
        }
    }

    /**
     * Checks if all request are completed
     */
    private void verifyAllRequestComplete() {
        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {

            // This runs after every answer, but only the answer that fills the map to the typology
            // count saves the lists and shows the home.
            if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies().size() == dealListResponseApiOldHashMap.size()) {

                CityTypologies cityTypologies = LetsbonusApp.Session.getCache().getCityTypologies(view.getContext());

                for (Map.Entry<String, DealListResponseApiOld> entry : dealListResponseApiOldHashMap.entrySet()) {
                    String typoId = entry.getKey();
                    DealListResponseApiOld response = entry.getValue();
                    // Null entries and responses without a body are skipped, so those typologies
                    // get no new list in the cache.
                    if (response != null && response.getBody() != null) {
                        ArrayList<Deal> list = response.getBody().getOffers();
                        GTMPage dataLayer = null;

                        if (response != null && response.getDataLayer() != null) {
                            dataLayer = response.getDataLayer();
                        }
                        if (dataLayer != null) {
                            // The data layer is tagged with the slug of the typology whose deals
                            // it came with.
                            dataLayer.setPageTypologiesAlias(cityTypologies.getTypologyById(typoId).getSlug());
                        }

                        LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).newDealListWithDataLayer(typoId, list, dataLayer);
                        // The cached map is saved after each typology's list is added.
                        LetsbonusApp.Session.getCache().saveDealListMap(view.getContext());
                    }
                }

                Utils.dismissProgressDialog();
                showHomeDeals();
                BMLog.v("Home Ready");
            }
            // The refresh indicator is hidden after every answer, not only after the last one.
            view.hideRefresh();
        } else {
            NavigationActivity.startAndClear(view.getActivity());
        }

    }

    private void showHomeDeals() {
        view.notifyHomeIsReady();
        view.setAdapter();
    }

    public ArrayList<HomeRow> getHomeDealsList() {
        ArrayList<HomeRow> homeRowArrayList = new ArrayList<>();

        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {
            for (Typology typology : LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies()) {

                // Typologies come from the cache in order, so the rows follow the cached typology
                // order.
                ArrayList<Deal> dealArrayList = LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).getDealListFromId(typology.getId());

                // Only typologies with at least two deals produce rows; for example typologies
                // with 5, 1 and 2 deals give 4 plus 0 plus 4, which is 8 rows.
                if (dealArrayList != null && dealArrayList.size() >= 2) {

                    HomeRow rowTitle = new HomeRow(1, typology.getId(), typology.getName());
                    HomeRow rowMore = new HomeRow(3, typology.getId(), typology.getName());

                    // Each qualifying typology adds four rows in order: one built with type 1, its
                    // first two deals, and one built with type 3.
                    HomeRow rowDeal1 = new HomeRow(typology.getId(), dealArrayList.get(0));
                    HomeRow rowDeal2 = new HomeRow(typology.getId(), dealArrayList.get(1));

                    // Each of the two deals is labelled with its typology's name.
                    rowDeal1.getDeal().setCategoryTitle(typology.getName());
                    rowDeal2.getDeal().setCategoryTitle(typology.getName());

                    homeRowArrayList.add(rowTitle);
                    homeRowArrayList.add(rowDeal1);
                    homeRowArrayList.add(rowDeal2);
                    homeRowArrayList.add(rowMore);
                }
            }
        } else {
            NavigationActivity.startAndClear(view.getActivity());
        }

        return homeRowArrayList;
    }

    private void requestTypologies() {

    }

    /**
     * Returns the ids of the same two deals per typology that getHomeDealsList turns into rows, in
     * the same order.
     */
    public ArrayList<String> geItemsIds() {
        ArrayList<String> firstItems = new ArrayList<String>();
        for (Typology typology : LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies()) {

            ArrayList<Deal> dealArrayList = LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).getDealListFromId(typology.getId());

            if (dealArrayList != null && dealArrayList.size() >= 2) {
                firstItems.add(dealArrayList.get(0).getId());
                firstItems.add(dealArrayList.get(1).getId());
            }
        }

        return firstItems;
    }
}
