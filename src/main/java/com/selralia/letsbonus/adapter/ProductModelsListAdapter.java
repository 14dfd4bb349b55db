/*
 * Lists product models (ModelItems) either one per row or, when the hosting BaseActivity reports
 * multi-pane, two per grid row. In grid mode getCount halves the item count, rounding up, and
 * getView maps row pos to items pos*2 and pos*2+1. Both modes share fillCell, which writes the
 * prices, a struck-through old price and the name, tags the select button with the item index for
 * the shared click listener, and loads the image through AQuery. Every getView call inflates fresh
 * views; convertView is not reused.
 */
package com.selralia.letsbonus.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.model.ModelItems;
import com.selralia.letsbonus.util.Validations;

import java.util.ArrayList;
import java.util.List;

public class ProductModelsListAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	private List<ModelItems> mModelItems;
	
	private AQuery mAQuery;
	private LayoutInflater mLayoutInflater;
	private View.OnClickListener mOnClickListener;
	
	/**
	 * The activity must be a BaseActivity, since the cast runs here and isMultiPane is queried on
	 * every count and view.
	 */
	public ProductModelsListAdapter(Activity activity, List<ModelItems> modelOffers, View.OnClickListener onClickListener) {
		super();
		this.mActivity = (BaseActivity) activity;
		this.setItemList(modelOffers);
		this.mAQuery = new AQuery(activity);
		this.mLayoutInflater = LayoutInflater.from(mActivity);
		mOnClickListener = onClickListener;
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		View item;
		OfferViewHolder holder;
		
		if(mActivity.isMultiPane()){
			// The grid row starts as an empty LinearLayout container, and two cells are added to
			// it below.
			item = View.inflate(mActivity, R.layout.layout_grid_offer, null);
			GridRowViewHolder rowViewHolder = new GridRowViewHolder();
			// each grid row holds two cells
			for (int i = 0; i < 2; i++) {
				View rowItem = View.inflate(mActivity, R.layout.simple_product_model_grid_item, null);
				OfferViewHolder offerViewHolder = new OfferViewHolder();
				offerViewHolder.mTextViewOfferTitle = (TextView) rowItem.findViewById(R.id.textViewModelOfferDescription);
				offerViewHolder.mTextViewOfferPrice = (TextView) rowItem.findViewById(R.id.textViewPrice);
				offerViewHolder.mTextViewOfferOldPrice = (TextView) rowItem.findViewById(R.id.textViewOldPrice);
				offerViewHolder.mImageView = (ImageView) rowItem.findViewById(R.id.imageViewModelOfferImage);
				offerViewHolder.mButtonSelect = (Button) rowItem.findViewById(R.id.buttonSelect);

				offerViewHolder.parent = rowItem;

				// Width 0 with weight 1 on both cells splits the row width equally, with 8-pixel
				// horizontal margins on each cell.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.setMargins(8, 0, 8, 0);

				((LinearLayout) item).addView(rowItem, params);

				// Keeps the cells in order so the binding loop below can reach cell i by index.
				rowViewHolder.items.add(offerViewHolder);
			}
			
			for (int i = 0; i < 2; i++) {
				
				OfferViewHolder viewHolder = rowViewHolder.items.get(i);
				int numArticles = mModelItems.size();
				ModelItems product;
				// Example: with 5 items getCount gives 3 rows; row 2 maps to indexes 4 and 5, so
				// cell 0 shows item 4, while cell 1 (5 is not < 5) is made invisible but keeps its
				// space, so cell 0 stays half width.
				if (pos * 2 + i < numArticles) {
					product = mModelItems.get(pos * 2 + i);

					if (viewHolder.parent.getVisibility() == View.INVISIBLE) {
						viewHolder.parent.setVisibility(View.VISIBLE);
					}

					fillCell(pos * 2 + i, viewHolder.parent, product, viewHolder);

				} else {
					viewHolder.parent.setVisibility(View.INVISIBLE);
				}
			}
			
		}else{
			
			item = mLayoutInflater.inflate(R.layout.simple_product_model_list_item, parent, false);
			
			holder = new OfferViewHolder();
			holder.mTextViewOfferTitle = (TextView) item.findViewById(R.id.textViewModelOfferDescription);
			holder.mTextViewOfferPrice = (TextView) item.findViewById(R.id.textViewPrice);
			holder.mTextViewOfferOldPrice = (TextView) item.findViewById(R.id.textViewOldPrice);
			holder.mImageView = (ImageView) item.findViewById(R.id.imageViewModelOfferImage);
			holder.mButtonSelect = (Button) item.findViewById(R.id.buttonSelect);
			
			// With no list, the row is returned as an invisible placeholder instead of being
			// bound.
			if(mModelItems != null){
				
				if (item.getVisibility() == View.INVISIBLE) {
					item.setVisibility(View.VISIBLE);
				}

				ModelItems product = mModelItems.get(pos);
				fillCell(pos, item, product, holder);
			}else{
				item.setVisibility(View.INVISIBLE);
			}
		}
		
		return item;
	}

	/**
	 * pos is the index into mModelItems, not the list row, so in grid mode the button tag still
	 * names the exact product.
	 */
	private void fillCell(int pos, View item, ModelItems product, OfferViewHolder holder) {
		
		holder.mTextViewOfferPrice.setText(Validations.separeString(product.getPrice()));
		holder.mTextViewOfferOldPrice.setText(Validations.separeString(product.getOriginalPrice()));
		// ORs in the strike-through flag so the old price's other paint flags are kept.
		holder.mTextViewOfferOldPrice.setPaintFlags(holder.mTextViewOfferOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.mTextViewOfferTitle.setText(product.getName());
		// The click listener reads this index back from the tag to tell which product's select
		// button was pressed.
		holder.mButtonSelect.setTag(pos);
		holder.mButtonSelect.setOnClickListener(mOnClickListener);
		
		// Binding AQuery to this cell makes the id lookup below find the image inside this cell
		// rather than in another one.
		mAQuery = mAQuery.recycle(item);

		// An empty image string skips loading, leaving the image view as the layout inflated it.
		if(!"".equals(product.getImage()))
			mAQuery.id(R.id.imageViewModelOfferImage).image(product.getImage(), true, true, 0, 0, null, 0, Float.MAX_VALUE);
	}

	/**
	 * Grid example: 7 items gives 7 % 2 = 1, so count starts at 1, then adds 7 / 2 = 3, giving 4
	 * rows.
	 */
	public int getCount() {
		int count = 0;
		if (!mActivity.isMultiPane()) {
			count = mModelItems.size();
		} else {
			if (mModelItems != null) {
				if (mModelItems.size() % 2 > 0)
					count = 1;
				count += mModelItems.size() / 2;
			}
		}
		return count;
	}

	/**
	 * Takes a raw item index, which in grid mode differs from the row position getView receives.
	 */
	public ModelItems getItem(int pos) {
		return mModelItems.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	static class GridRowViewHolder {
		List<OfferViewHolder> items;

		public GridRowViewHolder() {
			items = new ArrayList<OfferViewHolder>();
		}
	}
	
	static class OfferViewHolder {
		ImageView mImageView;
		TextView mTextViewOfferTitle;
		TextView mTextViewOfferPrice;
		TextView mTextViewOfferOldPrice;
		Button mButtonSelect;
		View parent;
	}

	public List<ModelItems> getItemList() {
		return mModelItems;
	}

	public void setItemList(List<ModelItems> modelOffers) {
		this.mModelItems = modelOffers;
	}
}
