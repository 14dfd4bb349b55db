/*
 * Binds one row of the layout_vertical_offer layout per offer of a shared ModelOffers. Row views
 * are recycled, and their child views are cached in an OfferViewHolder kept as the view's tag.
 * Each bind resets every optional part (label, distance, icon), so a recycled row shows nothing
 * left over from the previous offer. The owner can switch distance display on with setDistance and
 * can register a listener that getView drives to show or hide the back-to-top button.
 */
package com.selralia.letsbonus.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.interfaces.OnTypologyScrollListener;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.util.Validations;

/**
 * The offers of a typology, one per row (phones). Row clicks are handled by the list's owner.
 */
public class VerticalTypologyListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * May be null; getCount then reports no rows.
	 */
	private ModelOffers mOffers;
	private String mTypologyId = null;
	private boolean bDistance = false;
	/**
	 * Re-pointed at each row being bound by recycle in getView.
	 */
	private AQuery mAQuery;
	/**
	 * Optional; when it is null, rows do not touch the back-to-top button.
	 */
	private OnTypologyScrollListener mOnTypologyScrollListener;

	public VerticalTypologyListAdapter(Activity activity, ModelOffers offers, String typologyId) {
		super();
		mActivity = activity;
		mOffers = offers;
		mTypologyId = typologyId;
		mAQuery = new AQuery(activity);
	}

	@Override
	public int getCount() {
		// Zero both when there is no ModelOffers and when it holds no list.
		return mOffers != null && mOffers.getOffers() != null ? mOffers.getOffers().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mOffers != null ? mOffers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		ModelOffer offer = mOffers != null ? mOffers.get(position) : null;
		// Rows with no offer report id 0.
		return offer != null ? offer.getId() : 0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		OfferViewHolder holder;
		if (view == null) {
			// Inflated without a parent; the holder below saves repeated findViewById calls when
			// this view is reused.
			view = View.inflate(mActivity, R.layout.layout_vertical_offer, null);
			holder = new OfferViewHolder();
			holder.mTextViewOfferDiscount = (TextView) view.findViewById(R.id.textViewOfferDiscount);
			holder.mTextViewOfferPrice = (TextView) view.findViewById(R.id.textViewOfferPrice);
			holder.mTextViewOfferTitle = (TextView) view.findViewById(R.id.textViewOfferTitle);
			holder.mTextViewLabel = (TextView) view.findViewById(R.id.textViewLabel);
			holder.mLayoutLabel = (LinearLayout) view.findViewById(R.id.layoutLabel);
			holder.mTextViewOfferDistance = (TextView) view.findViewById(R.id.textViewOfferDistance);
			holder.mLayoutSeparador = (LinearLayout) view.findViewById(R.id.layout_separador);
			holder.mTextViewShopName = (TextView) view.findViewById(R.id.textViewShopName);
			holder.mImageViewOfferDiscount = (ImageView) view.findViewById(R.id.iconViewOfferDiscount);
			view.setTag(holder);
		} else {
			holder = (OfferViewHolder) view.getTag();
		}

		// The position is expected to be below getCount, since the offer is used without a null
		// check.
		ModelOffer offer = mOffers.get(position);
		holder.mTextViewOfferDiscount.setText(offer.getFormattedTitle());
		holder.mTextViewOfferPrice.setText(Validations.separeString(offer.getPriceWithCurrency()));
		holder.mTextViewOfferTitle.setText(offer.getShortDescription());
		holder.mTextViewShopName.setText(offer.getShopDisplayName());

		// The label shows only for non-empty text; otherwise it is hidden, so a reused row does
		// not keep the last offer's label.
		if (offer.getLabelText() != null && !"".equalsIgnoreCase(offer.getLabelText())) {
			holder.mTextViewLabel.setText(offer.getLabelText());
			holder.mTextViewLabel.setTextColor(offer.getLabelTextColorAsInt());
			holder.mLayoutLabel.setBackgroundColor(offer.getLabelBackgroundColorAsInt());
			holder.mLayoutLabel.setVisibility(View.VISIBLE);
		} else {
			holder.mLayoutLabel.setVisibility(View.GONE);
		}

		// The distance is shown while the list is sorted by distance.
		if (bDistance && offer.getDistance1() != null && offer.getDistance1().length() > 0) {
			holder.mTextViewOfferDistance.setText(offer.getDistance1());
			holder.mLayoutSeparador.setVisibility(View.VISIBLE);
		} else {
			// Clearing the text stops a reused row from showing an older offer's distance.
			holder.mTextViewOfferDistance.setText("");
			holder.mLayoutSeparador.setVisibility(View.GONE);
		}

		// recycle makes the following id lookups search this row's views.
		mAQuery = mAQuery.recycle(view);
		if (offer.getIcon() != null && offer.getIcon().length() > 0) {
			// AQuery loads the icon with memory and file caching; the icon takes the place of the
			// discount text.
			mAQuery.id(R.id.iconViewOfferDiscount).image(offer.getIcon(), true, true);
			holder.mImageViewOfferDiscount.setVisibility(View.VISIBLE);
			holder.mTextViewOfferDiscount.setVisibility(View.GONE);
		} else {
			holder.mImageViewOfferDiscount.setVisibility(View.GONE);
			holder.mTextViewOfferDiscount.setVisibility(View.VISIBLE);
		}
		if (offer.getImageUrl() != null && offer.getImageUrl().length() > 0) {
			mAQuery.id(R.id.imageViewOffer).image(offer.getImageUrl(), true, true);
		} else {
			mAQuery.id(R.id.imageViewOffer).image(0);
		}

		// The back-to-top button is shown from the fifth row on.
		if (mOnTypologyScrollListener != null) {
			// The decision depends on the row being bound, so scrolling back up to row 2 hides the
			// button again.
			if (position > 3) {
				mOnTypologyScrollListener.showBackToTopButton();
			} else {
				mOnTypologyScrollListener.hideBackToTopButton();
			}
		}
		return view;
	}

	public ModelOffers getOffers() {
		return mOffers;
	}

	public void setOffers(ModelOffers offers) {
		mOffers = offers;
	}

	/**
	 * The new value applies to rows bound after the call.
	 */
	public void setDistance(boolean dist) {
		bDistance = dist;
	}

	public void setOnTypologyScrollListener(OnTypologyScrollListener onTypologyScrollListener) {
		mOnTypologyScrollListener = onTypologyScrollListener;
	}

	/**
	 * Views of one row, cached as the row view's tag so that reuse skips the lookups.
	 */
	static class OfferViewHolder {
		TextView mTextViewOfferDiscount;
		TextView mTextViewOfferPrice;
		TextView mTextViewOfferTitle;
		LinearLayout mLayoutLabel;
		TextView mTextViewLabel;
		TextView mTextViewOfferDistance;
		LinearLayout mLayoutSeparador;
		TextView mTextViewShopName;
		ImageView mImageViewOfferDiscount;
	}

}
