// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm: not served).
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/** Registration for push: the registration id is this app's instance ID token for the senders. */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        // The token comes from the stub InstanceID, which makes it on the device without calling
        // Google's servers.
        return InstanceID.getInstance(context).getToken(TextUtils.join(",", senderIds), INSTANCE_ID_SCOPE, null);
    }
}
