/*
 * Abstract base screen that the others extend. onCreate sets up the preferences and the city
 * database helper, and the download methods read both, so onCreate must run before any download.
 * Each download builds a path from the stored "cityId" and fetches JSON through RestClient. It
 * parses the "body" only when the status block is valid, and it returns a
 * LetsBonusWebServiceResponse rather than throwing. The progress methods use either an inline
 * loader/content pair or a dialog, depending on whether bindContentLoader found both views.
 * toggleMenuDrawer opens the drawer only while enableMenuDrawer has left it enabled.
 */
package com.selralia.letsbonus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.database.DataHelperModelCity;
import com.selralia.letsbonus.interfaces.DelegateActionBar;
import com.selralia.letsbonus.mapper.BaseServiceMapper;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelCities;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelSuccessfulPurchase;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.parse.JSONParserModelCity;
import com.selralia.letsbonus.parse.JSONParserModelOffer;
import com.selralia.letsbonus.parse.JSONParserModelSearchOffer;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.rest.RestClient;
import com.selralia.letsbonus.rest.WebServiceResources;
import com.selralia.letsbonus.service.ServiceTypology;
import com.selralia.letsbonus.service.ServiceUser;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Base of every screen: preferences, the city store, the progress indicator, the menu drawer, the
 * downloads of cities, city and typologies, log in / register, keyboard and tracking helpers.
 * The navigation methods do nothing here; the screens that offer them override them.
 */
public abstract class BaseActivity extends BaseAsyncActivity implements DelegateActionBar {

	/**
	 * Null until onCreate runs; the downloads read "cityId" from it with "-1" as the default.
	 */
	protected ObscuredSharedPreferences mPrefs;
	protected DataHelperModelCity mDataHelperModelCity;
	/**
	 * Never assigned in this class; every drawer method checks it for null before use.
	 */
	protected MenuDrawer mDrawer;

