/*
 * Supplies city names to a spinner or list and narrows them by typed text through a Filter. The
 * list starts as the one held by the ControllerModelCity singleton and can be swapped with
 * setCities. Filtering always searches the first list it saw, kept in mOriginalCities, then
 * publishes each result as the new shown list and asks the view to redraw. The closed view and the
 * drop-down view share one row layout, but only the closed view paints row 0 gray.
 */
package com.selralia.letsbonus.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.model.ModelCities;
import com.selralia.letsbonus.model.ModelCity;

public class CityAdapter extends BaseAdapter implements SpinnerAdapter, Filterable{
	/**
	 * Read when the adapter is created; a null list makes the count 0.
	 */
	private ModelCities cities = ControllerModelCity.INSTANCE.getModelCities();
	private Context mContext;
	private CityFilter mFilter;
	private ModelCities mOriginalCities;

	public CityAdapter(final Context context) {
		this.mContext = context;
		mFilter = new CityFilter();
	}
	@Override
	public int getCount() {
		return cities != null ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the city name, or the Integer 0 when there is no list.
		return cities != null ? cities.get(position).getName() : 0;
	}

	@Override
	public long getItemId(int position) {
		return cities != null ? cities.get(position).getIdCity() : 0;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.simple_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtCity = (TextView) view.findViewById(R.id.textViewSimpleList);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.txtCity.setText(cities.get(position).getName());

		// Row 0 of the closed view is painted gray. Other rows have their background cleared,
		// because a recycled view may still carry the gray from row 0.
		if (position == 0 ){
			view.setBackgroundColor(mContext.getResources().getColor(R.color.bk_gray ));
		} else {
			view.setBackgroundResource(0);
		}
		return view;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.txtCity = (TextView) convertView.findViewById(R.id.textViewSimpleList);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtCity.setText(cities.get(position).getName());

		return convertView;
	}

	public void setCities(ModelCities cities) {
		this.cities = cities;
	}

	static class ViewHolder {
		TextView txtCity;
	}
	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Custom Filter class for city list.
	 */
	private class CityFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults oReturn = new Filter.FilterResults();
			final ModelCities results = new ModelCities();
			if (mOriginalCities == null) {
				// Captured on the first filtering only, so a list given later to setCities is not
				// searched. Each filter starts from this full list rather than from the last
				// result.
				mOriginalCities = cities;
			}
			// With a null constraint or an empty original list, values stays null; publishResults
			// then sets cities to null and getCount reports 0.
			if (constraint != null && mOriginalCities != null) {
				if (mOriginalCities.size() > 0) {
					for (final ModelCity city : mOriginalCities.getCities()) {
						// Both sides are normalized, so typing "mala" matches "Málaga".
						if (formatString(city.getName()).contains(formatString(constraint.toString()))) {
							results.getCities().add(city);
							Log.i("City Match", city.getName());
						}
					}
					oReturn.values = results;
				}
			}
			return oReturn;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults result) {
			// Filter calls this on the UI thread after performFiltering has run on a worker
			// thread.
			cities = (ModelCities) result.values;
			notifyDataSetChanged();
		}

		private String formatString(final String data) {
			// Lowercases in the default locale, then drops the acute accent from the five
			// lowercase vowels. Uppercase accented letters are lowercased first, so they are
			// covered too.
			return data.toLowerCase().replace("\u00e1", "a").replace("\u00f3", "o").replace("\u00ed", "i").replace("\u00fa", "u").replace("\u00e9", "e");
		}
	}

}
