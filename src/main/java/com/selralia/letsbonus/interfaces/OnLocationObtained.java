/*
 * Two callbacks: one passes a GoogleMap together with a Location, the other reports a timeout.
 */
package com.selralia.letsbonus.interfaces;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

public interface OnLocationObtained {
	void onResultLocation (GoogleMap map, Location myLocation);
	void onResultLocationTimeout();
}
