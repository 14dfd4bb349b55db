package com.melvarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J3 and J4: a push received in the background becomes a notification, and opening it shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.start(app);
        SMManager.getInstance().enableNotifications();
    }

    static Intent push(String id, int type, String body) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory("es.landeto.letsbonus");
        push.putExtra("aps", "{\"alert\":{\"title\":\"Oferta\",\"body\":\"50% hoy\"}}");
        push.putExtra("sm", "{\"id\":\"" + id + "\",\"title\":\"Oferta del dia\",\"body\":" + body + ",\"type\":" + type + "}");
        push.putExtra("btn", "[{\"id\":\"B1\",\"label\":\"Responder\",\"action\":10}]");
        return push;
    }

    /** Delivers the push as the platform does and runs the service the receiver starts. */
    static Notification receiveInBackground(Context app, Intent push) throws Exception {
        app.sendOrderedBroadcast(push, null);
        SdkTestSupport.waitFor(() -> true);
        Intent service = shadowOf((Application) app).getNextStartedService();
        assertEquals(SMGcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(SMGcmIntentService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SdkTestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void backgroundPushIsShownAsANotificationWithItsButtons() throws Exception {
        Notification n = receiveInBackground(app, push("P1", 0, "\"Hoy 50%\""));

        assertEquals("Oferta", shadowOf(n).getContentTitle().toString());
        assertEquals("50% hoy", shadowOf(n).getContentText().toString());
        assertEquals(1, n.actions.length);
        assertEquals("Responder", n.actions[0].title.toString());
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "PushReceived").size() == 1);
        assertEquals("P1", SdkTestSupport.events(app, "PushReceived").get(0).get("PushID").getAsString());
    }

    @Test
    public void openingTheNotificationShowsTheMessageAndItsReplyButton() throws Exception {
        Notification n = receiveInBackground(app, push("P2", 0, "\"Hoy 50%\""));

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        SMNotificationActivity activity = Robolectric.buildActivity(SMNotificationActivity.class, open).setup().get();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals("Oferta del dia", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_title)).getText().toString());
        assertEquals("Hoy 50%", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_message)).getText().toString());
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "PushOpened").size() == 1);

        LinearLayout buttons = (LinearLayout) dialog.getDialog().findViewById(R.id.sm_dialog_button_container);
        assertEquals(1, buttons.getChildCount());
    }
}
