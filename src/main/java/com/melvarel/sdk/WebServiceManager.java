/*
 * Builds request bodies for the SDK's web service and routes each call through a network check and
 * a first-registration gate before handing it to a synchronous or asynchronous caller. Events are
 * added to the events cache before sending and removed only in the success callback, so retry()
 * can resend whatever is still cached once the device is online and SMManager.firstSetInfoSent is
 * set. A media event is uploaded first and its event is sent only after the upload succeeds.
 * Storage, device and connectivity helpers are created lazily from the Context and shared by all
 * calls on one instance.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;


/**
 * Class that is used to call the web services.
 * Its purpose is to pass in the right parameters to be appended to the right web service call.
 * This will start web service calls using the WebServiceCaller class which is in charge of
 * doing the actual call.
 */
class WebServiceManager {

    /**
     * Source of system services, the lazily built storage and device managers, and the string
     * resources used in log messages.
     */
    private final Context context;

    /**
     * These helpers start null and are filled on first use, so code must read them through the
     * getters below rather than the fields.
     */
    private ConnectivityManager connectivityManager;
    private StorageManager storageManager;
    private DeviceManager deviceManager;

    ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * A new caller is built for every request and carries that request's end point and callback.
     */
    WebServiceCaller getWebServiceCaller(String endPoint, SMCallback callback) {
        return new WebServiceCaller(endPoint, callback);
    }

    WebServiceSyncCaller getWebServiceSyncCaller(String endPoint, SMCallback callback) {
        return new WebServiceSyncCaller(endPoint, callback);
    }

    StorageManager getStorageManager() {
        if (storageManager == null) {
            storageManager = new StorageManager(context);
        }
        return storageManager;
    }

    DeviceManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager(context);
        }
        return deviceManager;
    }

    TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    SMManager getSMManager() {
        return SMManager.getInstance();
    }

    /**
     * A fresh calendar is taken per call, so LastTry is stamped with the moment each event is
     * serialized.
     */
    GregorianCalendar getCalendar() {
        return new GregorianCalendar();
    }

    /**
     * Nothing is created here; every helper is built on demand.
     */
    WebServiceManager(Context context) {
        this.context = context;
    }

    //#region Call
    void genericCall(String endPoint, String method, Object content, String from, SMCallback callback) {
        genericCall(endPoint, method, content, from, callback, "");
    }

    void genericCall(String endPoint, String method, Object content, String from, SMCallback callback, boolean doNotQueue, boolean sync) {
        genericCall(endPoint, method, content, from, callback, "", doNotQueue, sync);
    }

    void genericCall(String endPoint, String method, Object content, String origin, SMCallback callback, String params) {
        // Defaults to a queued, asynchronous call.
        genericCall(endPoint, method, content, origin, callback, params, false, false);
    }

    /**
     * Method that is in charge of calling the different web services.
     *
     * @param endPoint  the end point to which to make the call, this end point will be appended to the
     *                  web service URL and then be called.
     * @param method    the method to use (POST or GET).
     * @param content   the data to be sent to the web service (JSON string or byte array, depending
     *                  of whether we send a media or something else).
     * @param origin    the origin to pass in to the web service caller to be used later in the logs.
     * @param callback  the callback that is to be used to let the client know if the call was
     *                  successful or not.
     * @param params    extra parameters that are to be appended to the end point's URL. Mainly used with
     *                  GET methods
     * @param doNotQueue boolean indicating if we must not queue the call in case the 1st setInfo is
     *                  not yet done.
     * @param sync      true if we need to do it synchronously, false otherwise (asynchronous)
     */
    void genericCall(String endPoint, String method, Object content, String origin, SMCallback callback, String params, boolean doNotQueue, boolean sync) {
        // The network is checked on every call, so an offline device never reaches a caller.
        ConnectivityManager connectivityMngr = getConnectivityManager();
        NetworkInfo networkInfo = connectivityMngr.getActiveNetworkInfo();
        SMManager smManager = getSMManager();

        if (networkInfo != null && networkInfo.isConnected()) {
            // Calls pass only after the first SetInfo is marked sent, or when this call is that
            // first SetInfo (origin "SetInfo" with doNotQueue set by sendEvent).
            if (SMManager.firstSetInfoSent || (origin.equals("SetInfo") && doNotQueue)) {
                SMLog.d("SM_SDK", "Execute call: " + origin);

                if (sync) {
                    WebServiceSyncCaller caller = getWebServiceSyncCaller(endPoint, callback);
                    // Registration, regions and triggers are addressed without the device id;
                    // every other end point gets "/" plus the stored SMUniqueID, so "/Events"
                    // becomes "/Events/<id>" followed by params.
                    if (endPoint.equals("/Devices/Register") || endPoint.equals("/regions") || endPoint.equals("/triggers")) {
                        // The sync path runs the request on the calling thread and delivers the
                        // callback at once through afterExecute.
                        caller.afterExecute(caller.executeCall(method, content, origin, params, ""));
                    } else {
                        caller.afterExecute(caller.executeCall(method, content, origin, params, "/" + getStorageManager().read("SMUniqueID")));
                    }
                } else {
                    WebServiceCaller caller = getWebServiceCaller(endPoint, callback);
                    if (endPoint.equals("/Devices/Register") || endPoint.equals("/regions") || endPoint.equals("/triggers")) {
                        caller.execute(method, content, origin, params, "");
                    } else {
                        caller.execute(method, content, origin, params, "/" + getStorageManager().read("SMUniqueID"));
                    }
                }
            } else {
                // The call is dropped here and its callback is never invoked; an event sent
                // through sendEvent stays in the cache for retry().
                SMLog.d("SM_SDK", "1st SetInfo not done yet. Call not executed: " + origin);
            }
        } else {
            // Offline calls only raise this flag; the callback gets neither success nor error.
            smManager.noConnectivity = true;
        }
    }
    //#endregion

    /**
     * Method used to send all the events from the cache.
     */
    void retry() {
        // Resends every cached event, but only when online and after the first SetInfo has gone
        // through.
        ConnectivityManager connectivityMngr = getConnectivityManager();
        NetworkInfo networkInfo = connectivityMngr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected() && SMManager.firstSetInfoSent) {
            CacheManager cacheManager = getSMManager().getCacheManager();
            ArrayList<SMEvent> events = cacheManager.getEventsCache();
            SMLog.d("SM_SDK", "Retry sending stored events");

            for (SMEvent event : events) {
                // The count is raised before resending so the TryCount sent with the event
                // includes this attempt.
                event.tryCount++;
                if (event.getAction() == SMEventActionEnum.MediaEvent) {
                    SMEventMedia eventMedia = (SMEventMedia) event;
                    // A media event whose upload has not succeeded is re-uploaded; once uploaded,
                    // only its event is resent.
                    if (!eventMedia.mediaSent) {
                        sendMedia(eventMedia, true);
                    } else {
                        sendEvent(event, true, false);
                    }
                } else {
                    sendEvent(event, true, false);
                }
            }
            // Persists the cache so the raised try counts survive.
            cacheManager.saveEventsCache();
        }
    }

    //#region Events
    void sendEvent(SMEvent event) {
        sendEvent(event, false, false);
    }

    /**
     * Builds the JSON body for one event from its action type, caches it unless this is a retry or
     * a first SetInfo, and posts it; nothing is sent or cached if the SDK did not start correctly.
     */
    void sendEvent(final SMEvent event, boolean retry, boolean sync) {
        final SMManager smManager = getSMManager();
        if (!smManager.correctlyStarted) {
            SMLog.d("SM_SDK", context.getString(R.string.sm_error_bad_configuration));
        } else {
            SMEventActionEnum eventAction = event.getAction();
            LinkedHashMap<String, Object> userInfos = new LinkedHashMap<>();
            StorageManager storageMngr = getStorageManager();
            DeviceManager deviceMngr = getDeviceManager();
            boolean doNotQueue = false;

            // Every action posts here except SetInfo, which goes to the registration end point.
            String endPoint = "/Events";

            if (event.Data != null) {
                userInfos.put("Data", event.Data);
            }

            switch (eventAction) {
                case SetInfo: {
                    SMEventSetInfo setInfoEvent = (SMEventSetInfo) event;

                    endPoint = "/Devices/Register";
                    // Only a first SetInfo may bypass the registration gate in genericCall, and
                    // such an event is never cached.
                    doNotQueue = setInfoEvent.first;

                    userInfos.put("PlatformName", "Android");
                    userInfos.put("DeviceToken", storageMngr.read("RegistrationID"));
                    userInfos.put("Identity", Build.MODEL);
                    userInfos.put("SystemVersion", Build.VERSION.RELEASE);
                    userInfos.put("DeviceType", Build.MANUFACTURER + " " + Build.MODEL);

                    userInfos.put("Country", deviceMngr.getLocal());
                    userInfos.put("SDKVersion", "1.5.0");
                    userInfos.put("TimeZone", getTimeZone().getDisplayName(Locale.ENGLISH));
                    // Opt-out flags invert the stored setting: "true" sends "0" and anything else
                    // sends "1".
                    userInfos.put("OptOut", storageMngr.read("NotificationEnabled").equals("true") ? "0" : "1");
                    userInfos.put("IAMOptOut", storageMngr.read("InAppMessageEnabled").equals("true") ? "0" : "1");
                    userInfos.put("IACOptOut", SMManager.inAppContentActivated ? "0" : "1");
                    userInfos.put("GeofencingOptOut", SMManager.regionsActivated ? "0" : "1");

                    // Unlike the opt-out fields, a stored "true" here sends "1".
                    userInfos.put("LocationPermission", storageMngr.read("SMLocationPermission").equals("true") ? "1" : "0");
                    userInfos.put("ExternalId", storageMngr.read("SMExternalId"));
                    break;
                }
                case InAppOptOut:
                    userInfos.put("InAppOptOut", storageMngr.read("InAppMessageEnabled").equals("true") ? "0" : "1");
                    break;
                case ClickButton:
                case MediaEvent:
                case ClickButtonCancel: {
                    // The casts below require a ClickButton event to be an SMEventButtonClick and
                    // a MediaEvent to be an SMEventMedia.
                    if (eventAction == SMEventActionEnum.ClickButton) {
                        userInfos.put("BtnLabel", ((SMEventButtonClick) event).BtnLabel);
                    } else if (eventAction == SMEventActionEnum.MediaEvent) {
                        SMEventMedia eventMedia = (SMEventMedia) event;
                        if (!TextUtils.isEmpty(eventMedia.medias)) {
                            try {
                                // The media list is sent as parsed JSON rather than as a string;
                                // if parsing fails, the error is logged and Medias is left out.
                                userInfos.put("Medias", new JsonParser().parse(eventMedia.medias));
                            } catch (Exception exception) {
                                SMLog.e("SM_SDK", context.getString(R.string.sm_error_reading_JSON), exception);
                            }
                        }
                        userInfos.put("MediaText", eventMedia.text);
                    }
                    // All three actions in this group reach this cast, so each must be an
                    // SMEventButtonClick.
                    SMEventButtonClick eventClick = (SMEventButtonClick) event;
                    if (eventClick.BtnData != null) {
                        userInfos.put("BtnData", eventClick.BtnData);
                    }
                    userInfos.put("BtnID", eventClick.BtnID);

                }
                // The button and media group above has no break and continues here, so those
                // events must also be SMEventAction and gain PushID and the message-type flags.
                case PushReceived:
                case PushOpened: {
                    SMEventAction smEvent = (SMEventAction) event;

                    userInfos.put("PushID", smEvent.PushID);

                    switch (smEvent.MessageType) {
                        case inAppMessage:
                            userInfos.put("IsIAM", true);
                            break;
                        case inAppContent:
                            userInfos.put("IsIAC", true);
                            // A display mode is added only for opened in-app content, never for a
                            // received push.
                            if (eventAction.equals(SMEventActionEnum.PushOpened)) {
                                smEvent = (SMEventPushOpened) smEvent;
                                SMInAppContent.DisplayMode displayMode = ((SMEventPushOpened) smEvent).displayMode;
                                if (displayMode != null) {
                                    // Sent as the enum's position, so reordering DisplayMode
                                    // changes the value the server receives.
                                    userInfos.put("DisplayMode", displayMode.ordinal());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case UserRegistration:
                case UserUnregistration:
                case UserLogin:
                case UserLogout:
                    userInfos.put("Email", ((SMEventUser) event).Email);
                    break;
                case TriggerExecutionRequest:
                    SMEventTriggerExecution eventTriggerExecution = (SMEventTriggerExecution) event;
                    userInfos.put("InitiatorType", eventTriggerExecution.event);
                    userInfos.put("SourceRegionId", eventTriggerExecution.regionId);
                    userInfos.put("TriggerId", eventTriggerExecution.triggerId);
                    break;
                case RegionOnLeave:
                case RegionOnEnter:
                    userInfos.put("RegionId", ((SMEventRegionTransition) event).regionId);
                    break;
                case RegionIntersectionExit:
                    // Exit continues into the enter case, so an exit event carries both TimeSpent
                    // and Intersection.
                    userInfos.put("TimeSpent", ((SMEventRegionIntersectionExit) event).timeSpent);
                case RegionIntersectionEnter:
                    userInfos.put("Intersection", ((SMEventRegionTransition) event).regionId);
                    break;
                default:
                    break;
            }

            // These fields are added for every action after the action-specific ones, so they come
            // last in the map's insertion order.
            userInfos.put("Action", eventAction.toString());
            userInfos.put("DeviceID", storageMngr.read("SMUniqueID"));
            userInfos.put("Time", event.Time);
            userInfos.put("LastTry", getCalendar().getTimeInMillis());
            userInfos.put("TryCount", event.tryCount);

            // A retry is already cached, and a first SetInfo must not wait in the cache.
            if (!retry && !doNotQueue) {
                smManager.getCacheManager().addToEventsCache(event);
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.enableComplexMapKeySerialization();
            Gson gson = gsonBuilder.create();
            String json = gson.toJson(userInfos);
            SMLog.d("SM_SDK", "Sending event " + eventAction.toString() + " with data : " + json);

            final String action = eventAction.toString();
            final String text = json;

            // Success removes the event from the cache and then notifies the event's own callback;
            // an error only forwards it, leaving the event cached for retry().
            this.genericCall(endPoint, "POST", text, action, new SMCallback() {
                @Override
                public void onSuccess(String result) {
                    getSMManager().getCacheManager().removeFromEventsCache(event);
                    if (event.Callback != null) {
                        event.Callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(int httpResponseCode, Exception exception) {
                    if (event.Callback != null) {
                        event.Callback.onError(httpResponseCode, exception);
                    }
                }
            }, doNotQueue, sync);
        }
    }

    void sendMedia(SMEventMedia event) {
        sendMedia(event, false);
    }

    /**
     * Uploads the media bytes and, on success, sends the matching MediaEvent; a retry skips
     * caching because the event is already cached.
     */
    void sendMedia(final SMEventMedia event, boolean retry) {
        final CacheManager cacheManager = getSMManager().getCacheManager();

        if (!retry) {
            cacheManager.addToEventsCache(event);
        }

        // The media travels as the request body; the sync caller sends a byte array as a multipart
        // upload.
        this.genericCall("/Medias", "POST", event.media, "medias", new SMCallback() {
            @Override
            public void onSuccess(String result) {
                // The event leaves the cache here, but the sendEvent call below caches it again
                // with mediaSent set, so a failed event send is later retried without a second
                // upload.
                cacheManager.removeFromEventsCache(event);
                // The upload response is stored as medias and later parsed as a JSON array by
                // sendEvent.
                event.medias = result;
                event.mediaSent = true;
                sendEvent(event);
            }

            @Override
            public void onError(int httpResponseCode, Exception exception) {
                // The event stays cached with mediaSent false, so retry() uploads it again.
                SMLog.e("SM_SDK", exception.getMessage(), exception);
            }
        });
    }
    //#endregion

    //#region IAM
    void getMessageById(String messageId, SMCallback callback) {
        // The id segment comes after the device id, giving "/IAM/<deviceId>/id/<messageId>".
        this.genericCall("/IAM", "GET", "", "Get message by id", callback, "/id/" + messageId);
    }

    void getMessagesAfterDate(SMCallback callback) {
        getMessagesAfterDate(0, callback);
    }

    void getMessagesAfterDate(long dateInMilliseconds, SMCallback callback) {
        // A date of 0 sends no date segment and fetches without a date filter.
        this.genericCall("/IAM", "GET", "", "Get messages after date", callback, (dateInMilliseconds == 0) ? "" : "/date/" + dateInMilliseconds);
    }
    //#endregion

    void getContent(SMCallback callback) {
        this.genericCall("/IAC", "GET", "", "Get content", callback);
    }

    //#region Geofencing
    void getRegions(Location location, boolean sync, SMCallback callback) {
        // Posts the location filters to "/regions", which genericCall sends without a device id.
        this.genericCall("/regions", "POST", getLocationFilters(location), "Get regions", callback, false, sync);
    }

    void getTriggers(Location location, boolean sync, SMCallback callback) {
        this.genericCall("/triggers", "POST", getLocationFilters(location), "Get triggers", callback, false, sync);
    }

    /**
     * A null location sends empty coordinate strings; the limit is one less than the configured
     * maximum, so a maximum of 20 sends "19".
     */
    String getLocationFilters(Location location) {
        LinkedHashMap<String, String> filters = new LinkedHashMap<>();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.enableComplexMapKeySerialization();
        Gson gson = gsonBuilder.create();

        String latitude = "";
        String longitude = "";
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        filters.put("CenterLat", latitude);
        filters.put("CenterLng", longitude);
        filters.put("Limit", String.valueOf(SMManager.GEOFENCING_SETTINGS.maxRegionCount - 1));

        return gson.toJson(filters);
    }
    //#endregion
}
