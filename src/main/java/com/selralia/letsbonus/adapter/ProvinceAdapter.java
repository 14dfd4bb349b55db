package com.selralia.letsbonus.adapter;

import android.content.Context;

import com.selralia.letsbonus.R;

import java.util.ArrayList;

/**
 * Spinner adapter over province (or delivery zone) names. Position 0 is a placeholder that asks
 * for a province, so list index i shows at position i + 1.
 */
public class ProvinceAdapter extends VariationAdapter {

	public ProvinceAdapter(Context context, ArrayList<String> provinces) {
		super(context, withPlaceholder(context, provinces));
	}

	private static ArrayList<String> withPlaceholder(Context context, ArrayList<String> provinces) {
		ArrayList<String> names = new ArrayList<String>();
		names.add(context.getString(R.string.activity_shipment_province));
		names.addAll(provinces);
		return names;
	}
}
