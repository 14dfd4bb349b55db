/*
 * Runs deal searches for the search screen and keeps the latest results for the activity to read
 * through getSearchArrayList. The constructor takes the query from the launching intent and runs
 * the first search, and newSearch replaces the query for later ones. Both go through loadData,
 * which does nothing for a null or empty query and otherwise searches within the default city.
 * When the response arrives and the screen is still open, the results replace the list, and the
 * firstSearch flag picks initView for the first load or refreshData afterwards.
 */
package es.landeto.letsbonus.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.DealSearch;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealSearchResponseApiOld;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;
import es.landeto.letsbonus.ui.activity.SearchActivity;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchPresenter {
    SearchActivity view;
    String searchQuery;
    /**
     * The list is replaced, not refilled, by each response, so the activity must fetch it again
     * through getSearchArrayList after a refresh.
     */
    ArrayList<DealSearch> searchArrayList = new ArrayList<>();

    public SearchPresenter(SearchActivity view) {
        this.view = view;
        // Starts the first search from the constructor, so the activity must already hold its
        // intent when the presenter is created.
        loadDataFromSearchIntent();
    }

    public ArrayList<DealSearch> getSearchArrayList() {
        return searchArrayList;
    }

    private void loadDataFromSearchIntent() {
        Intent intent = view.getIntent();
        searchQuery = intent.getStringExtra(SearchActivity.EXTRA_SEARCH);

        loadData(true);
    }

    public void newSearch(String search) {
        searchQuery = search;
        loadData(false);
    }

    private void loadData(final boolean firstSearch) {
        // Runs the search only when searchQuery is not empty
        if (!TextUtils.isEmpty(searchQuery)) {
            Utils.showProgressDialog(view);

            String idCity = UtilsLocation.getDefaultCityId(view);

            LetsbonusRestClient.getInstance(view.getApplicationContext())
                    .getApiOld()
                    .getSearch(idCity, searchQuery, new Callback<DealSearchResponseApiOld>() {
                        @Override
                        public void success(DealSearchResponseApiOld bean, Response response) {
                            // Callbacks that arrive after the screen has finished are dropped, so
                            // the dialog, tracking and view updates are skipped.
                            if (!view.isFinished()) {
                                Utils.dismissProgressDialog();
                                // Update cache from response
                                try{
                                    // A null anywhere in this chain, including a missing data
                                    // layer, is swallowed so the search results are still shown.
                                    LetsbonusApp.Session.getCache().getGtmCache().setGtmPage(bean.getDataLayer());
                                } catch (NullPointerException ignore) {}

                                GoogleTagManagerController.trackOpenScreenSearch(view, searchQuery);

                                searchArrayList = (ArrayList<DealSearch>) bean.getBody();
                                // An empty result shows the empty message and keeps the empty
                                // list; if the first search returns nothing, initView is never
                                // called.
                                if (searchArrayList.size() > 0) {
                                    if (firstSearch) {
                                        view.initView();
                                    } else {
                                        view.refreshData();
                                    }
                                } else {
                                    view.showEmptyMessage();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            if (!view.isFinished()) {
                                Utils.dismissProgressDialog();
                                Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, retrofitError));
                            }
                        }
                    });
        }
    }

    public void openDeal(DealSearch dealSearch) {

        // Wraps the search item in a Deal so the deal screen can open it from search.
        Deal deal = new Deal(dealSearch);
        DealBaseActivity.startDealFromSearch(view, deal);

    }
}
