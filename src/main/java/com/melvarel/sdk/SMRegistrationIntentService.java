package com.melvarel.sdk;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * SMRegistrationIntentService is an intentService that takes care of retrieving the Google Cloud Messaging ID
 */
public class SMRegistrationIntentService extends IntentService {
    GoogleCloudMessaging getGoogleCloudMessaging() {
        return GoogleCloudMessaging.getInstance(this);
    }

    InstanceID getInstanceID() {
        return InstanceID.getInstance(this);
    }

    /**
     * RegistrationManager used to store registration id
     */
    RegistrationManager getRegistrationManager() {
        return new RegistrationManager(this);
    }

    /**
     * Creates the registration service.
     */
    public SMRegistrationIntentService() {
        super("SMRegistrationIntentService");
    }

    /**
     * Implementation required to create a IntentService. SellSDK is using the IntentService in order to simplify the
     * management of the Async task needed to register with the Google Cloud Messaging services.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The token stays empty if either registration path throws, and an empty token is never
        // stored.
        String token = "";

        // At or above this resource value the InstanceID token API is used. Below it, the older
        // GoogleCloudMessaging.register call is used.
        if (this.getResources().getInteger(R.integer.google_play_services_version) >= 7500000) {
            try {
                SMLog.i("SM_SDK", getString(R.string.sm_gcm_registering));
                InstanceID instanceID = getInstanceID();
                token = instanceID.getToken(SMManager.GOOGLE_APPLICATION_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                SMLog.d("SM_SDK", getString(R.string.sm_gcm_token, token));
            } catch (Exception ex) {
                SMLog.e("SM_SDK", getString(R.string.sm_error_registration), ex);
            }
        } else {
            try {
                SMLog.i("SM_SDK", getString(R.string.sm_gcm_registering));
                GoogleCloudMessaging gcm = getGoogleCloudMessaging();
                token = gcm.register(SMManager.GOOGLE_APPLICATION_ID);
                SMLog.d("SM_SDK", getString(R.string.sm_gcm_token, token));
            } catch (Exception ex) {
                SMLog.e("SM_SDK", getString(R.string.sm_error_registration), ex);
            }
        }

        // A failed or empty registration makes no store call, so any previously stored id is left
        // as it is.
        if (!token.equals("")) {
            getRegistrationManager().storeRegistrationId(token);
        }
    }
}
