package com.melvarel.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Provide functions to display a notification and all its UI result.
 */
class SMNotificationManager {
    /**
     * Key to know at the next opening of the application if the customer clicked on the notification or on the main body
     */
    static final String PROPERTY_DISPLAY_MESSAGE = "DisplayMessage";
    /**
     * Id of the notification. Represent by the hashCode of the notification special ID
     */
    static final String PROPERTY_NOTIFICATION_ID = "NotificationId";
    /**
     * Key to know at the next opening of the application if the customer clicked on a button
     */
    static final String PROPERTY_BUTTON_ID = "buttonId";
    private final Context context;

    /**
     * Instances of NotificationBuilder
     */
    private NotificationCompat.Builder m_notificationBuilder;

    /**
     * The builder is created once per manager and reused by every displayNotification call on that
     * manager.
     */
    NotificationCompat.Builder getNotificationBuilder() {
        if (m_notificationBuilder == null) {
            m_notificationBuilder = new NotificationCompat.Builder(context);
        }
        return m_notificationBuilder;
    }

    /**
     * Get an intent to open the application notification
     *
     * @param notificationMessage Notification to display
     * @return Intent to open
     */
    private PendingIntent getNotificationPendingIntent(NotificationMessage notificationMessage, Bundle dataBundle) {
        // Set the notification Id
        int notificationId = notificationMessage.id.hashCode();

        // If the main action is a deep link, open the entered link, else SellSDK UI
        Intent notificationIntent = null;
        // For this main action, the message body itself is parsed as the URI that ACTION_VIEW
        // opens.
        if (notificationMessage.mainAction != null && notificationMessage.mainAction.action == 13) {
            notificationIntent = new Intent();
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(notificationMessage.body.toString()));
        } else {
            notificationIntent = new Intent(context, SMManager.NOTIFICATION_ACTIVITY);
        }

