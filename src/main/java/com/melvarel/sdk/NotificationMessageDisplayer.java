/*
 * Shows an in-app message in the form its type calls for and reports that it was opened.
 * displayMessage first sends a local will-display broadcast. It then starts a view activity for
 * Url, Html, Image and Passbook, a map activity for Map, or a dialog fragment for any other type.
 * Finally it sends a push-opened event through a new WebServiceManager. Each collaborator comes
 * from a small factory method on this class, so displayMessage creates none of them directly.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Hashtable;

class NotificationMessageDisplayer
{
    Activity activity;

    SMDialogFragment getDialogFragment(InternalInAppMessage notificationMessage)
    {
        return SMDialogFragment.newInstance(notificationMessage);
    }
    Intent getIntent(Class clazz)
    {
        return new Intent(activity, clazz);
    }
    WebServiceManager getWebServiceManager()
    {
        return new WebServiceManager(activity);
    }
    NotificationMessageDisplayer(Activity activity)
    {
        this.activity = activity;
    }
    SMEventPushOpened getSMEventPushOpened(String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data)
    {
        return new SMEventPushOpened(pushId, logicalType, data);
    }
    LocalBroadcastManager getLocalBroadcastManager()
    {
        return LocalBroadcastManager.getInstance(activity);
    }

    void displayMessage(InternalInAppMessage message)
    {
        Intent intent = null;

        Intent willDisplayIntent = new Intent("SMEventWillDisplayNotification");
        getLocalBroadcastManager().sendBroadcast(willDisplayIntent);

        switch(message.type)
        {
            case Url:
            case Html:
            case Image:
            case Passbook:
                intent = getIntent(SMViewActivity.class);
                intent.putExtra("Notification", message);

                activity.startActivity(intent);

                break;
            case Map:
                intent = getIntent(SMMapActivity.class);
                intent.putExtra("Notification", message);

                activity.startActivity(intent);
                break;
            default:
                SMDialogFragment dialog = getDialogFragment(message);
                dialog.show(activity.getFragmentManager(), "dialog");
                break;
        }

        // The opened event is sent for every type, right after the display call returns, not when
        // the user acts on the message.
        SMEventPushOpened pushOpenedEvent = getSMEventPushOpened(message.id, message.logicalType, message.data);
        getWebServiceManager().sendEvent(pushOpenedEvent);
    }
}
