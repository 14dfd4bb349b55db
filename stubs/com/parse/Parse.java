// Stand-in for the start-up part of the Parse Android SDK (the served versions lack PushService.setDefaultPushCallback).
package com.parse;

import android.content.Context;

/**
 * Finds the app the Parse stand-in keeps its data for. The code never calls Parse.initialize, so
 * the stand-in takes the application of the running process.
 */
final class Parse {

    private Parse() {
    }

    static Context getApplicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return (Context) application;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application in this process", e);
        }
        throw new IllegalStateException("no application in this process");
    }
}
