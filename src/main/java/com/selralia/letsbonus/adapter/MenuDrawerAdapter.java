/*
 * Fills the side menu with one text row per title and turns rows 2 and 3 into checkboxes for two
 * stored settings, receiving notifications and automatic geolocation. Both values live in
 * ObscuredSharedPreferences under "receiveNotifications" and "automaticGeolocation" and default to
 * true when absent. A listener writes the new value back each time a box changes. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.selralia.letsbonus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import java.util.ArrayList;

public class MenuDrawerAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	private ArrayList<String> mTitles;
	private ObscuredSharedPreferences mPrefs;
	/**
	 * Shared by every getView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	private GroupViewHolder mViewHolder;


	public MenuDrawerAdapter(final Context context, final ArrayList<String> titles) {
		this.mTitles = titles;
		mInflater = LayoutInflater.from(context);
		mPrefs = new ObscuredSharedPreferences(context);
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = mInflater.inflate(R.layout.simple_menu_list_item, null);

			mViewHolder = new GroupViewHolder();
			mViewHolder.title = (TextView) view.findViewById(R.id.textViewSimpleList);
			mViewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSimpleList);

			view.setTag(mViewHolder);

		} else {
			mViewHolder = (GroupViewHolder) view.getTag();
		}

		mViewHolder.title.setText(mTitles.get(position));

		// Checkbox rows are chosen by position alone, so reordering the titles moves the
		// checkboxes to other entries.
		if (position == 2) {
			mViewHolder.checkBox.setVisibility(View.VISIBLE);	
			// The listener is swapped before setChecked, because a recycled checkbox may still
			// carry the other row's listener, which would otherwise store this row's value under
			// the wrong key. With the right listener in place, setChecked can only write back the
			// value just read.
			mViewHolder.checkBox.setOnCheckedChangeListener(mOnCheckedReceiveNotificationsChangeListener);
			boolean isNotificationsActive = mPrefs.getBoolean("receiveNotifications", true);
			mViewHolder.checkBox.setChecked(isNotificationsActive);
		} else if ( position == 3 ) {
			mViewHolder.checkBox.setVisibility(View.VISIBLE);	
			mViewHolder.checkBox.setOnCheckedChangeListener(mOnCheckedAutomaticGeolocationChangeListener);
			final boolean isNotificationsActive = mPrefs.getBoolean("automaticGeolocation", true);
			mViewHolder.checkBox.setChecked(isNotificationsActive);
		} else {
			// Other rows hide the box; its old listener stays attached, but a GONE box cannot be
			// tapped.
			mViewHolder.checkBox.setVisibility(View.GONE);
		}

		return view;
	}


	private CompoundButton.OnCheckedChangeListener mOnCheckedReceiveNotificationsChangeListener = 
			(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
					final ObscuredSharedPreferences.Editor editor = mPrefs.edit();
					// Stores the box's new state; getView reads this key back with a default of
					// true.
					editor.putBoolean("receiveNotifications", isChecked);
					editor.commit();
				}
			});

	private CompoundButton.OnCheckedChangeListener mOnCheckedAutomaticGeolocationChangeListener = 
			(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
					final ObscuredSharedPreferences.Editor editor = mPrefs.edit();
					// Stores the box's new state; getView reads this key back with a default of
					// true.
					editor.putBoolean("automaticGeolocation", isChecked);
					editor.commit();
				}
			});

	public class GroupViewHolder {
		private TextView title;
		private CheckBox checkBox;

	}
}
