// Stand-in for com.appboy.push.AppboyNotificationUtils (Appboy Android SDK: not served).
package com.appboy.push;

import android.os.Bundle;

public final class AppboyNotificationUtils {

    private static final String UNINSTALL_TRACKING_KEY = "appboy_uninstall_tracking";
    private static final String EXTRAS_KEY = "extra";

    private AppboyNotificationUtils() {
    }

    /** True for Appboy's silent uninstall-tracking push: the flag is in the push or in its "extra" bundle. */
    public static boolean isUninstallTrackingPush(Bundle notificationExtras) {
        if (notificationExtras == null) {
            return false;
        }
        if (notificationExtras.containsKey(UNINSTALL_TRACKING_KEY)) {
            return true;
        }
        Bundle appboyExtras = notificationExtras.getBundle(EXTRAS_KEY);
        return appboyExtras != null && appboyExtras.containsKey(UNINSTALL_TRACKING_KEY);
    }
}
