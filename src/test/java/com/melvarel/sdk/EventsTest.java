/*
 * Robolectric tests that call MelvarelController against the stub TestServer and check what the
 * SDK delivered. Each test starts from a fresh simulated process with the SDK host pointed at the
 * stub server, then waits until the SDK's first setup info is marked as sent. Because sending is
 * asynchronous, the tests poll the server's recorded devices and events with waitFor rather than
 * checking once.
 */
package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.requestApiOld.RegisterRequestApiOld;
import es.landeto.letsbonus.utils.UtilsPreferences;
import stubserver.TestServer;

/** What the app tells the SDK about its user and purchases reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        // The host is stored before init so the SDK talks to the stub server from its first
        // request.
        UtilsPreferences.setStringInPreferences(app, TestServer.baseUrl(), MelvarelController.SP_MELVAREL_HOST);
        MelvarelController.init(app);
        final StorageManager storage = new StorageManager(app);
        // Waiting for this stored status keeps the setup upload from racing the test's own events.
        SdkTestSupport.waitFor(() -> storage.read("SMFirstSetInfoStatus").equals("sent"));
    }

    /**
     * Finds this install's device among those the server has seen, using the stored unique ID, and
     * returns the external id it reported. Returns null while the server has no such device.
     */
    private String externalId() {
        String id = new StorageManager(app).read("SMUniqueID");
        for (JsonObject d : TestServer.server().sdkDevices())
            if (id.equals(d.get("DeviceID").getAsString())) return d.get("ExternalId").getAsString();
        return null;
    }

    @Test
    public void userAndShopIntentEventsReachTheServer() throws Exception {
        RegisterRequestApiOld request = new RegisterRequestApiOld();
        request.setMail("ana@example.com");
        MelvarelController.registerUser(app, request, "U42");
        // Both checks are made in one wait: the device now carries the user id, and exactly one
        // registration event has arrived.
        SdkTestSupport.waitFor(() -> "U42".equals(externalId()) && SdkTestSupport.events(app, "UserRegistration").size() == 1);
        assertEquals("ana@example.com", SdkTestSupport.events(app, "UserRegistration").get(0).get("Email").getAsString());

        // the same custom values twice make one event
        Deal deal = new Deal();
        deal.setId("1001");
        MelvarelController.shopIntentEvent(app, deal);
        MelvarelController.shopIntentEvent(app, deal);
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "UserCustomEvent").size() == 1);
        assertEquals("1001", SdkTestSupport.events(app, "UserCustomEvent").get(0).getAsJsonObject("Data").get("shopIntent").getAsString());

        User user = new User();
        user.setId("U42");
        user.setMail("ana@example.com");
        MelvarelController.logout(app, user);
        // Logout sets the external id to an empty string. The custom-event count staying at one
        // shows that logging out sent no further shop intent.
        SdkTestSupport.waitFor(() -> "".equals(externalId()) && SdkTestSupport.events(app, "UserLogout").size() == 1);
        assertEquals(1, SdkTestSupport.events(app, "UserCustomEvent").size());
    }

    @Test
    public void eventsLeftUnsentAreSentAtTheNextStart() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the shop intent cannot be sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Deal deal = new Deal();
        deal.setId("2002");
        MelvarelController.shopIntentEvent(app, deal);

        // Simulates a new process with the network back, so init alone has to deliver the event
        // left unsent.
        SdkTestSupport.newProcess();
        shadowOf(cm).setActiveNetworkInfo(online);
        MelvarelController.init(app);

        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "UserCustomEvent").size() == 1);
        assertEquals("2002", SdkTestSupport.events(app, "UserCustomEvent").get(0).getAsJsonObject("Data").get("shopIntent").getAsString());
        // A TryCount of 2 shows that the attempt made while offline was counted before the
        // successful send.
        assertEquals(2, SdkTestSupport.events(app, "UserCustomEvent").get(0).get("TryCount").getAsInt());
    }
}
