/*
 * Handles two kinds of broadcast: device boot and incoming push messages. On boot, it restarts
 * geofence fetching, but only when regions are activated. For any other action, the extras are
 * parsed into a NotificationMessage, but only when the app is in the background or automatic
 * display is off. Reception is reported to the server when the message has an id. For visible
 * messages with notifications enabled, the message is broadcast app-wide, cached as the latest
 * notification, and may be handed to SMGcmIntentService as a wakeful service.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import java.util.Hashtable;

public class SMBackgroundGcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	static final String ACTION_REBOOT = "android.intent.action.BOOT_COMPLETED";

	private WebServiceManager webServiceManager;

	private Context context;

	
	SMManager getSMManager() {
		return SMManager.getInstance();
	}
	
	/**
	 * Created lazily from the context of the current onReceive, so onReceive must assign the
	 * context before calling this.
	 */
	WebServiceManager getWebServiceManager() {
		if (this.webServiceManager == null) {
			this.webServiceManager = new WebServiceManager(this.context);
		}
		return this.webServiceManager;
	}
	
	SMEventPushReceived getSMEventPushReceived(String id, BaseMessage.LogicalType logicalType, Hashtable<String, String> data) {
		return new SMEventPushReceived(id, logicalType, data);
	}

	Intent getIntent(String action) {
		return new Intent(action);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Read from the static ApplicationStateHandler state, so it does not depend on the context
		// assigned just below.
		boolean background = this.isInBackground();

		this.context = context;
		
		WebServiceManager wsm = this.getWebServiceManager();

		if(intent.getAction().equals(ACTION_REBOOT))
		{
			SMLog.i("SM_SDK","Reboot!");
			if(SMManager.regionsActivated)
			{
				ComponentName comp = new ComponentName(context.getPackageName(), SMGeofenceRegionFetchingService.class.getName());
				// The incoming boot intent itself is redirected to the fetching service, so any
				// extras it carries travel with it.
				this.startWakefulService(context, (intent.setComponent(comp)));
			}
		}
		else
		{
			SMLog.i("SM_SDK","Message received in SMBackgroundGcmBroadcastReceiver!");

			// If the app is running in background or if remote messages are not displayed automatically
			if(background || SMManager.REMOTE_MESSAGE_DISPLAY_TYPE != SMRemoteMessageDisplayType.Automatic)
			{
				Bundle extras = intent.getExtras();
				NotificationMessage nMsg = new NotificationMessage(extras);
				// Report the reception of the push
				if (!TextUtils.isEmpty(nMsg.id))
				{
					wsm.sendEvent(this.getSMEventPushReceived(nMsg.id, nMsg.logicalType, nMsg.data));



					// Messages with a Hidden display type, or with a Hidden or Undefined message
					// type, are still reported above but produce no broadcast, cache entry or
					// notification.
					if ((nMsg.displayType != NotificationMessage.DisplayType.Hidden) && (nMsg.type != (SMMessageType.Hidden)) && (nMsg.type != (SMMessageType.Undefined)))
					{
						if (getSMManager().areNotificationEnabled())
						{
							Intent broadcastIntent = this.getIntent("SMReceivedRemoteNotification");
							broadcastIntent.putExtra("id", nMsg.id);
							broadcastIntent.putExtra("title", nMsg.notificationTitle);
							broadcastIntent.addCategory(context.getPackageName());
							context.sendBroadcast(broadcastIntent);
							getSMManager().getCacheManager().setLatestNotification(nMsg);

							// In the foreground with a display type other than Automatic or
							// Notification, only the broadcast and cache steps above run and no
							// notification is posted.
							if (background || SMManager.REMOTE_MESSAGE_DISPLAY_TYPE == SMRemoteMessageDisplayType.Notification)
							{
								try
								{
									//Explicitly specify that GcmIntentService will handle the intent.
									//Put the message into a notification and post it.
									intent.putExtra("NotificationMessage", nMsg);

									ComponentName comp = new ComponentName(context.getPackageName(), SMGcmIntentService.class.getName());
									this.startWakefulService(context, (intent.setComponent(comp)));
								}
								catch(Exception ex) {
									// A failure to start the service is only logged, so the result
									// code below is still set.
									SMLog.i("SM_SDK", ex.getMessage());
								}
							}
						}
					}
				}
			}
		}

		// Reached on every path, including ignored and hidden messages.
		setResultCode(Activity.RESULT_OK);
	} 
	
	boolean isInBackground() {
		return ApplicationStateHandler.isBackground();
	}
}
