package com.selralia.letsbonus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Primary functionality for this class is to trigger updateConfiguration when
 * locale is changed outside of the application.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    private ObscuredSharedPreferences mPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // update resources with the current configuration
        context.getResources().updateConfiguration(context.getResources().getConfiguration(), null);

        // get mPrefs
        mPrefs = new ObscuredSharedPreferences(context);

        // flag the locale change
        mPrefs.edit().putBoolean(Constants.PREFERENCES.LOCALE_CHANGED, true).commit();
    }
}
