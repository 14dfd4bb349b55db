/*
 * Fetches, caches and displays in-app messages. fetchNewMessages uses the base refresh check and
 * asks the server either for all messages or for those after the last fetch time. storeNewMessages
 * records the fetch time, parses each message, reports a push-received event for it, adds them to
 * the message cache and broadcasts short id/title summaries. displayMessageById shows a message
 * from the cache, or fetches it by id, caches it and then shows it.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;

class InAppMessageManager extends InAppManager {

    NotificationMessageDisplayer getNotificationMessageDispalyer(Activity activity) {
        return new NotificationMessageDisplayer(activity);
    }

    @Override
    Intent getIntent(String action) {
        return new Intent(action);
    }

    @Override
    LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Builds the push-received event reported for each stored message, tagged with the in-app
     * message logical type.
     */
    SMEventPushReceived getEventPushReceived(String id, Hashtable<String, String> data) {
        return new SMEventPushReceived(id, BaseMessage.LogicalType.inAppMessage, data);
    }

    public InAppMessageManager() {
        super("SMInAppMessage");
    }

    /**
     * Null or empty ids are only logged. A cache hit is displayed at once. A miss is displayed
     * only from the callback after the server responds, and nothing is shown on error.
     */
    void displayMessageById(final String messageId, final Activity activity) {

        if (messageId != null && !messageId.equals("")) {
            final CacheManager cacheManager = getSMManager().getCacheManager();
            InternalInAppMessage message = cacheManager.getFromInAppMessageCache(messageId);

            if (message == null) {

                SMCallback callback = new SMCallback() {

                    @Override
                    public void onSuccess(String result) {
                        SMLog.i("SM_SDK", activity.getString(R.string.sm_message_retrieved_from_server));
                        InternalInAppMessage message = new InternalInAppMessage(result);
                        // Cached before display, so a later call with the same id is served from
                        // the cache without a request.
                        cacheManager.addToInAppMessageCache(message);
                        displayMessage(message, activity);
                    }

                    @Override
                    public void onError(int httpResponseCode, Exception exception) {
                        SMLog.d("SM_SDK", activity.getString(R.string.sm_error_getting_message_from_server));
                    }
                };

                getWebServiceManager(activity).getMessageById(messageId, callback);
            }
            else {
                displayMessage(message, activity);
            }
        }
        else {
            SMLog.i("SM_SDK", "Message id is null, nothing will be done");
        }
    }

    /**
     * Null messages are logged and skipped; each call creates a new displayer for the given
     * activity.
     */
    void displayMessage(InternalInAppMessage message, Activity activity) {

        if (message != null) {

            NotificationMessageDisplayer nmd = getNotificationMessageDispalyer(activity);
            nmd.displayMessage(message);
        }
        else {
            SMLog.i("SM_SDK", "InternalInAppMessage is null, nothing will be done");
        }
    }

    void fetchNewMessages(final Context context) {

        final long lastFetch = isItTimeToGetNewData(context, SMManager.IN_APP_MESSAGES_REFRESH_TYPE);
        final long now = getDate().getTime();

        if (lastFetch != FETCH_NOT_NEEDED) {

            SMCallback callback = new SMCallback() {

                @Override
                public void onSuccess(String result) {
                    // In this case result is a JSONArray
                    SMLog.i("SM_SDK", context.getString(R.string.sm_messages_retrieved_from_server));
                    storeNewMessages(context, result, now);
                }

                @Override
                public void onError(int httpResponseCode, Exception exception) {
                    SMLog.d("SM_SDK", context.getString(R.string.sm_error_getting_messages_from_server));
                }
            };

            // A zero result means no earlier fetch, so every message is requested; otherwise the
            // stored time limits the request to messages after it.
            if (lastFetch == NO_LAST_FETCH) {
                getWebServiceManager(context).getMessagesAfterDate(callback);
            }
            else {
                getWebServiceManager(context).getMessagesAfterDate(lastFetch, callback);
            }
        }
        else {
            SMLog.d("SM_SDK", "In-App messages: no fetch needed");
        }
    }

    /**
     * The fetch time is saved first, so an empty response still counts as a fetch. An exception
     * partway through the array stops the loop after events were already sent for earlier
     * messages, and then nothing is cached or broadcast.
     */
    void storeNewMessages(final Context context, final String json, final long fetchTime) {

        setLastFetch(context, fetchTime);

        if (!TextUtils.isEmpty(json)) {

            final ArrayList<InternalInAppMessage> messages = new ArrayList<InternalInAppMessage>();
            final WebServiceManager webServiceManager = getWebServiceManager(context);

            try {

                final JSONArray jsonArray = new JSONArray(json);
                final SMInAppMessage[] simplifiedMessages = new SMInAppMessage[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); ++i) {

                    // For Internal Message Cache
                    InternalInAppMessage inAppMessage = new InternalInAppMessage(jsonArray.getString(i));

                    messages.add(inAppMessage);

                    // For SMInAppMessage[]
                    SMInAppMessage simplifiedMessage = new SMInAppMessage(inAppMessage.id, TextUtils.isEmpty(inAppMessage.title) ? inAppMessage.body.toString() : inAppMessage.title);

                    // Each summary uses the title, or the body's string form when the title is
                    // empty; e.g. title "" and body "Sale" give summary text "Sale".
                    simplifiedMessages[i] = simplifiedMessage;

                    // Send push received..
                    webServiceManager.sendEvent(getEventPushReceived(inAppMessage.id, inAppMessage.data));
                }

                getSMManager().getCacheManager().addToInAppMessageCache(messages);

                // The broadcast carries one SMInAppMessage per array element, in the order the
                // server sent them.
                sendBroadcast(context, "SMReceivedInAppMessage", "SMDataInAppMessages", simplifiedMessages);
            }
            catch (Exception exception) {
                SMLog.e("SM_SDK", context.getString(R.string.sm_error_parsing_messages), exception);
            }

        }
    }
}
