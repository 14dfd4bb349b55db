/*
 * Checks that the host app's analytics start brings up the SDK against the TestServer. The SDK
 * must register the device and download the in-app contents of a category. setUp clears the SDK's
 * static state before each test, because Robolectric keeps statics between tests. The test then
 * polls the main looper until the SDK's background requests have posted their results.
 */
package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

/** The app's start starts the SDK with its settings; the SDK registers the device on the server and fetches
 * its in-app contents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // This runs before the application is fetched, so the SDK instance and its managers do not
        // keep anything made for an earlier test's application.
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startRegistersTheDeviceAndFetchesContents() throws Exception {
        // The host preference gets a trailing slash added to the server's base URL, and it is
        // written before init is called.
        es.landeto.letsbonus.utils.UtilsPreferences.setStringInPreferences(app, TestServer.baseUrl() + "/",
                es.landeto.letsbonus.analitycs.MelvarelController.SP_MELVAREL_HOST);
        es.landeto.letsbonus.analitycs.MelvarelController.init(app);

        final StorageManager storage = new StorageManager(app);
        // waitFor idles the main looper up to 400 times with 20 ms sleeps, about 8 s, so this
        // fails with "timed out" if no HTML content ever arrives.
        SdkTestSupport.waitFor(() -> !SMManager.getInstance().getInAppContents("HTMLCategoryContent", SMContentType.Html, -1).isEmpty());
        String deviceId = storage.read("SMUniqueID");
        JsonObject device = null;
        // Keeps the last device the server recorded; with none recorded, device stays null and the
        // next line throws.
        for (JsonObject d : TestServer.server().sdkDevices()) device = d;
        assertEquals("Android", device.get("PlatformName").getAsString());
        assertEquals("sent", storage.read("SMFirstSetInfoStatus"));
        assertTrue(deviceId.startsWith("D"));

        List<String> ids = new ArrayList<>();
        for (SMInAppContent c : SMManager.getInstance().getInAppContents("HTMLCategoryContent", SMContentType.Html, -1))
            ids.add(c.getId());
        // The ids are compared as a joined string, so both their order and their count must match.
        assertEquals("[C1, C2]", ids.toString());
    }
}
