package com.selralia.letsbonus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.selralia.letsbonus.R;

/**
 * The device's last known position, from the GPS or the network provider, whichever is on and
 * newer.
 */
public class GPSTracker {

	private final Context mContext;
	private final LocationManager mLocationManager;
	private boolean canGetLocation = false;
	private Location location;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		getLocation();
	}

	/**
	 * Reads the last known position again; null when no provider is on or none has a fix.
	 */
	public Location getLocation() {
		location = null;
		canGetLocation = false;
		if (mLocationManager == null) {
			return null;
		}
		try {
			boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			canGetLocation = gps || network;
			if (network) {
				location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (gps) {
				Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (gpsLocation != null && (location == null || gpsLocation.getTime() > location.getTime())) {
					location = gpsLocation;
				}
			}
		} catch (SecurityException e) {
			canGetLocation = false;
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Asks the user to turn location on, offering the system's location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(R.string.gps_settings_title);
		alertDialog.setMessage(R.string.gps_settings_message);
		alertDialog.setPositiveButton(R.string.gps_settings_settings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

}
