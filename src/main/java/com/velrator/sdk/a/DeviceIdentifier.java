package com.velrator.sdk.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * DeviceIdentifier: the id that stands for this device in the trackbacks.
 */
public class DeviceIdentifier {

    private static String testId = null;

    private final Context context;

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    /**
     * The device's Android id (a stored random id when it has none); in test mode a random id kept
     * until {@link #clearTestId()}.
     */
    public String getDeviceId(boolean testMode) {
        if (testMode) {
            synchronized (DeviceIdentifier.class) {
                if (testId == null) {
                    testId = UUID.randomUUID().toString();
                }
                return testId;
            }
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE);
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
    public static void clearTestId() {
        synchronized (DeviceIdentifier.class) {
            testId = null;
        }
    }
}
