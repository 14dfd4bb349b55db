/*
 * Drives a city-picker screen. The constructor reads intent_action from the launching intent, uses
 * it to choose the toolbar style and triggers sorting. retryLoadData loads the city list into the
 * session cache on cityTask, from the cache or the API, and calls view.initView when it is done.
 * pick looks up the chosen id in the cached list, so it relies on a load having filled the cache.
 * Depending on intent_action, pick either stores a default city and restarts navigation, or
 * returns the city to the caller.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRequestExecutorAsync;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.Country;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.view.CityPickPresenterView;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

public class CityPickPresenter {

    private CityPickPresenterView view;
    /**
     * True only when intent_action is "first_time".
     */
    private boolean firstPick = false;
    /**
     * Defaults to empty, which selects the plain result branch in pick.
     */
    private String intent_action= "";
    /**
     * Stored and returned through setCountry and getSelectedCountry; nothing else in this class
     * reads it.
     */
    Country selectedCountry;

    /**
     * A single task instance is reused, and retryLoadData checks isExecuting so that two loads
     * never overlap.
     */
    private LetsbonusRequestExecutorAsync cityTask = new LetsbonusRequestExecutorAsync<CitiesResponseApiOId, Object>() {

        @Override
        public CitiesResponseApiOId doAsync(Object object) {
            return getCitiesSync();
        }
    };

    /**
     * Building the presenter acts on the view right away: it sets the toolbar and calls
     * sortFirstTime.
     */
    public CityPickPresenter(CityPickPresenterView view) {
        this.view = view;

        if(view.getIntent().hasExtra("intent_action")) {
            intent_action = view.getIntent().getStringExtra("intent_action");
        }

        if(intent_action.equals("first_time")){
            firstPick = true;
        }

        checkAction();
    }


    private void checkAction(){
        if(firstPick){
            view.setToolbarFirstTime();
        }
        else{
            view.setToolbar();
        }

        // Called in both cases, after the toolbar is set.
        view.sortFirstTime();

    }

    public void retryLoadData() {
        // While a load is running, further calls do nothing and show no second dialog.
        if(!cityTask.isExecuting()) {
            Utils.showProgressDialog(view.getFragmentActivity());
            cityTask.execute().subscribe(new Subscriber<CitiesResponseApiOId>() {
                @Override
                public void onCompleted() {
                    // initView and the dialog dismissal happen only while the view reports its
                    // activity as usable.
                    if(!view.isUnusufullActivity()) {
                        view.initView();
                        Utils.dismissProgressDialog();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Utils.dismissProgressDialog();
                    view.showConnectionError();
                }

                @Override
                public void onNext(CitiesResponseApiOId citiesResponse) {
                    // Caches the result before onCompleted, so initView reads the fresh list.
                    LetsbonusApp.Session.getCache().setCities(view.getContext(), citiesResponse);
                }
            });
        }
    }

    // Uses the cached cities when available, otherwise fetches them synchronously
    private CitiesResponseApiOId getCitiesSync(){

        // The cache is used only when the response and its body are non-null and the body is
        // non-empty; otherwise a blocking API call runs, made from the task's doAsync.
        if(LetsbonusApp.Session.getCache().getCities(view.getContext()) != null
                && LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody() != null && !LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody().isEmpty()){
            return LetsbonusApp.Session.getCache().getCities(view.getContext());
        }else{
            return LetsbonusRestClient.getInstance(view.getContext()).getApiOld().getCities();
        }
    }

    /**
     * Applies the same cache rule as getCitiesSync but through a callback; the callback only
     * stores the result and does not call initView.
     */
    private void getCities(){
        Callback<CitiesResponseApiOId> callback = new Callback<CitiesResponseApiOId>() {
            @Override
            public void success(final CitiesResponseApiOId citiesResponse, Response response) {
                if(view.isUnusufullActivity() || (view.getFragmentActivity() instanceof BaseActivity && ((BaseActivity) view.getFragmentActivity()).isFinished())){
                    return;
                }
                if (citiesResponse != null) {
                    LetsbonusApp.Session.getCache().setCities(view.getContext(), citiesResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(view.getFragmentActivity() instanceof BaseActivity
                        && ((BaseActivity)view.getFragmentActivity()).isFinished()){
                    return;
                }
                Utils.dismissProgressDialog();
                view.showConnectionError();
            }
        };


        if (LetsbonusApp.Session.getCache().getCities(view.getContext()) != null
                && LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody() != null
                && !LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody().isEmpty()) {
            // On a cache hit, success runs synchronously with a null Response, which the callback
            // never reads.
            callback.success(LetsbonusApp.Session.getCache().getCities(view.getContext()), null);
        } else {
            LetsbonusRestClient.getInstance(view.getContext()).getApiOld().getCities(callback);
        }
    }


    /**
     * Works like getCities, but also shows a progress dialog and calls initView once the cities
     * are cached.
     */
    private void loadData(){
        Utils.showProgressDialog(view.getFragmentActivity());
        Callback<CitiesResponseApiOId> callback = new Callback<CitiesResponseApiOId>() {
            @Override
            public void success(final CitiesResponseApiOId citiesResponse, Response response) {
                if(view.isUnusufullActivity() || (view.getFragmentActivity() instanceof BaseActivity && ((BaseActivity) view.getFragmentActivity()).isFinished())){
                    return;
                }
                if (citiesResponse != null) {
                    LetsbonusApp.Session.getCache().setCities(view.getContext(), citiesResponse);
                }
                view.initView();
                Utils.dismissProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                if(view.getFragmentActivity() instanceof BaseActivity
                        && ((BaseActivity)view.getFragmentActivity()).isFinished()){
                    return;
                }
                Utils.dismissProgressDialog();
                view.showConnectionError();
            }
        };


        if (LetsbonusApp.Session.getCache().getCities(view.getContext()) != null
                && LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody() != null
                && !LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody().isEmpty()) {
            callback.success(LetsbonusApp.Session.getCache().getCities(view.getContext()), null);
        } else {
            LetsbonusRestClient.getInstance(view.getContext()).getApiOld().getCities(callback);
        }
    }

    /**
     * Reads the cached list directly; callers depend on a load having filled the cache.
     */
    private List<City> getCityArrayList() {
        return LetsbonusApp.Session.getCache().getCities(view.getContext()).getBody();
    }

    public void setCountry(Country country){
        this.selectedCountry = country;
    }

    public Country getSelectedCountry(){
        return selectedCountry;
    }

    /**
     * Exact-match linear search on the id; city stays null if no cached city matches.
     */
    public void pick(String cityId) {

        City city = null;
        for (City c : getCityArrayList()) {
            if (c.getIdCity().equals(cityId)) {
                city = c;
                break;
            }
        }

        // On a first pick, the city becomes the default and navigation restarts with the back
        // stack cleared.
        if(intent_action.equals("first_time")){
            UtilsLocation.setDefaultCity(view.getContext(), city);
            NavigationActivity.startAndClear(view.getFragmentActivity());
        }
        else if(intent_action.equals("change")){
            UtilsLocation.setDefaultCity(view.getContext(), city);
            // On a change, the cached typologies and the saved deal-list map are emptied, so
            // content is reloaded for the new city.
            if(LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null){
                LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies().clear();
            }
            LetsbonusApp.Session.getCache().getDealListMap(view.getContext()).getDealListMap().clear();
            LetsbonusApp.Session.getCache().saveDealListMap(view.getContext());
            NavigationActivity.startAndClear(view.getFragmentActivity());
        }
        else{
            // The id is returned as an Integer; for example, id "28" gives extra value 28, and a
            // non-numeric id makes Integer.valueOf throw NumberFormatException.
            Intent intent = new Intent();
            intent.putExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID", Integer.valueOf(city.getIdCity()) );
            intent.putExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_NAME", city.getName());
            view.setResult(Activity.RESULT_OK, intent);
        }

        // Runs after each of the three branches, so the picker always closes once a city is
        // picked.
        view.finish();
    }

}
