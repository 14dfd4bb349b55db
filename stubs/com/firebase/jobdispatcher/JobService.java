// Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher: not served).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A service that runs the jobs handed to it, on the main thread; jobFinished may come from any thread. A job whose onStartJob returns
 * true runs until jobFinished; one that needs to be rescheduled is scheduled again for its window.
 * The service stops once no job is running.
 */
public abstract class JobService extends Service {

    private final Map<JobParameters, Intent> running = Collections.synchronizedMap(new HashMap<JobParameters, Intent>());

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && GooglePlayDriver.ACTION_EXECUTE.equals(intent.getAction())) {
            final String tag = intent.getStringExtra(GooglePlayDriver.EXTRA_TAG);
            final Bundle extras = intent.getBundleExtra(GooglePlayDriver.EXTRA_EXTRAS);
            JobParameters job = new JobParameters() {
                @Override
                public String getTag() {
                    return tag;
                }

                @Override
                public Bundle getExtras() {
                    return extras;
                }
            };
            running.put(job, intent);
            if (!onStartJob(job)) {
                running.remove(job);
            }
        }
        if (running.isEmpty()) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Intent intent = running.remove(job);
        if (intent != null && needsReschedule) {
            int start = intent.getIntExtra(GooglePlayDriver.EXTRA_WINDOW_START, 0);
            int end = intent.getIntExtra(GooglePlayDriver.EXTRA_WINDOW_END, 0);
            new FirebaseJobDispatcher(new GooglePlayDriver(this)).schedule(new Job.Builder()
                    .setService(getClass())
                    .setTag(job.getTag())
                    .setExtras(job.getExtras())
                    .setTrigger(Trigger.executionWindow(start, end))
                    .setReplaceCurrent(true)
                    .build());
        }
        if (running.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        for (JobParameters job : new ArrayList<>(running.keySet())) {
            onStopJob(job);
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
