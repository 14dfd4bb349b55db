/*
 * City picker reached from the menu. Its list comes from ControllerModelCity, or from the city
 * database when the controller is empty, and it feeds an auto-complete field. Choosing a city
 * writes "cityId", "countryIsoCode" and "countryId" to the obscured preferences and updates the
 * push channel. It then clears the current city and restarts through
 * BaseActivity.relaunchApplication, so the city is downloaded again.
 */
package com.selralia.letsbonus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.CityAdapter;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.controller.ControllerParsePush;
import com.selralia.letsbonus.database.DataHelperModelCity;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

/**
 * City change from the menu: the same picker as the splash. The chosen city is stored as in the
 * splash and the app starts again from the splash, which downloads it.
 */
public class FragmentCity extends BaseFragment {

	private AutoCompleteTextView mAutocompleteTextView;
	private CityAdapter mCityAdapter;

	public FragmentCity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_city, container, false);
		bindViews(rootView, PROPERTIES.CITY);
		setHeaderTitle(getString(R.string.select_city));

		if (ControllerModelCity.INSTANCE.getModelCities() == null) {
			// After a restart the in-memory list can be empty, so the stored cities are read back
			// from the database.
			ControllerModelCity.INSTANCE.setModelCities(new DataHelperModelCity(mActivity).retrieveCities());
		}
		mCityAdapter = new CityAdapter(mActivity);
		mCityAdapter.setCities(ControllerModelCity.INSTANCE.getModelCities());

		mAutocompleteTextView = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextViewCity);
		// Suggestions appear only after three typed characters.
		mAutocompleteTextView.setThreshold(3);
		mAutocompleteTextView.setAdapter(mCityAdapter);
		mAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item id is taken to be the city id.
				changeCity(id);
			}
		});
		return rootView;
	}

	private void changeCity(long id) {
		hideAllKeyboards();
		ModelCity city = ControllerModelCity.INSTANCE.getCity(String.valueOf(id));
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(mActivity);
		// "cityId" is what BaseActivity's downloads read to build their paths.
		prefs.edit().putString("cityId", String.valueOf(id)).commit();
		prefs.edit().putString("countryIsoCode", city.getCountryCode()).commit();
		prefs.edit().putString("countryId", String.valueOf(city.getIdCountry())).commit();
		// Push channels are switched to the new city and country before the restart.
		ControllerParsePush.getInstance().updateCity(String.valueOf(id), city.getCountryCode());
		// Without a current city the splash downloads the chosen one.
		ControllerModelCity.INSTANCE.setCurrentCity(null);
		// The relaunch finishes the current screen, so this fragment goes away with it.
		mActivity.relaunchApplication();
	}

	public void handleTouchEvent(MotionEvent event) {
		hideAllKeyboards();
	}

	public void hideAllKeyboards() {
		if (mAutocompleteTextView != null) {
			mActivity.hideSoftKeyboard(mAutocompleteTextView);
		}
	}

	public boolean onBackPressed() {
		// Back is never consumed here.
		return false;
	}
}
