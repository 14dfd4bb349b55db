/*
 * Handles geofence transition intents from Play services. On error it only logs a readable
 * message; otherwise it walks each triggering geofence. Leaving the management geofence starts
 * SMGeofenceRegionFetchingService with the triggering location. Dwell and exit on cached Region
 * entries flip the region's inside flag, optionally send an enter or exit event, and then run
 * checkTriggers. checkTriggers reads the trigger cache from SMManager, schedules delayed enter
 * jobs through FirebaseJobDispatcher and runs immediate triggers through RegionManager.
 */
package com.melvarel.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This service is called when a transition with a geofence is done.
 */
public class SMGeofenceTransitionService extends IntentService {

    private static final String SM_SDK = "SM_SDK";

    /**
     * checkTriggers tells enter from exit by comparing against these exact strings, and they are
     * also passed on to executeTrigger; note that the exit value is "OnLeave".
     */
    final String EVENT_ON_ENTER="OnEnter";
    final String EVENT_ON_EXIT="OnLeave";

    /**
     * These stay null until their getters below create them, and are then reused for the life of
     * this service instance, so read them only through the getters.
     */
    private RegionManager regionManager;
    private RegionTriggerChecker triggerChecker;
    private WebServiceManager webServiceManager;
    private FirebaseJobDispatcher firebaseJobDispatcher;

    public SMGeofenceTransitionService() {
        super("SMGeofenceTransitionService");
    }

    WebServiceManager getWebServiceManager() {
        if (webServiceManager == null) {
            webServiceManager = new WebServiceManager(this);
        }
        return webServiceManager;
    }

    SMManager getSmManager() {
        return SMManager.getInstance();
    }

    RegionManager getRegionManager() {
        if (regionManager == null) {
            regionManager = new RegionManager();
        }
        return regionManager;
    }

    RegionTriggerChecker getRegionTriggerChecker() {
        if (triggerChecker == null) {
            triggerChecker = new RegionTriggerChecker();
        }
        return triggerChecker;
    }

    FirebaseJobDispatcher getFirebaseJobDispatcher() {
        if(firebaseJobDispatcher == null) {
            firebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        }
        return firebaseJobDispatcher;
    }

    Bundle getBundle() {
        return new Bundle();
    }

    Date getDate() {
        return new Date();
    }

    GeofencingEvent getGeofencingEvent(Intent intent) {
        return GeofencingEvent.fromIntent(intent);
    }

