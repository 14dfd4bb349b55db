/*
 * Job that runs a delayed region trigger. It reads the region and trigger ids from the job extras
 * and looks both up in the cache. It executes the trigger only while the device is still inside
 * the region and the checker allows it.
 */
package com.melvarel.sdk;

import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Service which executes the RegionTriggers defined for the regions the device is still in.
 */

public class SMGeofenceJobSchedulingService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        final RegionTriggerChecker regionTriggerChecker = getRegionTriggerChecker();
        final Bundle bundle = job.getExtras();
        if (bundle != null) {
            final String regionId = bundle.getString("regionId");
            final String triggerId = bundle.getString("triggerId");
            CacheManager cacheManager = getSMManager().getCacheManager();
            RegionTrigger regionTrigger = cacheManager.triggerCache.get(triggerId);
            Region region = (Region) cacheManager.regionCache.get(regionId);
            // All four checks must pass. A missing bundle, an unknown id or having left the region
            // ends the job through the false return below.
            if (region != null && region.isInside && regionTrigger != null && regionTriggerChecker.canTriggerBeActivated(regionTrigger, regionId)) {
                // Both callbacks call jobFinished with false, so the job is not rescheduled,
                // whether the trigger succeeds or fails.
                getRegionManager().executeTrigger(this, regionTrigger, regionId, "OnEnterDelay", false, new SMCallback() {
                    @Override
                    public void onSuccess(String response) {
                        jobFinished(job, false);
                    }

                    @Override
                    public void onError(int errorCode, Exception cause) {
                        jobFinished(job, false);
                    }
                });
                // True tells the dispatcher that work goes on in the background until a callback
                // calls jobFinished.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not retried.
        return false;
    }

    /**
     * Create a new RegionTriggerChecker
     *
     * @return the RegionTriggerChecker
     */
    RegionTriggerChecker getRegionTriggerChecker() {
        return new RegionTriggerChecker();
    }

    /**
     * Returns the SMManager
     */
    SMManager getSMManager() {
        return SMManager.getInstance();
    }

    /**
     * Creates a new RegionManager.
     */
    RegionManager getRegionManager() {
        return new RegionManager();
    }
}