        // Set if it's the display message
        if (notificationMessage.displayType != null && notificationMessage.displayType != NotificationMessage.DisplayType.ShowDialog) {
            // Only a non-null type other than ShowDialog stores false. A null type or ShowDialog
            // stores true in the else branch.
            notificationIntent.putExtra(PROPERTY_DISPLAY_MESSAGE, false);
        } else {
            notificationIntent.putExtra(PROPERTY_DISPLAY_MESSAGE, true);
        }
        notificationIntent.putExtra(PROPERTY_NOTIFICATION_ID, notificationId);
        // The data bundle is added after the SDK extras, so a bundle key with the same name
        // replaces the SDK value.
        notificationIntent.putExtras(dataBundle);
        if (notificationIntent.getAction() == null) {
            notificationIntent.setAction("");
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the notification id hash. FLAG_ONE_SHOT lets the pending intent fire
        // only once.
        return PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Get an intent to open the application notification
     *
     * @param buttonId Id of the clicked button
     * @return Intent to open
     */
    PendingIntent getButtonPendingIntent(String buttonId, int notificationId, Bundle dataBundle) {
        Intent notificationIntent = new Intent(context, SMManager.NOTIFICATION_ACTIVITY);
        notificationIntent.putExtra(PROPERTY_DISPLAY_MESSAGE, true);
        // An empty buttonId adds no button id and keeps the display flag true. buttonId must not
        // be null, because equals is called on it.
        if (!buttonId.equals("")) {
            notificationIntent.putExtra(PROPERTY_BUTTON_ID, buttonId);
            notificationIntent.putExtra(PROPERTY_DISPLAY_MESSAGE, false);
        }
        notificationIntent.putExtra(PROPERTY_NOTIFICATION_ID, notificationId);
        notificationIntent.putExtras(dataBundle);
        notificationIntent.setAction("");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each button gets its own request code; with the notification's code, the platform would
        // hand back the first pending intent made for it, extras included.
        return PendingIntent.getActivity(context, (notificationId + buttonId).hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    SMManager getSMManager() {
        return SMManager.getInstance();
    }

    /**
     * WebServiceManager used to send events to the Sell web service
     */
    private WebServiceManager webServiceManager;

    WebServiceManager getWebServiceManager() {
        if (webServiceManager == null) {
            webServiceManager = new WebServiceManager(context);
        }
        return webServiceManager;
    }

    DownloadTask getDownloadTask() {
        return new DownloadTask();
    }

    NotificationCompat.BigPictureStyle getBigPictureStyle() {
        return new NotificationCompat.BigPictureStyle();
    }

    /**
     * @param mContext Context of the application
     */
    SMNotificationManager(Context mContext) {
        context = mContext;
    }

    /**
     * Display the correct style of Android notification
     *
     * @param notificationMessage the notification message to display
     */
    @SuppressWarnings("ConstantConditions")
    void displayNotification(NotificationMessage notificationMessage, Bundle dataBundle) {
        // The message id is hashed outside the try, so a null id throws to the caller instead of
        // being logged.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Set the notification Id
        SMManager sellSdk = getSMManager();
        Bitmap largeIcon = sellSdk.getNotificationLargeIcon();
        Bitmap image;
        // The same message id always gives the same notification id, so re-sending it replaces the
        // notification already shown.
        int notificationId = notificationMessage.id.hashCode();
        try {
            // Set the common notificationBuilder ellements
            NotificationCompat.Builder notificationBuilder = getNotificationBuilder();
            notificationBuilder.setSmallIcon(sellSdk.getNotificationSmallIcon());

            if (largeIcon != null) {
                notificationBuilder.setLargeIcon(largeIcon);
            }
            notificationBuilder.setContentTitle(notificationMessage.notificationTitle);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage.notificationBody));
            notificationBuilder.setContentText(notificationMessage.notificationBody);
            // Vibration starts with no delay and lasts 250 ms.
            notificationBuilder.setVibrate(new long[]{0, 250});
            if (notificationMessage.sound != null && !notificationMessage.sound.equals("")) {
                // Only "demo" plays the app's bundled sound, through an android.resource URI. Any
                // other non-empty value uses the default sound. A null or empty value sets no
                // sound.
                switch (notificationMessage.sound) {
                    case "demo":
                        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sellSdk.getSound());
                        notificationBuilder.setSound(soundUri);
                        break;
                    default:
                        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                        break;
                }
            }

            // If we have a notification to show and a image, display it, if not display it as normal
            if (notificationMessage.mediaUrl != null && !notificationMessage.mediaUrl.equals("")) {
                image = getDownloadTask().executeDownload(notificationMessage.mediaUrl);
                // If the download returns null, the big text style set above stays in place.
                if (image != null) {
                    // Create the Builder for the picture style and display the notification
                    NotificationCompat.BigPictureStyle notificationPictureStyle = getBigPictureStyle();
                    notificationPictureStyle.bigPicture(image);
                    // The downloaded image also serves as the expanded large icon, but only when
                    // no large icon is configured.
                    if (largeIcon == null) {
                        notificationPictureStyle.bigLargeIcon(image);
                    }
                    notificationBuilder.setStyle(notificationPictureStyle);
                }
            }

            // Add buttons to the notification if there are some
            if (notificationMessage.notificationButtons != null) {
                int i = 0;
                for (SMNotificationButton button : notificationMessage.notificationButtons) {
                    // At most three buttons are added, and any further buttons are ignored. For
                    // example, five buttons give three actions.
                    if (i < 3) {
                        // An icon id of 0 adds the action without an icon.
                        notificationBuilder.addAction(0, button.label, getButtonPendingIntent(button.id, notificationId, dataBundle));
                        ++i;
                    } else {
                        break;
                    }
                }
            }

            // The LED blinks green, on for 1000 ms and off for 500 ms.
            notificationBuilder.setLights(Color.GREEN, 1000, 500);

            // Set the pending intent used to open the application
            notificationBuilder.setContentIntent(getNotificationPendingIntent(notificationMessage, dataBundle));

            Notification notification = notificationBuilder.build();

            // Auto-cancel removes the notification from the tray when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            // Nothing to do here. If the creation of the notification has been failed, we cannot show it.
            SMLog.e("SM_SDK", context.getString(R.string.sm_error_creating_notification), e);
        }
    }
}