    Intent getIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * Called by the System when {@link #startService(Intent)} is called (started by a transition between geofence)
     * @see IntentService#onHandleIntent(Intent)
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // GeofencingEvent.fromIntent parses the Play services extras, and hasError is checked
        // before any transition data is read.
        GeofencingEvent geofencingEvent = getGeofencingEvent(intent);

        if (geofencingEvent.hasError()) {
            String errorMessage;
            switch (geofencingEvent.getErrorCode()) {
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    errorMessage = "Geofencing not available";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    errorMessage = "Too many geofences";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    errorMessage = "Too many geofence pending intents";
                    break;
                default:
                    errorMessage = "Unknown geofencing error";
                    break;
            }
            // Errors are only logged through SMLog, so nothing appears unless debug mode is on,
            // and no region state changes.
            SMLog.d(SM_SDK, errorMessage);
        } else {

            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // This cache belongs to SMManager's cache manager and maps request ids to SMGeofence
            // objects; only entries that are Region instances are acted on below.
            HashMap<String, SMGeofence> regions = getSmManager().getCacheManager().regionCache;

            for (Geofence geofence : triggeringGeofences) {
                String fenceId = geofence.getRequestId();

                // Only an exit from this reserved request id starts a fetch of regions around the
                // triggering location; other transitions on it are ignored.
                if (fenceId.equals("Management_Geofence")) {
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        Intent fetchIntent = getIntent(this, SMGeofenceRegionFetchingService.class);
                        fetchIntent.putExtra("CurrentLocation", geofencingEvent.getTriggeringLocation());
                        startService(fetchIntent);
                    }
                }
                else if(regions.containsKey(fenceId) && regions.get(fenceId) instanceof Region) {
                    Region current = (Region)regions.get(fenceId);
                    // Dwell, not enter, counts as arrival, so a region is entered only after
                    // loitering; plain enter transitions and any other codes have no effect.
                    switch (geofenceTransition) {
                        case Geofence.GEOFENCE_TRANSITION_DWELL:
                            // The isInside check makes repeated events harmless: a second dwell
                            // while already inside sends no event and fires no trigger, and the
                            // same holds for an exit while outside.
                            if (!current.isInside) {
                                if(current.keepHistory) {
                                    getWebServiceManager().sendEvent(new SMEventRegionEnter(fenceId));
                                }
                                // markAsInside runs before checkTriggers, so the region is already
                                // recorded in its new state when its triggers run.
                                getRegionManager().markAsInside(current, true);
                                checkTriggers(current, EVENT_ON_ENTER);
                            }
                            break;
                        case Geofence.GEOFENCE_TRANSITION_EXIT:
                            if (current.isInside) {
                                if(current.keepHistory) {
                                    getWebServiceManager().sendEvent(new SMEventRegionExit(fenceId));
                                }
                                getRegionManager().markAsInside(current, false);
                                checkTriggers(current, EVENT_ON_EXIT);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Check and execute the triggers associated to the geofence
     * @param region The region associated with the transition
     * @param event the type of event
     */
    void checkTriggers(Region region, String event) {

        // Trigger ids on the region that are missing from this cache are skipped, and a null
        // trigger list does nothing.
        HashMap<String, RegionTrigger> triggers = getSmManager().getCacheManager().triggerCache;

        if(region.triggers != null) {
            for (String triggerId : region.triggers) {
                if (triggers.containsKey(triggerId)) {
                    RegionTrigger current = triggers.get(triggerId);
                    if (event.equals(EVENT_ON_ENTER)) {
                        // A non-zero onEnterDelay schedules a one-shot job in addition to, not
                        // instead of, the immediate onEnter check further down.
                        if(current.onEnterDelay != 0) {
                            Bundle jobExtras = getBundle();

                            FirebaseJobDispatcher dispatcher = getFirebaseJobDispatcher();
                            Job.Builder jobBuilder = dispatcher.newJobBuilder();

                            int delay = current.onEnterDelay;
                            // Trigger.executionWindow takes seconds, so a delay of 300 gives a
                            // window of 300 to 360 seconds after scheduling.
                            int defaultWindow = 60;

                            jobExtras.putString("regionId", region.id);
                            jobExtras.putString("triggerId", current.id);

                            jobBuilder.setService(SMGeofenceJobSchedulingService.class);
                            // The tag joins the trigger and region ids, e.g. "t1___r9". With
                            // setReplaceCurrent(true), entering the region again replaces any
                            // pending job for the same pair instead of adding a second one.
                            jobBuilder.setTag(triggerId+"___"+region.id);
                            jobBuilder.setRecurring(false);
                            jobBuilder.setReplaceCurrent(true);
                            jobBuilder.setTrigger(Trigger.executionWindow(delay, delay+defaultWindow));
                            jobBuilder.setExtras(jobExtras);

                            // mustSchedule throws if the dispatcher cannot schedule the job, and
                            // nothing in this method catches it.
                            dispatcher.mustSchedule(jobBuilder.build());
                        }
                    }
                    // Immediate execution needs the trigger's onEnter or onExit flag to match the
                    // event, and RegionTriggerChecker must also allow activation for this region.
                    if ((event.equals(EVENT_ON_ENTER) && current.onEnter) ||
                            (event.equals(EVENT_ON_EXIT) && current.onExit)) {
                        if(getRegionTriggerChecker().canTriggerBeActivated(current, region.id)) {
                            getRegionManager().executeTrigger(this, current, region.id, event, true, null);
                        }
                    }
                }
            }
        }
    }
}
