package com.melvarel.sdk;

import android.app.IntentService;
import android.content.Intent;

/**
 * Posts the notification of a push received in the background, then releases the wake lock of
 * the receiver that started it.
 */
public class SMGcmIntentService extends IntentService {

    public SMGcmIntentService() {
        super("SMGcmIntentService");
    }

    SMNotificationManager getNotificationManager() {
        return new SMNotificationManager(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            NotificationMessage message = (NotificationMessage) intent.getSerializableExtra("NotificationMessage");
            if (message != null)
                getNotificationManager().displayNotification(message, intent.getExtras());
        } finally {
            SMBackgroundGcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
