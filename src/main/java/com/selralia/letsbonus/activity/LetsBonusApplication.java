package com.selralia.letsbonus.activity;

import android.content.Context;

/**
 * The application this version runs in. The host process has its own Application class, so the
 * first screen of this version registers the application context here when it is created.
 */
public class LetsBonusApplication {

	private static Context sApp;

	static synchronized void init(Context context) {
		if (sApp == null) {
			sApp = context.getApplicationContext();
		}
	}

	public static Context getApp() {
		return sApp;
	}

}
