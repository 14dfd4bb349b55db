/*
 * Feeds a spinner a list of variation name strings, building a new LBTextView for each closed view
 * and each drop-down view, with no recycling. The drop-down copy adds inner_container_padding on
 * all four sides. A null list gives a count of zero, so the spinner shows as empty.
 */
package com.selralia.letsbonus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.view.LBTextView;

import java.util.List;

public class VariationAdapter extends BaseAdapter implements SpinnerAdapter {
	
	protected List<String> mVariationsNames;
	protected Context mContext;
	
	public VariationAdapter(Context context, List<String> variations) {
		super();
		mContext = context;
		mVariationsNames = variations;
	}

	@Override
	public int getCount() {
		return (mVariationsNames!=null)?mVariationsNames.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string, or the boxed Integer 0 when there is no list.
		return (mVariationsNames!=null)?mVariationsNames.get(position):0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup root) {
		LBTextView v = new LBTextView(mContext);
		v.setText(mVariationsNames.get(position));
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LBTextView v = new LBTextView(mContext);
		v.setText(mVariationsNames.get(position));
		// getDimension returns pixels for the current density as a float; the int cast drops the
		// fraction.
		int padding = (int) mContext.getResources().getDimension(R.dimen.inner_container_padding);
		v.setPadding(padding, padding, padding, padding);
		return v;
	}
	
	
}
