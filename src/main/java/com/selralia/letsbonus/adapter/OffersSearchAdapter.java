/*
 * Supplies search-result offer rows to a list from a ModelOffers collection, one row per offer.
 * getView reuses rows through a ViewHolder kept in the view's tag and fills in the price, title
 * and distance text. It then hands the row's image view to AQuery, which either leaves a
 * placeholder during fast scrolling or loads the offer's image URL. setDataSet only swaps the
 * reference, so callers call notifyDataSetChanged afterwards.
 */
package com.selralia.letsbonus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;

public class OffersSearchAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty collection with its argument, which may be null;
	 * getCount and getItem guard against that.
	 */
	private ModelOffers mDataSet = new ModelOffers();

	private Context mContext;

	private AQuery mAQuery;

	public LayoutInflater mInflater;

	public OffersSearchAdapter(Context context, ModelOffers offerlist) {
		mDataSet = offerlist;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mAQuery = new AQuery(mContext);
	}

	public ModelOffers getDataSet() {
		return mDataSet;
	}

	public void setDataSet(ModelOffers dataSet) {
		this.mDataSet = dataSet;
	}

	public int getCount() {
		// Yields zero when either the collection or its offer list is null, so an unset data set
		// shows as an empty list.
		return (mDataSet != null && mDataSet.getOffers() != null) ? mDataSet.getOffers().size() : 0;
	}

	public Object getItem(int pos) {
		return mDataSet != null ? mDataSet.get(pos) : null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ModelOffer offer = mDataSet.get(pos);

		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_search_offer_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewSearchOfferImage);
			viewHolder.price = (TextView) convertView.findViewById(R.id.textViewSearchOfferPrice);
			viewHolder.description = (TextView) convertView.findViewById(R.id.textViewSearchOfferDescription);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.textViewOfferDistance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.price.setText(offer.getPvpLetsbonus());
		viewHolder.description.setText(offer.getFrontTitle());
		viewHolder.distance.setText(offer.getDistance1());

		// Points the shared AQuery at this row so its id lookups and image loads are tied to the
		// recycled view.
		mAQuery = mAQuery.recycle(convertView);

		// While the list is flinging and the image is not cached, the view gets resource 0 (no
		// image) instead of starting a download.
		if (mAQuery.shouldDelay(pos, convertView, parent, offer.getImageUrl())) {
			mAQuery.id(viewHolder.image).image(0);
		} else {
			// The two true flags enable memory and file caching; 0 width keeps full size, and
			// Float.MAX_VALUE is AQuery's preserve-aspect-ratio value.
			mAQuery.id(viewHolder.image).image(offer.getImageUrl(), true, true, 0, 0, null, 0, Float.MAX_VALUE);
		}

		return convertView;
	}

	/**
	 * Caches the four row views so that rebinding a recycled row skips findViewById.
	 */
	public class ViewHolder {
		private ImageView image;
		private TextView price;
		private TextView description;
		private TextView distance;
	}

	public ModelOffers getOffers() {
		return mDataSet;
	}
}
