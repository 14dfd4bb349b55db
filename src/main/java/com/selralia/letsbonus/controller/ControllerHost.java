package com.selralia.letsbonus.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selralia.letsbonus.util.Constants;

/**
 * Holds the host the REST client talks to. The host set by the client is the default; a host
 * stored under the preference key {@link Constants.PREFERENCES#LETSBONUS_HOST} in the app's
 * default preferences (which the splash's reset leaves alone) takes its place.
 */
public class ControllerHost {

	private static ControllerHost sInstance;

	private Context mContext;
	private String mLetsBonusHost;

	private ControllerHost(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ControllerHost getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * One controller serves both the API and the PayPal calls; the caller sets the host it needs
	 * before each request.
	 */
	public static synchronized ControllerHost getInstance(Context context, boolean isPaypal) {
		if (sInstance == null) {
			sInstance = new ControllerHost(context);
		} else {
			sInstance.mContext = context.getApplicationContext();
		}
		return sInstance;
	}

	public synchronized void setLetsBonusHost(String letsBonusHost) {
		mLetsBonusHost = letsBonusHost;
	}

	public synchronized String getLetsBonusHost(boolean isPaypal) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String host = prefs.getString(Constants.PREFERENCES.LETSBONUS_HOST, "");
		if (host != null && host.length() > 0) {
			return host;
		}
		return mLetsBonusHost;
	}

}
