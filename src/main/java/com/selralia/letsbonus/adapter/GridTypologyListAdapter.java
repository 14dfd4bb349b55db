/*
 * Lays offers out as a grid of three per row inside a plain list: each list item is one row of
 * three offer slots, and row n shows offers 3n to 3n+2. A slot shows discount text or an icon,
 * price, description, shop name, an optional colored label and an optional distance, with images
 * loaded through AQuery. A click on a slot opens the offer detail on the hosting BaseActivity.
 * Drawing a row also tells an optional scroll listener to show or hide a back-to-top button,
 * depending on how deep that row is. The constructor needs the activity to be a BaseActivity and
 * reads a location from GPSTracker when one is available.
 */
package com.selralia.letsbonus.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.interfaces.OnTypologyScrollListener;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.util.GPSTracker;
import com.selralia.letsbonus.util.Validations;

import java.util.ArrayList;
import java.util.List;

public class GridTypologyListAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	private ModelOffers mOffers;
	private String mTypologyId = null;
	private Location mLoc = null;
	private boolean bDistance = false;
	private AQuery mAQuery;
	private OnTypologyScrollListener mOnTypologyScrollListener;

	public GridTypologyListAdapter(Activity activity, ModelOffers offers, String typologyId) {
		super();
		// The cast throws ClassCastException for any activity that is not a BaseActivity.
		mActivity = (BaseActivity) activity;
		mOffers = offers;
		mTypologyId = typologyId;
		mAQuery = new AQuery(activity);

		GPSTracker mGPSTracker = new GPSTracker(mActivity);

		// mLoc stays null when the tracker cannot provide a location.
		if (mGPSTracker.canGetLocation()) {
			mLoc = new Location("gps");
			mLoc.setLatitude(mGPSTracker.getLatitude());
			mLoc.setLongitude(mGPSTracker.getLongitude());
		} else {
			mLoc = null;
		}
	}

	@Override
	public int getCount() {
		int result = 0;
		if (mOffers != null && mOffers.getOffers() != null) {
			// Rounds up to whole rows. For 7 offers, the remainder adds 1 and 7 / 3 adds 2, giving
			// 3 rows, the last holding a single offer.
			result += (mOffers.getOffers().size() % 3 > 0 ? 1 : 0);
			result += (mOffers.getOffers().size() / 3);
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Looks up the offer at the given index directly, while getView treats positions as rows
		// of three.
		return mOffers != null ? mOffers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		GridRowViewHolder gridViewHolder;
		if (view == null) {
			view = View.inflate(mActivity, R.layout.layout_grid_offer, null);
			gridViewHolder = new GridRowViewHolder();

			// Three slots are built once for each new row view, each taking an equal share of the
			// width through weight 1 on zero width, with 8-pixel side margins. Their holders go
			// into the row holder in the order they are added, which is the left-to-right order
			// read below.
			for (int i = 0; i < 3; i++) {

				final View rowItem = View.inflate(mActivity, R.layout.layout_vertical_offer, null);
				final OfferViewHolder offerViewHolder = new OfferViewHolder();

				offerViewHolder.mTextViewOfferDiscount = (TextView) rowItem.findViewById(R.id.textViewOfferDiscount);
				offerViewHolder.mTextViewOfferPrice = (TextView) rowItem.findViewById(R.id.textViewOfferPrice);
				offerViewHolder.mTextViewOfferTitle = (TextView) rowItem.findViewById(R.id.textViewOfferTitle);
				offerViewHolder.mImageView = (ImageView) rowItem.findViewById(R.id.imageViewOffer);
				offerViewHolder.mTextViewLabel = (TextView) rowItem.findViewById(R.id.textViewLabel);
				offerViewHolder.mLayoutLabel = (LinearLayout) rowItem.findViewById(R.id.layoutLabel);
				offerViewHolder.mTextViewOfferDistance = (TextView) rowItem.findViewById(R.id.textViewOfferDistance);
				offerViewHolder.mLayoutSeparador = (LinearLayout) rowItem.findViewById(R.id.layout_separador);
				offerViewHolder.mTextViewShopName = (TextView) rowItem.findViewById(R.id.textViewShopName);
				offerViewHolder.mImageViewOfferDiscount = (ImageView) rowItem.findViewById(R.id.iconViewOfferDiscount);
				offerViewHolder.parent = rowItem;

				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.setMargins(8, 0, 8, 0);

				((LinearLayout) view).addView(rowItem, params);
				gridViewHolder.items.add(offerViewHolder);

			}
			view.setTag(gridViewHolder);
		} else {
			gridViewHolder = (GridRowViewHolder) view.getTag();
		}

		for (int i = 0; i < 3; i++) {
			final OfferViewHolder rowItem = gridViewHolder.items.get(i);
			// Row 2 reads offers 6, 7 and 8; a null offer leaves its slot empty further down.
			final ModelOffer mOffer = mOffers.get((position * 3) + i);
			if (mOffer != null) {
				// A recycled row may hold a slot that was hidden for a shorter last row, so it is
				// made visible again.
				if (rowItem.parent.getVisibility() == View.INVISIBLE) {
					rowItem.parent.setVisibility(View.VISIBLE);
				}
				rowItem.mTextViewOfferDiscount.setText(mOffer.getFormattedTitle());
				rowItem.mTextViewOfferPrice.setText(Validations.separeString(mOffer.getPriceWithCurrency()));
				rowItem.mTextViewOfferTitle.setText(mOffer.getShortDescription());
				rowItem.mTextViewShopName.setText(mOffer.getShopDisplayName());

				// The label band appears only for non-empty label text, using the offer's own text
				// color and background color.
				if (mOffer.getLabelText() != null && !"".equalsIgnoreCase(mOffer.getLabelText())) {
					rowItem.mTextViewLabel.setText(mOffer.getLabelText());
					rowItem.mTextViewLabel.setTextColor(mOffer.getLabelTextColorAsInt());
					rowItem.mLayoutLabel.setBackgroundColor(mOffer.getLabelBackgroundColorAsInt());
					rowItem.mLayoutLabel.setVisibility(View.VISIBLE);
				} else {
					rowItem.mLayoutLabel.setVisibility(View.GONE);
				}

				// The text is cleared as well, so a recycled slot does not show an earlier offer's
				// distance.
				if (mOffer.getDistance1() != null && mOffer.getDistance1().length() > 0) {
					rowItem.mTextViewOfferDistance.setText(mOffer.getDistance1());
					rowItem.mLayoutSeparador.setVisibility(View.VISIBLE);
				} else {
					rowItem.mTextViewOfferDistance.setText("");
					rowItem.mLayoutSeparador.setVisibility(View.GONE);
				}

				if (mOffer.getIcon() != null && mOffer.getIcon().length() > 0) {
					// recycle points AQuery's id lookups at this slot, so the icon id resolves
					// inside this slot and not another. When an icon is present, it takes the
					// place of the discount text.
					mAQuery = mAQuery.recycle(rowItem.parent);
					mAQuery.id(R.id.iconViewOfferDiscount).image(mOffer.getIcon(), true, true);
					rowItem.mImageViewOfferDiscount.setVisibility(View.VISIBLE);
					rowItem.mTextViewOfferDiscount.setVisibility(View.GONE);
				} else {
					rowItem.mImageViewOfferDiscount.setVisibility(View.GONE);
					rowItem.mTextViewOfferDiscount.setVisibility(View.VISIBLE);
				}

				// Points AQuery at the slot again, because the icon branch may not have run.
				mAQuery = mAQuery.recycle(rowItem.parent);

				// An empty URL clears the image with resource 0. A null URL is not equal to "" and
				// so goes to the load branch.
				if (!"".equals(mOffer.getImageUrl())) {
					mAQuery.id(R.id.imageViewOffer).image(mOffer.getImageUrl(), true, true, 0, 0, null, 0, Float.MAX_VALUE);
				} else {
					mAQuery.id(R.id.imageViewOffer).image(0);
				}
				// The listener captures the id, icon and SKU flag when the slot is bound, so a
				// recycled slot gets a fresh listener each time.
				rowItem.parent.setOnClickListener(new GridItemClickListener(mOffer.getId() + "", mOffer.getIcon(), mOffer.isSkuproduct()));
			} else {
				// INVISIBLE keeps the empty slot's one-third width, so the filled slots of the
				// last row keep their size.
				rowItem.parent.setVisibility(View.INVISIBLE);
			}
		}

		// Rows after index 3, the fifth row onward, show the back-to-top button, and rows 0 to 3
		// hide it. getView runs for each row it draws, so the most recently drawn row decides.
		if (position > 3) {
			if (mOnTypologyScrollListener != null) {
				mOnTypologyScrollListener.showBackToTopButton();
			}
		} else {
			if (mOnTypologyScrollListener != null) {
				mOnTypologyScrollListener.hideBackToTopButton();
			}
		}
		return view;
	}
	
	public ModelOffers getOffers() {
		return mOffers;
	}

	public void setOffers(ModelOffers mOffers) {
		this.mOffers = mOffers;
	}

	/**
	 * Holds the three slot holders in left-to-right order, reused through the view tag.
	 */
	static class GridRowViewHolder {
		List<OfferViewHolder> items = new ArrayList<OfferViewHolder>();
	}

	static class OfferViewHolder {
		TextView mTextViewOfferDiscount;
		TextView mTextViewOfferPrice;
		TextView mTextViewOfferTitle;
		ImageView mImageView;
		LinearLayout mLayoutLabel;
		TextView mTextViewLabel;
		TextView mTextViewOfferDistance;
		LinearLayout mLayoutSeparador;
		TextView mTextViewShopName;
		ImageView mImageViewOfferDiscount;
		View parent;
	}

	public void setDistance(boolean dist) {
		bDistance = dist;
	}

	public void setOnTypologyScrollListener(OnTypologyScrollListener onTypologyScrollListener) {
		mOnTypologyScrollListener = onTypologyScrollListener;
	}

	private class GridItemClickListener implements View.OnClickListener {

		private String offerId;
		private String icon;
		private boolean isSku;

		public GridItemClickListener(String offerId, String icon, boolean isSku) {
			super();
			this.offerId = offerId;
			this.icon = icon;
			this.isSku = isSku;
		}

		@Override
		public void onClick(View v) {
			// Opens the detail with the offer id, the adapter's typology id, the icon and the SKU
			// flag captured at bind time.
			mActivity.showOfferDetail(offerId, mTypologyId, icon, false, false, this.isSku);
		}
	};

}
