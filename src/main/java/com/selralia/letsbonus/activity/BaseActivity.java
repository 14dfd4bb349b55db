package com.selralia.letsbonus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selralia.activity.BaseAsyncActivity;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.database.DataHelperModelCity;
import com.selralia.letsbonus.interfaces.DelegateActionBar;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;


/**
 * Base of every screen: preferences, the city store, the progress indicator, the menu drawer, the
 * downloads of cities, city and typologies, log in / register, keyboard and tracking helpers.
 * The navigation methods do nothing here; the screens that offer them override them.
 */
public abstract class BaseActivity extends BaseAsyncActivity implements DelegateActionBar {

	protected ObscuredSharedPreferences mPrefs;
	protected DataHelperModelCity mDataHelperModelCity;

	private ProgressDialog mProgressDialog;
	private View mLoaderView;
	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LetsBonusApplication.init(this);
		mPrefs = new ObscuredSharedPreferences(this);
		mDataHelperModelCity = new DataHelperModelCity(this);
	}

	public abstract boolean isMultiPane();

	/**
	 * From now on the progress is shown in the loader view in place of the content view, not in a
	 * dialog.
	 */
	protected void bindContentLoader(int loaderId, int contentId) {
		mLoaderView = findViewById(loaderId);
		mContentView = findViewById(contentId);
		if (mLoaderView != null) {
			mLoaderView.setVisibility(View.GONE);
		}
	}

	public void showProgressDialog(String message) {
		if (mLoaderView != null && mContentView != null) {
			mContentView.setVisibility(View.GONE);
			mLoaderView.setVisibility(View.VISIBLE);
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (mLoaderView != null && mContentView != null) {
			mLoaderView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public ModelCity getModelCity() {
		return ControllerModelCity.INSTANCE.getCurrentCity();
	}

	/* === Keyboard === */

	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/* === Navigation: overridden by the screens that offer it === */

	public void doRecoverPasswod() {
	}

	public void doLogin(boolean afterRegister) {
	}

	public void showOfferDetail(String offerId, String typologyId, String icon, boolean isSearch, boolean isNewsLetter,
			boolean isSku) {
	}

	public void showGrid() {
	}

	@Override
	public void toggleMenuDrawer(boolean animate) {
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

}
