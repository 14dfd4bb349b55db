package es.landeto.letsbonus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melvarel.sdk.SMInAppMessage;
import com.melvarel.sdk.SMNotificationButton;

import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receiver para recibir las notificaciones de Melvarel
 */
public class MelvarelReceiver extends BroadcastReceiver {


    /**
     * El tag para identificar las salidas del Log
     */
    public static final String TAG = "SM_SDK_Receiver";


    /**
     * Constructor
     */
    public MelvarelReceiver() {

    }

    /**
     * Stays null when the receiver is built through the no-argument constructor, so onReceive
     * checks it before calling.
     */
    OnInteraction onInteraction;

    /**
     * Interface to refresh new messages
     */
    public interface OnInteraction {
        void onNewMessage();
    }

    /**
     * Use this constructor to be told when in-app messages arrive.
     */
    public MelvarelReceiver(OnInteraction onInteraction) {
        this.onInteraction = onInteraction;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Each case only builds the toast; whether it is shown is decided once, after the switch.
        Toast toast = null;

        BMLog.v(TAG, "Push Recibido");

        // Precondition: the intent must carry an action, because a switch on a null String throws
        // NullPointerException.
        switch (action) {
            // Called when the SDK has received a notification (this won't display the notification)
            case "SMReceivedRemoteNotification":

                String id = intent.getStringExtra("id");
                String title = intent.getStringExtra("title");
                toast = Toast.makeText(context, "Received notification " + id + " with title \"" + title + "\"", Toast.LENGTH_SHORT);

                BMLog.v(TAG, "Received notification " + id + " with title \"" + title + "\"");

                break;

            // Called when the SDK has received an In App Message
            case "SMReceivedInAppMessage":

                // fetch the received In App Messages
                SMInAppMessage[] smInAppMessages = (SMInAppMessage[]) intent.getSerializableExtra("SMDataInAppMessages");

                // An empty array is accepted: the toast reads Received 0, and no id is stored.
                toast = Toast.makeText(context, "Received " + smInAppMessages.length + " InApp messages", Toast.LENGTH_SHORT);

                // store the id of the first In App Message
                if (smInAppMessages.length > 0) {
                    SMInAppMessage smInAppMessage = smInAppMessages[0];
                    // Only the first message id is persisted; the later ones are logged but not
                    // stored.
                    UtilsPreferences.setStringInPreferences(context, smInAppMessage.id, "com.letsbonus.letsbonus.SP_MELVAREL_MESSAGE_ID");
                    BMLog.v("Melvarel, hay mensajes para mostrar");

                    for (SMInAppMessage message : smInAppMessages) {
                        BMLog.v("Mensaje " + message.id + " con titulo " + message.title);
                    }
                    // The listener fires once per broadcast, and only when at least one message
                    // arrived.
                    if (onInteraction != null) {
                        onInteraction.onNewMessage();
                    }
                }

                BMLog.v(TAG, "Received " + smInAppMessages.length + " InApp messages");

                break;

            // Called when the SDK has received in app content
            case "SMReceivedInAppContent":

                HashMap<String, Integer> smInAppContents = (HashMap<String, Integer>) intent.getSerializableExtra("SMDataInAppContents");

                StringBuilder contentsMsg = new StringBuilder();
                for (Map.Entry<String, Integer> entry : smInAppContents.entrySet()) {
                    String catId = entry.getKey();
                    int count = entry.getValue();
                    // Each category adds one line. For example, the entry promo with 3 appends a
                    // newline followed by promo : 3.
                    contentsMsg.append(String.format(Locale.getDefault(), "\n%s : %d", catId, count));
                }

                toast = Toast.makeText(context, "Received contents:" + contentsMsg.toString(), Toast.LENGTH_SHORT);

                BMLog.v(TAG, "Received contents:" + contentsMsg.toString());

                break;

            // Called when the user has interacted with a button from a notification
            case "SMEventButtonClicked":

                SMNotificationButton smNotificationButton = (SMNotificationButton) intent.getSerializableExtra("SMDataButton");
                toast = Toast.makeText(context, "The button \"" + smNotificationButton.label + "\" was clicked", Toast.LENGTH_SHORT);

                BMLog.v(TAG, "The button \"" + smNotificationButton.label + "\" was clicked");

                break;

            // Called when the SDK is about to display a notification
            case "SMEventWillDisplayNotification":

                toast = Toast.makeText(context, "A notification is about to be displayed", Toast.LENGTH_SHORT);

                BMLog.v(TAG, "A notification is about to be displayed");

                break;

            // Called when the SDK is about to dismiss a notification
            case "SMEventWillDismissNotification":

                toast = Toast.makeText(context, "A notification is about to be dismissed", Toast.LENGTH_SHORT);

                BMLog.v(TAG, "A notification is about to be dismissed");

                break;

            case "SMReceivedGCMToken":

                toast = Toast.makeText(context, "The GCM token received is: " + intent.getStringExtra("SMDataGCMToken"), Toast.LENGTH_SHORT);

                BMLog.v(TAG, "A GCM token has been received");

                break;

            default:
                break;
        }

        // Toasts are only shown outside release builds
        if (!"release".equalsIgnoreCase("release") && toast != null) {
            toast.show();
        }
    }
}
