/*
 * Starts the app's analytics controller against the test server with one in-app message pending.
 * It waits for the message id to be stored in preferences, then shows the message through the SDK
 * and checks the dialog text and the opened event.
 */
package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.utils.UtilsPreferences;
import stubserver.TestServer;

/**
 * The in-app messages sent to the app's devices are fetched at start, MelvarelReceiver
 * keeps the first one's id, and the SDK shows that message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppMessageTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
    }

    @Test
    public void messageIsFetchedAnnouncedAndShown() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String id = TestServer.server().sendInAppMessage("XXXXXX", null, "Nueva oferta", "Hasta un 70%");
        // Set before init, so the controller starts with the test server as its host.
        UtilsPreferences.setStringInPreferences(app, TestServer.baseUrl(), MelvarelController.SP_MELVAREL_HOST);

        MelvarelController.init(app);

        // An empty string means no id is stored yet. The wait ends at the first non-empty value,
        // which must equal the sent message's id.
        SdkTestSupport.waitFor(() -> !UtilsPreferences.getStringFromPreferences(app, "com.letsbonus.letsbonus.SP_MELVAREL_MESSAGE_ID").isEmpty());
        assertEquals(id, UtilsPreferences.getStringFromPreferences(app, "com.letsbonus.letsbonus.SP_MELVAREL_MESSAGE_ID"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SMManager.getInstance().displayMessage(id, activity);
        // Runs the pending fragment commit so the dialog can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals("Nueva oferta", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_title)).getText().toString());
        assertEquals("Hasta un 70%", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_message)).getText().toString());

        // Exactly one PushOpened event is expected, carrying the message id and flagged as an
        // in-app message.
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "PushOpened").size() == 1);
        JsonObject opened = SdkTestSupport.events(app, "PushOpened").get(0);
        assertEquals(id, opened.get("PushID").getAsString());
        assertEquals(true, opened.get("IsIAM").getAsBoolean());
    }
}
