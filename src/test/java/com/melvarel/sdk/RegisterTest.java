package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import es.landeto.letsbonus.account.AccountTestSupport;
import es.landeto.letsbonus.ui.PlayServicesOnDevice;
import es.landeto.letsbonus.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestServer;

/**
 * The app's first screen registers the device for push; the registration service gets a
 * token, keeps it and sends it to the server. Play services that need the user's action are
 * asked for with the screen's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** The app's start in a new process (SDK state as new), on a device without Play services. */
    public static class App extends AccountTestSupport.App {
        @Override
        public void onCreate() {
            try {
                // what the last test left running ends before the SDK's state is new
                AccountTestSupport.endProcess();
                SdkTestSupport.newProcess();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** The same start on a device with Play services. */
    public static class AppWithPlayServices extends App {
        @Override
        public void onCreate() {
            try {
                PlayServicesOnDevice.install(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        final StorageManager storage = new StorageManager(app);
        SdkTestSupport.waitFor(() -> storage.read("SMFirstSetInfoStatus").equals("sent"));
    }

    private JsonObject device() {
        String id = new StorageManager(app).read("SMUniqueID");
        for (JsonObject d : TestServer.server().sdkDevices())
            if (id.equals(d.get("DeviceID").getAsString())) return d;
        return null;
    }

    /** The registration services started so far, once each is taken. */
    private Intent nextRegistration() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (started.getComponent() != null
                    && SMRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) return started;
        return null;
    }

    @Test
    @Config(application = AppWithPlayServices.class)
    public void theFirstScreenRegistersOnceAndTheTokenIsKeptAndSentWithNotificationsOn() throws Exception {
        assertNull(nextRegistration());
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent registration = nextRegistration();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextRegistration());
        assertFalse(SMManager.getInstance().areNotificationEnabled());

        SMRegistrationIntentService service = Robolectric.buildIntentService(SMRegistrationIntentService.class, registration).create().get();
        service.onHandleIntent(registration);

        final String token = SMManager.getInstance().getGCMToken();
        assertFalse(token.isEmpty());
        assertTrue(SMManager.getInstance().areNotificationEnabled());
        SdkTestSupport.waitFor(() -> token.equals(device().get("DeviceToken").getAsString()));
        assertEquals("0", device().get("OptOut").getAsString());
    }

    @Test
    @Config(application = App.class)
    public void playServicesNeedingTheUserAreAskedForOnTheFirstScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertNull(nextRegistration());
    }
}
