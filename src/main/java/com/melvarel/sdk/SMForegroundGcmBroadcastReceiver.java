package com.melvarel.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Hashtable;

/**
 * BroadcastReceiver used by the SDK to receive the GCM notifications (and internet changes) when the application is in foreground
 */
public class SMForegroundGcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Must stay a final String set from a literal so it remains a constant usable as a case label
     * in onReceive.
     */
    private final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private WebServiceManager webServiceManager;
    private NotificationMessageDisplayer notificationMessageDisplayer;
    private ConnectivityManager connectivityManager;
    private final Context context;

    /**
     * Constructor of SMForegroundGcmBroadcastReceiver
     *
     * @param context The context
     */
    public SMForegroundGcmBroadcastReceiver(Context context) {
        this.context = context;
    }

    /**
     * Creates or returns the current WebServiceManager.
     */
    WebServiceManager getWebServiceManager() {
        if (webServiceManager == null)
            webServiceManager = new WebServiceManager(context);
        return webServiceManager;
    }

    /**
     * Creates or returns the current NotificationMessageDisplayer.
     */
    NotificationMessageDisplayer getNotificationMessageDisplayer() {
        // Requires the constructor's context to be an Activity. Any other context fails this cast
        // the first time a notification is displayed.
        if (notificationMessageDisplayer == null)
            notificationMessageDisplayer = new NotificationMessageDisplayer((Activity) context);
        return notificationMessageDisplayer;

    }

    /**
     * Returns the SMManager
     */
    SMManager getSMManager() {
        return SMManager.getInstance();
    }

    /**
     * Create a new SMEventPushReceived
     *
     * @param id          The push's id
     * @param logicalType The push's logical type
     * @param data        The push data
     * @return a SMEventPushReceived
     */
    SMEventPushReceived getSMEventPushReceived(String id, BaseMessage.LogicalType logicalType, Hashtable<String, String> data) {
        return new SMEventPushReceived(id, logicalType, data);
    }

    /**
     * Create a new Intent
     *
     * @param action The action name
     * @return a Intent
     */
    Intent getIntent(String action) {
        return new Intent(action);
    }

    /**
     * Create or return the ConnectivityManager
     *
     * @return the ConnectivityManager
     */
    ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager;
    }

    /**
     * Get the IntentFilter to register to the BroadcastReceiver
     *
     * @return the IntentFilter
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(ACTION_RECEIVE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only broadcasts carrying this app's package name as a category match this filter.
        filter.addCategory(context.getPackageName());
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle receivedBundle = intent.getExtras();

        switch (intent.getAction()) {
            case ACTION_RECEIVE:
                SMLog.i("SM_SDK", "Message received in SMForegroundGcmBroadcastReceiver!");

                // In any other display mode the message is ignored here, but the result code is
                // still set.
                if (SMManager.REMOTE_MESSAGE_DISPLAY_TYPE == SMRemoteMessageDisplayType.Automatic) {
                    //Create a NotificationMessage using the bundle received
                    NotificationMessage remoteMessage = new NotificationMessage(receivedBundle);
                    //Check the push ID
                    if (!TextUtils.isEmpty(remoteMessage.id)) {
                        //Send the SMEventPushReceived
                        getWebServiceManager().sendEvent(getSMEventPushReceived(remoteMessage.id, remoteMessage.logicalType, remoteMessage.data));
                        //Prepare to display a notification on the system tray if specified
                        if (remoteMessage.displayType != NotificationMessage.DisplayType.Hidden && remoteMessage.type != SMMessageType.Hidden && remoteMessage.type != SMMessageType.Undefined &&
                                getSMManager().areNotificationEnabled()) {
                            //Prepare the intent to broadcast to the app developer that a notification was received
                            Intent i = getIntent("SMReceivedRemoteNotification");
                            // The broadcast and display happen only after the received event has
                            // been sent, and only for visible message types with notifications
                            // enabled. Hidden messages are still reported to the server.
                            i.putExtra("id", remoteMessage.id);
                            i.putExtra("title", remoteMessage.notificationTitle);
                            // The category limits delivery to receivers filtering on this app's
                            // package.
                            i.addCategory(context.getPackageName());
                            context.sendBroadcast(i);

                            //Store that last push
                            getSMManager().getCacheManager().setLatestNotification(remoteMessage);

                            //Let's display the notification
                            NotificationMessageDisplayer messageDisplayer = getNotificationMessageDisplayer();
                            messageDisplayer.displayMessage(remoteMessage);
                        }
                    }
                }
                // Set for every received push, whatever its display type.
                setResultCode(0);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                //Check if we have to execute the first setinfo or if we have some retry to do
                SMManager smManager = getSMManager();
                // Acts only after the SDK has recorded lost connectivity. The flag is cleared
                // before any work, so further broadcasts for the same connection do nothing.
                if (smManager.noConnectivity) {
                    ConnectivityManager cm = getConnectivityManager();
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        smManager.noConnectivity = false;
                        // If the first set-info already went out, pending requests are retried.
                        // Otherwise the first set-info is sent now.
                        if (SMManager.firstSetInfoSent)
                            getWebServiceManager().retry();
                        else
                            smManager.executeFirstSetInfo();
                    }
                }

            // The connectivity case falls through to here, which only breaks.
            default:
                break;
        }

    }
}
