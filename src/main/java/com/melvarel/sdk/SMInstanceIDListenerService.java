package com.melvarel.sdk;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service called by the system when the instance ID token is refreshed
 *
 * @see FirebaseInstanceIdService
 */
public class SMInstanceIDListenerService extends FirebaseInstanceIdService {

    FirebaseInstanceId getFirebaseInstanceId() {
        return FirebaseInstanceId.getInstance();
    }

    RegistrationManager getRegistrationManager() {
        return new RegistrationManager(this);
    }

    /**
     * Stores the refreshed token as the registration id
     * @see FirebaseInstanceIdService#onTokenRefresh()
     */
    @Override
    public void onTokenRefresh() {
        // getToken can return null while no token has been generated yet. That value is stored as
        // is.
        String gcmInstanceId = getFirebaseInstanceId().getToken();

        getRegistrationManager().storeRegistrationId(gcmInstanceId);
    }
}
