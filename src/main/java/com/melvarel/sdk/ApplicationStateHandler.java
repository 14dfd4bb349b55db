package com.melvarel.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the application's activities to know whether it is in the background. When the
 * application comes back to the foreground, the in-app messages and contents are fetched again
 * (each fetch still waits for its refresh interval).
 */
class ApplicationStateHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started and not stopped, over every handler.
     */
    static int startedActivities = 0;

    static boolean isBackground() {
        return startedActivities <= 0;
    }

    SMManager getSMManager() {
        return SMManager.getInstance();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && SMManager.firstSetInfoSent) {
            SMManager smManager = getSMManager();
            if (SMManager.inAppMessagesActivated)
                smManager.getInAppMessageManager().fetchNewMessages(activity.getApplication());
            if (SMManager.inAppContentActivated)
                smManager.getInAppContentManager().fetchNewContent(activity.getApplication());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0)
            startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
