/*
 * Provides Android view helpers. They resolve drawable IDs from names, read the system status bar
 * height, log an Intent's extras, and show a city banner popup that is throttled by a lifetime and
 * a last-shown timestamp kept in ObscuredSharedPreferences.
 */
package com.selralia.letsbonus.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.fragment.DialogLBFragmentPopUp;
import com.selralia.letsbonus.model.ModelCity;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ViewUtils {
	public static final String TAG = "ViewUtils";

	public static int getResIDByResourceName(Context context,
			String resourceName) {
		// Hyphens become underscores and the name is lowercased with Locale.US, so "Ciudad-Real"
		// looks up "ciudad_real" whatever the device locale is. getIdentifier returns 0 when there
		// is no such drawable.
		String resourceNameFix = resourceName.replaceAll("-", "_");
		int id = context.getResources().getIdentifier(
				resourceNameFix.toLowerCase(Locale.US), "drawable",
				context.getPackageName());
		return id;
	}

	public static final String NAME_WITHOUT_PIN = "_without_pin";

	public static int getResIDByResourceNameWithoutPin(Context context,
			String resourceName) {
		String resourceNameFix = resourceName.replaceAll("-", "_");
		// The suffix is appended before lowercasing, so "Ciudad-Real" looks up
		// "ciudad_real_without_pin".
		resourceNameFix += NAME_WITHOUT_PIN;
		int id = context.getResources().getIdentifier(
				resourceNameFix.toLowerCase(Locale.US), "drawable",
				context.getPackageName());
		return id;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		if (context == null) {
			return result;
		}

		// Reads the platform's own dimension. It returns 0 when the context is null or the
		// resource is absent.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static void dumpIntent(Intent i) {
		Bundle bundle = i.getExtras();
		// The data URI is logged only inside this branch, so an Intent with data but no extras
		// logs nothing.
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			Log.e(TAG, "Dumping Intent start");
			while (it.hasNext()) {
				String key = it.next();
				Log.e(TAG, "[" + key + "=" + bundle.get(key) + "]");
			}
			Uri data = i.getData();
			if (data != null) {
				Log.e(TAG, "data=[" + data.toString() + "]");
			}

			Log.e(TAG, "Dumping Intent end");
		}
	}

	public static void ShowPopUp(BaseActivity act) {
		ModelCity mc = ControllerModelCity.INSTANCE.getCurrentCity();
		DialogLBFragmentPopUp popup = null;
		int orientation = act.getResources().getConfiguration().orientation;
		ObscuredSharedPreferences mPrefs = new ObscuredSharedPreferences(act);
		
		long tm_new = System.currentTimeMillis();
		// The lifetime is in seconds and defaults to 120. A missing timestamp defaults to 0, so
		// the first call passes the check.
		int lifetime = mPrefs.getInt("banner_lifetime",  120);
		long tm_old = mPrefs.getLong("banner_timestamp", (long)0);
		// solo se muestra si ha pasado el periodo de vida desde la ultima vez
		if (tm_new - tm_old <= lifetime * 1000)
		{
			Log.w(TAG, "ShowPopUp: AUN NO SE MUESTRA:" + (tm_new-tm_old)/1000 + " seg. " + lifetime);
		}
		else
		{
			Log.w(TAG, "ShowPopUp: Han transcurrido:" + (tm_new-tm_old)/1000 + " seg. " + lifetime);
			// Multi-pane layouts pick the tablet banner from the current configuration
			// orientation. Single-pane layouts use the requested orientation, preferring the
			// portrait phone banner and falling back to the landscape one.
			if(act.isMultiPane()){
				if(orientation == Configuration.ORIENTATION_PORTRAIT){
					if(mc.getBanner_tab_por()!=null){
						popup = DialogLBFragmentPopUp.newInstance(mc.getBanner_tab_por());
					}
				}else{
					if(mc.getBanner_tab_lan()!=null){
						popup = DialogLBFragmentPopUp.newInstance(mc.getBanner_tab_lan());
					}
				}
			}else{
				if(act.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT){
						if(mc.getBanner_mob_por()!=null){
							popup = DialogLBFragmentPopUp.newInstance(mc.getBanner_mob_por());
						}else if(mc.getBanner_mob_lan()!=null){
							popup = DialogLBFragmentPopUp.newInstance(mc.getBanner_mob_lan());
						}
					
				}
			
			}
			// The timestamp is saved only when a banner was built, so a city without a suitable
			// banner is checked again on the next call.
			if (popup != null) {

			    ObscuredSharedPreferences.Editor editor = mPrefs.edit();
			    editor.putLong("banner_timestamp", tm_new);

				
				// Commit the edits!
				editor.commit();
				popup.show(act.getSupportFragmentManager(), DialogLBFragmentPopUp.class.getSimpleName());
			}
		}

	}
}
