/*
 * Counts launches in its own preferences. Once both the launch count and the time since the first
 * recorded launch reach their limits, it shows a three-button dialog whose choices update those
 * same preferences.
 */
package com.selralia.letsbonus.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selralia.letsbonus.R;

/**
 * Asks the user to rate the app once it has been launched a number of times over some days.
 * "Later" asks again after the same wait; "rate" and "no" never ask again.
 */
public class Appirater {

	private static final String PREFS = "appirater";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final long DAYS_UNTIL_PROMPT = 3;
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static void appLaunched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The current launch is counted before the check, so the prompt can first appear on the
		// fifth launch.
		long launches = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first launch was stored, so the current time becomes the start of the wait.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).commit();

		// Example: with 5 launches and a first launch 3 days earlier, 3 × 86,400,000 = 259,200,000
		// ms have passed and the dialog shows.
		if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.rate_title)
					.setMessage(R.string.rate_message)
					.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The flag is stored before the store is opened, so the dialog does
							// not return even if no store page opens.
							prefs.edit().putBoolean("dontshowagain", true).commit();
							try {
								context.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + context.getPackageName())));
							} catch (ActivityNotFoundException e) {
								// No store app: open the store's web page instead.
								context.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
							}
						}
					})
					.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Restarting both the count and the start time means another 5
							// launches and 3 days must pass before the next prompt.
							prefs.edit().putLong("launch_count", 0)
									.putLong("date_firstlaunch", System.currentTimeMillis()).commit();
						}
					})
					.setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).commit();
						}
					})
					.show();
		}
	}
}
