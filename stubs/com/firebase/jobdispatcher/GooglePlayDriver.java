// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher: not served).
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps scheduled jobs in this process instead of in Google Play services: at the start of its
 * window a job is handed to its JobService (action com.firebase.jobdispatcher.ACTION_EXECUTE).
 * A job with the tag of a waiting one replaces it when it says so, else it is dropped.
 */
public final class GooglePlayDriver implements Driver {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    static final String EXTRA_WINDOW_START = "window_start";
    static final String EXTRA_WINDOW_END = "window_end";

    private static final Map<String, Runnable> WAITING = new HashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int schedule(Job job) {
        final String key = job.getService() + "/" + job.getTag();
        int start = 0;
        int end = 0;
        if (job.getTrigger() instanceof JobTrigger.ExecutionWindowTrigger) {
            start = ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowStart();
            end = ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowEnd();
        }
        final Intent intent = new Intent(ACTION_EXECUTE)
                .setClassName(context, job.getService())
                .putExtra(EXTRA_TAG, job.getTag())
                .putExtra(EXTRA_EXTRAS, job.getExtras())
                .putExtra(EXTRA_WINDOW_START, start)
                .putExtra(EXTRA_WINDOW_END, end);
        synchronized (WAITING) {
            Runnable waiting = WAITING.get(key);
            if (waiting != null) {
                if (!job.shouldReplaceCurrent()) {
                    return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
                }
                HANDLER.removeCallbacks(waiting);
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    synchronized (WAITING) {
                        WAITING.remove(key);
                    }
                    context.startService(intent);
                }
            };
            WAITING.put(key, run);
            HANDLER.postDelayed(run, start * 1000L);
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
