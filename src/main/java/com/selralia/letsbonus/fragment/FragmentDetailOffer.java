/*
 * Shows one offer. When the view is created, it downloads the offer by id in a background task.
 * Only an OK answer fills the screen, stores the offer in this fragment and publishes it through
 * ControllerModelOffer for other screens. The buy button starts disabled and is enabled only after
 * such an answer. Arguments go through a Bundle built by arguments() and read back by
 * readArguments(), which subclasses extend; reloadOffer() swaps the ids and downloads again while
 * the view exists. Buying checks a logged flag in obscured preferences and then opens a purchase
 * activity with the shared cart.
 */
package com.selralia.letsbonus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityPurchase;
import com.selralia.letsbonus.activity.landscape.ActivityPurchaseLandscape;
import com.selralia.letsbonus.controller.ControllerCart;
import com.selralia.letsbonus.controller.ControllerModelOffer;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.rest.WebServiceResponse;

/**
 * Detail of one offer, downloaded on opening; it becomes ControllerModelOffer's offer (share, buy).
 * Buying opens the purchase screens for a logged user, the user panel otherwise.
 */
public class FragmentDetailOffer extends BaseFragment {

	/**
	 * Filled from the arguments by readArguments() or replaced by reloadOffer(); mOfferId is the
	 * id loadOffer() downloads.
	 */
	protected String mOfferId;
	protected String mTypologyId;
	protected String mIcon;
	protected boolean mIsNewsLetter;
	/**
	 * The last offer downloaded with an OK answer; it stays null until then.
	 */
	protected ModelOffer mOffer;

	private ImageView mImageViewOffer;
	private TextView mTextViewTitle;
	private TextView mTextViewPrice;
	private TextView mTextViewDescription;
	protected Button mButtonBuy;

	public static FragmentDetailOffer newInstance(String offerId, String typologyId, String icon, boolean isNewsLetter) {
		FragmentDetailOffer fragment = new FragmentDetailOffer();
		fragment.setArguments(arguments(offerId, typologyId, icon, isNewsLetter));
		return fragment;
	}

	/**
	 * Shared with subclasses so their newInstance() can add keys to the same Bundle. The
	 * newsletter flag is stored under the key "isSearch", and readArguments() must read back the
	 * same keys.
	 */
	static Bundle arguments(String offerId, String typologyId, String icon, boolean isNewsLetter) {
		Bundle args = new Bundle();
		args.putString("offerId", offerId);
		args.putString("typologyId", typologyId);
		args.putString("iconURL", icon);
		args.putBoolean("isSearch", isNewsLetter);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
	}

	/**
	 * A null Bundle leaves every field at its default. Subclasses override this, call it first and
	 * then read their own keys.
	 */
	protected void readArguments(Bundle args) {
		if (args != null) {
			mOfferId = args.getString("offerId");
			mTypologyId = args.getString("typologyId");
			mIcon = args.getString("iconURL");
			mIsNewsLetter = args.getBoolean("isSearch");
		}
	}

	protected int getLayout() {
		return R.layout.fragment_detail_offer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		bindViews(rootView, PROPERTIES.DETAILED_OFFER);
		mImageViewOffer = (ImageView) rootView.findViewById(R.id.imageViewDetailOffer);
		mTextViewTitle = (TextView) rootView.findViewById(R.id.textViewDetailOfferTitle);
		mTextViewPrice = (TextView) rootView.findViewById(R.id.textViewDetailOfferPrice);
		mTextViewDescription = (TextView) rootView.findViewById(R.id.textViewDetailOfferDescription);
		mButtonBuy = (Button) rootView.findViewById(R.id.buttonBuy);
		// Enabled only by showOffer() after a successful download, so a tap cannot reach buy()
		// before the first offer has arrived.
		mButtonBuy.setEnabled(false);
		mButtonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});
		loadOffer();
		return rootView;
	}

	/**
	 * Shows another offer in this fragment (tablets keep one detail pane).
	 */
	public void reloadOffer(String offerId, String typologyId, String icon) {
		mOfferId = offerId;
		mTypologyId = typologyId;
		mIcon = icon;
		// Before the view exists only the fields change, and onCreateView() then loads the new id.
		if (getView() != null) {
			loadOffer();
		}
	}

	/**
	 * The empty ModelOffer is created on the calling thread and filled by downloadOffer() in the
	 * background. It is published only in onPostExecute and only on an OK answer, so a failed
	 * download leaves mOffer and ControllerModelOffer as they were and just hides the progress
	 * dialog.
	 */
	private void loadOffer() {
		final ModelOffer offer = new ModelOffer();
		mActivity.showProgressDialog(getString(R.string.downloading));
		new BaseAsyncActivity.BasicAsyncTask(new DoInBackgroundDelegate() {
			@Override
			public WebServiceResponse doInBackground(String... params) {
				return mActivity.downloadOffer(mOfferId, offer);
			}
		}, new OnPostExecuteDelegate() {
			@Override
			public void onPostExecute(WebServiceResponse response) {
				mActivity.hideProgressDialog();
				if (response != null && response.isOKResponse()) {
					mOffer = offer;
					ControllerModelOffer.INSTANCE.setModelOffer(offer);
					// The task can finish after the fragment has left its activity; in that case
					// the offer is still stored but the views are not touched.
					if (isAdded()) {
						showOffer(offer);
					}
				}
			}
		}).execute();
	}

	/**
	 * The header gets the title and the title view gets the short description. The description is
	 * parsed as HTML, and both it and the image are skipped when null. AQuery loads the image into
	 * the view asynchronously.
	 */
	protected void showOffer(ModelOffer offer) {
		setHeaderTitle(offer.getTitle());
		mTextViewTitle.setText(offer.getShortDescription());
		mTextViewPrice.setText(offer.getPriceWithCurrency());
		if (offer.getDescription() != null) {
			mTextViewDescription.setText(Html.fromHtml(offer.getDescription()));
		}
		if (offer.getImageUrl() != null) {
			new AQuery(mImageViewOffer).id(mImageViewOffer).image(offer.getImageUrl());
		}
		mButtonBuy.setEnabled(true);
	}

	protected void buy() {
		// A missing "userLogged" entry reads as false, so a user who never logged in is sent to
		// the user panel.
		if (new ObscuredSharedPreferences(mActivity).getBoolean("userLogged", false)) {
			// A multi-pane layout picks the landscape purchase activity; either activity receives
			// the shared cart map under "cartItems".
			Intent intent = new Intent(mActivity,
					mActivity.isMultiPane() ? ActivityPurchaseLandscape.class : ActivityPurchase.class);
			intent.putExtra("cartItems", ControllerCart.INSTANCE.getCart());
			startActivity(intent);
		} else {
			mActivity.showUser(true, false, null);
		}
	}

	/**
	 * @return true when the back key was used here; the detail leaves nothing open of its own.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
