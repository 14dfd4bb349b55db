package com.velrator.sdk.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * DeviceIdentifier: the id that stands for this device in the trackbacks.
 */
public class a {

    private static String testId = null;

    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    /**
     * The device's Android id (a stored random id when it has none); in test mode a random id kept
     * until {@link #a()}.
     */
    public String a(boolean testMode) {
        if (testMode) {
            synchronized (a.class) {
                if (testId == null) {
                    testId = UUID.randomUUID().toString();
                }
                return testId;
            }
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("td-app-download-tracking.dat", 0);
            id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("deviceId", id).commit();
            }
        }
        return id;
    }

    /**
     * Forgets the test-mode id.
     */
    public static void a() {
        synchronized (a.class) {
            testId = null;
        }
    }
}