	/**
	 * Read only by toggleMenuDrawer; enableMenuDrawer is what changes it.
	 */
	private boolean mMenuDrawerEnabled = true;
	/**
	 * Created on first use and reused for every later message.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Inline progress is used only when both this and mContentView were found by
	 * bindContentLoader.
	 */
	private View mLoaderView;
	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init keeps only the first context it receives, so later screens calling it change
		// nothing.
		LetsBonusApplication.init(this);
		mPrefs = new ObscuredSharedPreferences(this);
		mDataHelperModelCity = new DataHelperModelCity(this);
	}

	/**
	 * Each concrete screen answers this; nothing in this class reads it.
	 */
	public abstract boolean isMultiPane();

	/**
	 * From now on the progress is shown in the loader view in place of the content view, not in a
	 * dialog.
	 */
	protected void bindContentLoader(int loaderId, int contentId) {
		// findViewById gives null when the layout lacks the id, and the progress methods then fall
		// back to the dialog.
		mLoaderView = findViewById(loaderId);
		mContentView = findViewById(contentId);
		if (mLoaderView != null) {
			// The loader starts hidden, so the content is visible until showProgressDialog is
			// called.
			mLoaderView.setVisibility(View.GONE);
		}
	}

	public void showProgressDialog(String message) {
		// With both views bound, the content is swapped for the loader and the message is not
		// shown anywhere; the return skips the dialog.
		if (mLoaderView != null && mContentView != null) {
			mContentView.setVisibility(View.GONE);
			mLoaderView.setVisibility(View.VISIBLE);
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// A non-cancelable dialog cannot be dismissed with back, so only hideProgressDialog
			// closes it.
			mProgressDialog.setCancelable(false);
		}
		// The message is updated even when the dialog is already on screen.
		mProgressDialog.setMessage(message);
		// The check skips showing a dialog for an activity that is going away.
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void hideProgressDialog() {
		// This does not return early, so a dialog shown before bindContentLoader was called is
		// still dismissed.
		if (mLoaderView != null && mContentView != null) {
			mLoaderView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/* === Downloads (run in background tasks) === */

	/**
	 * Downloads the list of cities, keeps it in ControllerModelCity and stores each city.
	 */
	public LetsBonusWebServiceResponse downloadCities() {
		try {
			// A reply that is not JSON throws here and ends in the error response below.
			JSONObject response = new JSONObject(RestClient.executeHttp(this, "/android/cities/version/10",
					new RequestParameters(), "GET", false));
			ModelCities cities = new ModelCities();
			String status = STATUS_MAPPER.status(response);
			// The cities are parsed, stored and published only for a valid status; otherwise the
			// earlier list in ControllerModelCity stays.
			if (HttpStatus.isValid(status)) {
				JSONParserModelCity.parseCities(this, cities, response.getJSONObject("body").getJSONArray("cities"));
				for (ModelCity city : cities.getCities()) {
					// Each city is written to the database, so FragmentCity can reload the list
					// when the controller has none.
					mDataHelperModelCity.insertCity(city);
				}
				ControllerModelCity.INSTANCE.setModelCities(cities);
			}
			// For an invalid status this still builds a response, with the empty ModelCities and
			// the server's status.
			return STATUS_MAPPER.response(cities, response);
		} catch (Exception e) {
			// Network, JSON and parse failures all become a service error response; nothing
			// propagates to the background task.
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(new ServiceException(e));
		}
	}

	/**
	 * Downloads the city stored under "cityId" with its typologies; it becomes the current city.
	 */
	public LetsBonusWebServiceResponse downloadCity() {
		try {
			// For a stored cityId "12" the path is "/android/cities/idCity/12/version/10"; with
			// nothing stored "-1" is sent.
			String url = String.format("/android/cities/idCity/%1$s/version/10", mPrefs.getString("cityId", "-1"));
			JSONObject response = new JSONObject(RestClient.executeHttp(this, url, new RequestParameters(), "GET", false));
			String status = STATUS_MAPPER.status(response);
			if (HttpStatus.isValid(status)) {
				JSONParserModelCity.parseCityForSingleton(this, response.getJSONObject("body"));
				// Stores whatever ControllerModelCity holds as the current city after the parse.
				mDataHelperModelCity.insertCurrentCity(ControllerModelCity.INSTANCE.getCurrentCity());
			}
			// For an invalid status this returns the current city as it was before the call, which
			// may be null.
			return STATUS_MAPPER.response(ControllerModelCity.INSTANCE.getCurrentCity(), response);
		} catch (Exception e) {
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(new ServiceException(e));
		}
	}

	/**
	 * Downloads the offers of a typology of the current city, nearest first when a location is
	 * given.
	 */
	public LetsBonusWebServiceResponse downloadTypology(ModelTypology typology, String typologyId, Location location) {
		try {
			// Only ServiceException is turned into an error response here.
			return new ServiceTypology().retrieveOffers(this, typology, mPrefs.getString("cityId", "-1"), typologyId, location);
		} catch (ServiceException e) {
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
		}
	}

	/**
	 * Downloads one offer of the current city with all its detail into offer.
	 */
	public LetsBonusWebServiceResponse downloadOffer(String offerId, ModelOffer offer) {
		try {
			// The format is filled with the stored city id and then the offer id.
			String url = String.format(WebServiceResources.OFFER_DETAIL, mPrefs.getString("cityId", "-1"), offerId);
			JSONObject response = new JSONObject(RestClient.executeHttp(this, url, new RequestParameters(), "GET", false));
			if (HttpStatus.isValid(STATUS_MAPPER.status(response))) {
				// The caller's offer is filled in place; for an invalid status it is returned as
				// it was passed.
				JSONParserModelOffer.parseOffer(this, offer, response.getJSONObject("body"));
			}
			return STATUS_MAPPER.response(offer, response);
		} catch (Exception e) {
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(new ServiceException(e));
		}
	}

	/**
	 * Searches the offers of the current city whose text has the given word.
	 */
	public LetsBonusWebServiceResponse downloadSearch(String word, ModelOffers offers) {
		try {
			String url = String.format(WebServiceResources.SEARCH_OFFERS, mPrefs.getString("cityId", "-1"),
					URLEncoder.encode(word, "UTF-8"));
			JSONObject response = new JSONObject(RestClient.executeHttp(this, url, new RequestParameters(), "GET", false));
			if (HttpStatus.isValid(STATUS_MAPPER.status(response))) {
				// Unlike the other answers, the body here is an array of offers.
				JSONParserModelSearchOffer.parseSearchOffers(offers, response.getJSONArray("body"));
			}
			return STATUS_MAPPER.response(offers, response);
		} catch (Exception e) {
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(new ServiceException(e));
		}
	}

	/**
	 * Logs in with the stored mail and password; the user's data fill modelUser.
	 */
	public LetsBonusWebServiceResponse login(ModelUser modelUser) {
		try {
			// Empty strings are passed when no mail or password hash is stored.
			return new ServiceUser().login(this, modelUser, mPrefs.getString("userMail", ""),
					mPrefs.getString("userPasswdMD5", ""));
		} catch (ServiceException e) {
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
		}
	}

	public LetsBonusWebServiceResponse register(ModelUser modelUser) {
		try {
			return new ServiceUser().register(this, modelUser);
		} catch (ServiceException e) {
			return LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
		}
	}

	/**
	 * Starts this version again from its splash, with nothing of the current screens left.
	 */
	public void relaunchApplication() {
		Intent intent = new Intent(this, ActivitySplash.class);
		// CLEAR_TOP removes any screens above an existing splash in the task, and NEW_TASK lets
		// the start run in a task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// finish closes this screen even when it is not above the splash.
		finish();
	}

	public ModelCity getModelCity() {
		return ControllerModelCity.INSTANCE.getCurrentCity();
	}

	/* === Menu drawer === */

	/**
	 * While disabled (a secondary screen is showing) the menu button does not open the drawer.
	 */
	public void enableMenuDrawer(boolean enable) {
		mMenuDrawerEnabled = enable;
		// Disabling also closes an open drawer with animation, so it does not stay open over the
		// secondary screen.
		if (!enable && mDrawer != null) {
			mDrawer.closeMenu(true);
		}
	}

	@Override
	public void toggleMenuDrawer(boolean animate) {
		// The drawer toggles only when a subclass has set mDrawer and the drawer is enabled.
		if (mDrawer != null && mMenuDrawerEnabled) {
			mDrawer.toggleMenu(animate);
		}
	}

	/* === Keyboard === */

	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// The keyboard is hidden through the window token of any view; a null view does
			// nothing.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			// Focus comes first, because the input method shows only for the view that has focus.
			editText.requestFocus();
			// SHOW_IMPLICIT asks for the keyboard without forcing it.
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/* === Tracking (Tag Manager data layer) === */

	public void trackPageView(String pageName) {
		// Pushes an "openScreen" event with the screen name to the Tag Manager data layer; the
		// container's tags decide what is sent.
		TagManager.getInstance(this).getDataLayer().push(DataLayer.mapOf("event", "openScreen", "screenName", pageName));
	}

	public void trackGoogleAnalyticsEvent(String category, String action, String label) {
		// The event name pushed is literally "event", with the category, action and label as
		// separate keys.
		TagManager.getInstance(this).getDataLayer().push(DataLayer.mapOf("event", "event", "eventCategory", category,
				"eventAction", action, "eventLabel", label));
	}

	public void trackSuccessfulPurchase(ModelSuccessfulPurchase purchase, String typologyName) {
		// One "transaction" event carries both the sale totals and the single bought variation as
		// product fields.
		TagManager.getInstance(this).getDataLayer().push(DataLayer.mapOf("event", "transaction",
				"transactionId", purchase.getIdSale(),
				"transactionTotal", purchase.getTotalCost(),
				"productSku", purchase.getVariationId(),
				"productName", purchase.getVariationName(),
				"productCategory", typologyName,
				"productPrice", purchase.getPrice(),
				"productQuantity", purchase.getQuantity()));
	}

	/* === Navigation: overridden by the screens that offer it === */

	public void doRecoverPasswod() {
	}

	/**
	 * afterRegister tells the overriding screen whether the login follows a registration.
	 */
	public void doLogin(boolean afterRegister) {
	}

	public void doRegister(ModelUser user) {
	}

	public void showOfferDetail(String offerId, String typologyId, String icon, boolean isSearch, boolean isNewsLetter,
			boolean isSku) {
	}

	public void showGrid() {
	}

	@Override
	public void showRegister() {
	}

	@Override
	public void showUser(boolean fromDetail, boolean fromTickets, String urlExtern) {
	}

	@Override
	public void showDeals() {
	}

	@Override
	public void showOffers() {
	}

	@Override
	public void showTickets() {
	}

	@Override
	public void showSearch(String filter) {
	}

	@Override
	public void showCitySelection() {
	}

	@Override
	public void showMap() {
	}

	/** Reads the status block of the city answers. */
	private static final StatusMapper STATUS_MAPPER = new StatusMapper();

	/**
	 * Exposes BaseServiceMapper's protected helpers to the downloads above. As a static nested
	 * class it holds no reference to any activity.
	 */
	private static class StatusMapper extends BaseServiceMapper {
		String status(JSONObject response) throws org.json.JSONException {
			return getResponseStatus(response);
		}

		LetsBonusWebServiceResponse response(com.selralia.rest.BaseEntity data, JSONObject response)
				throws org.json.JSONException {
			return buildResponse(data, response);
		}
	}

}
