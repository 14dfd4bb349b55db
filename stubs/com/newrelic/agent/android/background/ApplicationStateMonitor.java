// Stand-in for com.newrelic.agent.android.background.ApplicationStateMonitor (New Relic Android agent: not served).
package com.newrelic.agent.android.background;

import android.util.Log;

/** Counts started screens to tell whether the app is in the foreground. */
public class ApplicationStateMonitor {

    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private int started;

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted() {
        if (started++ == 0) {
            Log.d("NewRelic", "Application is in the foreground");
        }
    }

    public synchronized void activityStopped() {
        if (started > 0 && --started == 0) {
            Log.d("NewRelic", "Application is in the background");
        }
    }
}
