package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.TestServer;

/** J2: the registration service gets a push token, keeps it and sends it to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.start(app);
    }

    private JsonObject device() {
        String id = new StorageManager(app).read("SMUniqueID");
        for (JsonObject d : TestServer.server().sdkDevices())
            if (id.equals(d.get("DeviceID").getAsString())) return d;
        return null;
    }

    @Test
    public void tokenIsKeptAndSentWithNotificationsOn() throws Exception {
        assertFalse(SMManager.getInstance().areNotificationEnabled());

        SMRegistrationIntentService service = Robolectric.buildIntentService(SMRegistrationIntentService.class).create().get();
        service.onHandleIntent(new Intent(app, SMRegistrationIntentService.class));

        final String token = SMManager.getInstance().getGCMToken();
        assertFalse(token.isEmpty());
        assertTrue(SMManager.getInstance().areNotificationEnabled());
        SdkTestSupport.waitFor(() -> token.equals(device().get("DeviceToken").getAsString()));
        assertEquals("0", device().get("OptOut").getAsString());
    }
}
