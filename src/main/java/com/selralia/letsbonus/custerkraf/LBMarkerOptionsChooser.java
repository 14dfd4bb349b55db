package com.selralia.letsbonus.custerkraf;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.util.ViewUtils;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.MarkerOptionsChooser;

/**
 * Markers of the offers map: one offer shows the pin of its icon (the app's pin when the icon has
 * no drawable) and its title; a cluster shows the app's pin and the number of offers it joins.
 */
public class LBMarkerOptionsChooser extends MarkerOptionsChooser {

	private Context mContext;
	private int mTypology;

	public LBMarkerOptionsChooser(Context context, int typology) {
		mContext = context;
		mTypology = typology;
	}

	@Override
	public void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint) {
		int icon = R.drawable.lb_pin_copy_3;
		if (clusterPoint.size() == 1) {
			ModelOffer offer = (ModelOffer) clusterPoint.getPointAtOffset(0).getTag();
			if (offer.getIcon() != null) {
				int id = ViewUtils.getResIDByResourceName(mContext, offer.getIcon());
				if (id != 0) {
					icon = id;
				}
			}
			markerOptions.title(offer.getShortDescription());
		} else {
			markerOptions.title(String.valueOf(clusterPoint.size()));
		}
		markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
	}
}
