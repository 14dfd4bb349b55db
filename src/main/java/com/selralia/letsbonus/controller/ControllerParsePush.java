/*
 * Keeps fields on this device's Parse installation in step with the app: username, city id and
 * country, purchase count and last purchase time, age and gender. It can also send a push message
 * to installations that match a city id. Each update method reads the current installation, sets
 * its fields and passes it to save. save writes in the background, so callers get no result and no
 * error. One lazily created instance is shared through getInstance.
 */
package com.selralia.letsbonus.controller;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.selralia.letsbonus.model.ModelUser;

import java.util.Date;

public class ControllerParsePush {
	public static final String TAG = "Controller Parse Push";

	private static ControllerParsePush sInstance;

	public static ControllerParsePush getInstance() {
		if (sInstance == null) {
			sInstance = new ControllerParsePush();
		}
		return sInstance;
	}

	/**
	 * Sends a fixed text message to every installation whose idCity field equals the string "10".
	 * The value is compared as text, which matches updateCity storing the id as a String.
	 */
	public void xxxx() {
		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereEqualTo("idCity", "10");
		ParsePush.sendMessageInBackground("esto es una prueba", pushQuery);

	}

	public void updateUsername(String username) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("username", username);
		save(installation);

	}

	public void updateCity(String cityId, String countryName) {

		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// The countryName argument is stored under the countryCode key.
		installation.put("countryCode", countryName);
		installation.put("idCity", cityId);
		save(installation);
	}

	public void updatePurchaseNumber() {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// getInt gives 0 when the field has never been set, so the first purchase stores 1. This
		// is a read-modify-write on the local installation object, and the new value reaches the
		// server only when the background save finishes.
		int t = installation.getInt("numberOfPurchases");
		installation.put("numberOfPurchases", t + 1);
		save(installation);

	}

	public int getPurchaseNumber() {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		return installation.getInt("numberOfPurchases");
	}

	public void updateLastPurchaseDate() {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		Date date = new Date();
		installation.put("lastPurchase", date);
		save(installation);
	}

	public void updateUserData(ModelUser user) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("username", user.getEmail());
		installation.put("age", user.getAge());
		installation.put("gender", user.getGender());
		save(installation);
	}

	/**
	 * The callback runs after the write completes and only prints a failure; nothing is retried
	 * and the local field values stay set.
	 */
	private void save(ParseInstallation installation) {
		installation.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e != null) {
					e.printStackTrace();
				}

			}
		});

	}

}
