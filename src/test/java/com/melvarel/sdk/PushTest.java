/*
 * Tests the push path. push builds an intent shaped like a platform push message.
 * receiveInBackground broadcasts it, runs the intent service the receiver starts and returns the
 * one notification posted. The tests check the notification's text and action, the dialog shown
 * when it is opened, the reply screen that sends text and a picture, a push arriving while an SDK
 * screen is open, and a main action that opens a link.
 */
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

/** A push received in the background becomes a notification, and opening it shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.start(app);
        // Notifications are turned on after start; receiveInBackground then waits for one to be
        // posted.
        SMManager.getInstance().enableNotifications();
    }

    /**
     * Builds a push for the given id, type and body; body is inserted raw into the sm JSON, so
     * callers pass it already quoted. For push("P1", 0, "\"Hoy 50%\"") the sm extra reads
     * {"id":"P1","title":"Oferta del dia","body":"Hoy 50%","type":0,"btn":...}, with the button
     * list as a quoted string.
     */
    static Intent push(String id, int type, String body) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory("es.landeto.letsbonus");
        // The aps alert holds the notification's own title and body, which differ from the sm
        // title and body shown in the dialog.
        push.putExtra("aps", "{\"alert\":{\"title\":\"Oferta\",\"body\":\"50% hoy\"}}");
        String buttons = "[{\"id\":\"B1\",\"label\":\"Responder\",\"action\":10}]";
        push.putExtra("sm", "{\"id\":\"" + id + "\",\"title\":\"Oferta del dia\",\"body\":" + body + ",\"type\":" + type
                + ",\"btn\":" + org.json.JSONObject.quote(buttons) + "}");
        // The same button list also travels as a plain btn extra, next to its quoted copy inside
        // sm.
        push.putExtra("btn", buttons);
        return push;
    }

    /** Delivers the push as the platform does and runs the service the receiver starts. */
    static Notification receiveInBackground(Context app, Intent push) throws Exception {
        // Sent ordered with no required permission. The receiver must start SMGcmIntentService,
        // which the test then runs itself with start id 1.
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

        // The title and text come from the aps alert, and the single action's label comes from the
        // button list.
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
        // Unlike the notification, the dialog shows the sm title and body.
        assertEquals("Oferta del dia", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_title)).getText().toString());
        assertEquals("Hoy 50%", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_message)).getText().toString());
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "PushOpened").size() == 1);

        LinearLayout buttons = (LinearLayout) dialog.getDialog().findViewById(R.id.sm_dialog_button_container);
        // One child per button in the list, here just B1.
        assertEquals(1, buttons.getChildCount());
    }

    @Test
    public void replyButtonOfTheNotificationSendsATextAndAPicture() throws Exception {
        Notification n = receiveInBackground(app, push("P3", 0, "\"Hoy 50%\""));

        // Tapping the reply action opens SMNotificationActivity, which starts SMResponseActivity
        // with the intent taken next.
        Intent tap = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        SMNotificationActivity opened = Robolectric.buildActivity(SMNotificationActivity.class, tap).setup().get();
        Intent reply = shadowOf(opened).getNextStartedActivity();
        SMResponseActivity activity = Robolectric.buildActivity(SMResponseActivity.class, reply).setup().get();

        // the picture needs the storage permission: asked for, then granted
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The gallery button stays hidden until storage access is granted.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.takePictureFromGallery).getVisibility());
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{storage}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        activity.findViewById(R.id.takePictureFromGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8 by 8 bitmap compressed to JPEG at quality 90 gives the bytes the content resolver
        // returns for the picked uri.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        // The pick result carries that uri, as a gallery app would return it.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));

        ((TextView) activity.findViewById(R.id.textField)).setText("Me interesa");
        // The validation menu item sends the text with the picture. One MediaEvent follows with
        // the text, button B1, push P3 and one media entry, and the screen finishes.
        shadowOf(activity).clickMenuItem(R.id.sm_action_response_validation);

        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "MediaEvent").size() == 1);
        JsonObject media = SdkTestSupport.events(app, "MediaEvent").get(0);
        assertEquals("Me interesa", media.get("MediaText").getAsString());
        assertEquals("B1", media.get("BtnID").getAsString());
        assertEquals("P3", media.get("PushID").getAsString());
        assertEquals(1, media.getAsJsonArray("Medias").size());
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    @Test
    public void foregroundPushIsShownAtOnceOverTheOpenScreen() throws Exception {
        // The SDK screen is open before the push arrives, so the push is handled in the
        // foreground.
        SMNotificationActivity activity = Robolectric.buildActivity(SMNotificationActivity.class).setup().get();

        // the screen's start tries the push registration, which turns notifications off without
        // Play services; the user turns them on again
        SMManager.getInstance().enableNotifications();
        // Only the broadcast is sent here; no intent service is run.
        app.sendOrderedBroadcast(push("P4", 0, "\"Solo hoy\""), null);
        SdkTestSupport.waitFor(() -> true);

        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals("Solo hoy", ((TextView) dialog.getDialog().findViewById(R.id.sm_dialog_message)).getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shown in the open screen's dialog, the push posts no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        SdkTestSupport.waitFor(() -> SdkTestSupport.events(app, "PushReceived").size() == 1);
    }

    @Test
    public void notificationWhoseMainActionIsALinkOpensTheLink() throws Exception {
        // The body is the link. With mainAction set to action 13 and an empty value, the content
        // intent views the body's URL.
        Intent push = push("P11", 0, "\"https://www.letsbonus.com/oferta\"");
        push.putExtra("mainAction", "{\"action\":13,\"value\":\"\"}");
        Notification n = receiveInBackground(app, push);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.letsbonus.com/oferta", open.getDataString());
    }
}
