/*
 * Runs the city picker. The three starters differ only in the extra or the request code they pass.
 * onCreate wires the search box and retry button, builds the presenter and asks it to load. The
 * presenter drives the screen through the view methods below. When the country picker reports a
 * country, onCountryChanged takes the cached cities of that country and puts them in a new list
 * fragment. The text typed so far is kept in textFilter, so it outlives the list it was typed
 * against.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.Country;
import es.landeto.letsbonus.ui.fragment.CityListFragment;
import es.landeto.letsbonus.ui.presenter.CityPickPresenter;
import es.landeto.letsbonus.ui.view.CityPickPresenterView;
import es.landeto.letsbonus.ui.widget.CountryPickerFragment;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;

/**
 * Picks a city: the first time the app runs, to change the city, or for a form (then the city
 * comes back as the result). Cities are shown per country, filtered by the text typed.
 */
public class CityPickActivity extends BaseActivity implements CityPickPresenterView, CountryPickerFragment.OnFragmentInteractionListener {

    /**
     * Extra naming how the screen was opened, "first_time" or "change"; startForResult sets none.
     */
    private static final String EXTRA_ACTION = "intent_action";

    private CityPickPresenter presenter;
    private CityListFragment cityListFragment;
    /**
     * Set by sortFirstTime and stays false until then; each new CityListFragment gets it.
     */
    private boolean sortByDistance;
    /**
     * Empty means no filter. It is kept across country changes so a new list starts with the same
     * text.
     */
    private String textFilter = "";

    public static void startForFirstPick(Activity activity) {
        activity.startActivity(new Intent(activity, CityPickActivity.class).putExtra(EXTRA_ACTION, "first_time"));
    }

    public static void startForCityChange(Activity activity) {
        activity.startActivity(new Intent(activity, CityPickActivity.class).putExtra(EXTRA_ACTION, "change"));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CityPickActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_pick);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ((EditText) findViewById(R.id.city_pick_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textFilter = s.toString();
                // Before any country is picked there is no list; the text is still stored and
                // applied when onCountryChanged builds one.
                if (cityListFragment != null && cityListFragment.getAdapter() != null) {
                    cityListFragment.setCurrentTextFilter(textFilter);
                    cityListFragment.getAdapter().getFilter().filter(textFilter);
                }
            }
        });
        findViewById(R.id.city_pick_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error panel before the retry; showConnectionError shows it again if
                // the load fails once more.
                findViewById(R.id.city_pick_error).setVisibility(View.GONE);
                presenter.retryLoadData();
            }
        });

        presenter = new CityPickPresenter(this);
        GoogleTagManagerController.trackOpenScreenSelectCity(this);
        // The first load makes the same call as the retry button.
        presenter.retryLoadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen; no result is set here.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public CityPickPresenter getPresenter() {
        return presenter;
    }

    /**
     * Cities are loaded: the country picker selects the country of the current city (its first
     * country when none matches), which shows its cities.
     */
    @Override
    public void initView() {
        CountryPickerFragment countryPicker = CountryPickerFragment.newInstance(UtilsLocation.getDefaultCountryCode(this));
        countryPicker.setOnWidgetInteractionListener(this);
        // commitAllowingStateLoss, because this can run after onSaveInstanceState, when a plain
        // commit throws IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.city_pick_country, countryPicker).commitAllowingStateLoss();
    }

    @Override
    public void onCountryChanged(Country country) {
        presenter.setCountry(country);
        ArrayList<City> cities = new ArrayList<>();
        // With no cached cities the list is built empty. The country code matches without regard
        // to case, so a country "es" takes cities whose code is "ES".
        if (LetsbonusApp.Session.getCache().getCities(this) != null && LetsbonusApp.Session.getCache().getCities(this).getBody() != null) {
            for (City city : LetsbonusApp.Session.getCache().getCities(this).getBody()) {
                if (country.getCode().equalsIgnoreCase(city.getCountryCode())) {
                    cities.add(city);
                }
            }
        }
        // Each country change replaces the list fragment with a new one, so the current filter
        // must be set on it again.
        cityListFragment = (CityListFragment) CityListFragment.getCityFragment(country.getName(), country.getCode(), sortByDistance, cities);
        cityListFragment.setCurrentTextFilter(textFilter);
        getSupportFragmentManager().beginTransaction().replace(R.id.city_pick_list_container, cityListFragment).commitAllowingStateLoss();
    }

    @Override
    public void setToolbar() {
        getSupportActionBar().setTitle(R.string.city_pick_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setToolbarFirstTime() {
        getSupportActionBar().setTitle(R.string.city_pick_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Nearest cities first when the device knows where it is.
     */
    @Override
    public void sortFirstTime() {
        // Decided once; later country changes reuse the same choice.
        sortByDistance = UtilsLocation.getMylocation(this) != null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    public void showConnectionError() {
        findViewById(R.id.city_pick_error).setVisibility(View.VISIBLE);
    }
}
