package com.melvarel.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Puts the SDK's process-wide state back as a new process has it (Robolectric keeps statics
 * between tests), and waits for the SDK's network threads.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static void newProcess() throws Exception {
        SMManager.WEB_SERVICE_URL = "";
        SMManager.GOOGLE_APPLICATION_ID = "";
        SMManager.SECURITY_PUBLIC_KEY = "";
        SMManager.SECURITY_PRIVATE_KEY = "";
        SMManager.CACHE_ITEM_LIFE_SPAN = SMClearCache.Auto;
        SMManager.IN_APP_CONTENT_REFRESH_TYPE = SMInAppRefreshType.None;
        SMManager.IN_APP_MESSAGES_REFRESH_TYPE = SMInAppRefreshType.None;
        SMManager.GEOFENCING_SETTINGS = null;
        SMManager.REMOTE_MESSAGE_DISPLAY_TYPE = SMRemoteMessageDisplayType.Automatic;
        SMManager.firstSetInfoSent = false;
        SMManager.inAppContentActivated = false;
        SMManager.inAppMessagesActivated = false;
        SMManager.regionsActivated = false;
        ApplicationStateHandler.startedActivities = 0;
        RegionManager.resolvingError = false;
        SMManager m = SMManager.getInstance();
        m.justStarted = true;
        m.noConnectivity = false;
        m.correctlyStarted = false;
        m.geofencingStarted = false;
        m.application = null;
        for (String name : new String[]{"webServiceManager", "storageManager", "inAppContentManager",
                "notificationManager", "cacheManager", "regionManager"}) {
            Field f = SMManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(m, null);
        }
        // the local broadcasts of a process go through one manager made with its application
        Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    /** Starts the SDK against the stand-in server as the app does and waits for the device id. */
    static void start(android.app.Application app) throws Exception {
        SMSettings s = new SMSettings();
        s.WebServiceUrl = stubserver.TestServer.baseUrl();
        s.ClientId = "client";
        s.PrivateKey = "secret";
        s.GoogleApplicationId = "1234";
        s.InAppContentRefreshType = SMInAppRefreshType.Hourly;
        s.InAppMessageRefreshType = SMInAppRefreshType.Hourly;
        SMManager.getInstance().start(s, app);
        final StorageManager storage = new StorageManager(app);
        waitFor(() -> storage.read("SMFirstSetInfoStatus").equals("sent"));
    }

    /** Events of this device that the server received with the given action. */
    static java.util.List<com.google.gson.JsonObject> events(android.content.Context context, String action) {
        String device = new StorageManager(context).read("SMUniqueID");
        java.util.List<com.google.gson.JsonObject> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject e : stubserver.TestServer.server().sdkEvents(action))
            if (device.equals(e.get("DeviceID").getAsString())) out.add(e);
        return out;
    }

    /** Runs the main looper until the condition holds (network threads post their results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
