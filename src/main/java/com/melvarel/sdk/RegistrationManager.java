package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

class RegistrationManager
{

	private final Context context;
	/**
	 * Request code passed to both error dialogs.
	 */
	private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public RegistrationManager(Context context)
	{
		this.context = context;
	}

	SMManager getSMManager() {
		return SMManager.getInstance();
	}

	StorageManager getStorageManager() {
		return new StorageManager(context);
	}

	WebServiceManager getWebServiceManager() {
		return new WebServiceManager(context);
	}

	LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(context);
	}

	GoogleApiAvailability getGoogleApiAvailability() {
		return GoogleApiAvailability.getInstance();
	}

	Intent getIntent(Context context, Class<?> service) {
		return new Intent(context, service);
	}

	Intent getIntent() {
		return new Intent();
	}

	/**
	 * Drives the registration process.
	 * Chooses the correct methods to call based on the version of the Play Services the user should use.
	 */
	public void register()
	{
		int currentVersion = context.getResources().getInteger(R.integer.google_play_services_version);
		// The resource version picks the check. 7500000 and above use GoogleApiAvailability, and
		// anything lower uses GooglePlayServicesUtil. Because of short-circuit evaluation, only
		// one of the two checks ever runs.
		if ((currentVersion >= 7500000 && checkPlayServices75()) ||
				(currentVersion < 7500000 && oldCheckPlayServices()))
		{
			registerInBackground();
		}
		else {
			SMLog.d("SM_SDK", "Cannot use Google Play Services, notifications are disabled");
			// Any failed check turns notifications off, including a user-recoverable one whose
			// dialog is still on screen.
			getSMManager().disableNotifications();
		}
	}

	/**
	 * Checks if the Google Play Services APK exists on this device and is compatible.
	 * By compatible we mean that the APK's version is above the one the SDK is using.
	 * This method will be called only if the user uses Google Play Services APK of a version < 7.5.0.
	 * @return A boolean value indicating whether the Google Play Services APK is compatible.
	 */
	boolean oldCheckPlayServices() {
		boolean services;

		// Only SUCCESS returns true. A recoverable error shows a dialog but still returns false
		// for this call.
		int resultCode = isGooglePlayServicesAvailable();
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				SMLog.d("SM_SDK", "Google Play Services APK not available, user asked to download/activate it.");
				// The context must be an Activity here, or the cast throws ClassCastException.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else
			{
				SMLog.d("SM_SDK", "This device is not supported.");
			}
			services = false;
		}
		else
		{
			services = true;
		}
		return services;
	}

	int isGooglePlayServicesAvailable() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}

	/**
	 * Checks if the Google Play Services APK exists on this device and is compatible.
	 * By compatible we mean that the APK's version is above the one the SDK is using.
	 * This method will be called only if the user uses Google Play Services APK of a version >= 7.5.0.
	 * @return A boolean value indicating whether the Google Play Services APK is compatible.
	 */
	boolean checkPlayServices75()
	{
		boolean services;

		GoogleApiAvailability gaa = getGoogleApiAvailability();
		int resultCode = gaa.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (gaa.isUserResolvableError(resultCode))
			{
				SMLog.d("SM_SDK", "Google Play Services APK not available, user asked to download/activate it.");
				// The context must be an Activity here, or the cast throws ClassCastException.
				gaa.getErrorDialog((Activity)context, resultCode,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else
			{
				SMLog.d("SM_SDK", "This device is not supported.");
			}
			services = false;
		}
		else
		{
			services = true;
		}
		return services;
	}

	void registerInBackground() {
		Intent intent = getIntent(context, SMRegistrationIntentService.class);
		// The actual registration runs in SMRegistrationIntentService, not on the calling thread.
		this.context.startService(intent);
	}

	/**
	 * Stores the registration id in the storage.
	 * It also sends an event to inform Melvarel whether the registration ID has changed. 
	 * 
	 * @param a_registrationId
	 *            registration ID
	 */
	public void storeRegistrationId(String a_registrationId)
	{
		StorageManager storageManager = getStorageManager();
		// Read before any write, so the comparison below sees the previous value.
		String oldRegistrationID = storageManager.read("RegistrationID");

		// If this is the first time the application is starting
		// We store exactly the same Registration id in the SharedPreferences
		if(storageManager.read("NotificationEnabled").equals(""))
		{
			storageManager.write("RegistrationID", a_registrationId);
			storageManager.write("NotificationEnabled", "true");
			getWebServiceManager().sendEvent(new SMEventSetInfo(), false, true);
			broadcastToken(a_registrationId);
		}
		// Else we store the registration id and send an event with new registration id if registration id is different
		else if(!oldRegistrationID.equals(a_registrationId))
		{
			storageManager.write("RegistrationID", a_registrationId);
			getWebServiceManager().sendEvent(new SMEventSetInfo(), false, true);
			broadcastToken(a_registrationId);
		}
	}
	
	void broadcastToken(String a_registrationId) {
		final Intent aIntent = getIntent();
		// Local listeners must use this exact action and extra key.
		aIntent.setAction("SMReceivedGCMToken");
		aIntent.putExtra("SMDataGCMToken", a_registrationId);
		getLocalBroadcastManager().sendBroadcast(aIntent);
	}
}
