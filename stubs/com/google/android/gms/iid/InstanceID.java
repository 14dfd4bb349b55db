// Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid / -gcm: not served).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * This app's instance ID. Its tokens are made on the device, one per authorized entity and scope,
 * and kept in SharedPreferences, so the same entity and scope get the same token again.
 */
public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S|id";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static InstanceID instance;

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    /** The instance's own id, made once and kept. */
    public synchronized String getId() {
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = random(8);
            preferences.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "|T|" + authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = getId() + ":" + random(105);
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
