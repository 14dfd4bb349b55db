// Stand-in for com.firebase.jobdispatcher.Driver (Firebase JobDispatcher: not served).
package com.firebase.jobdispatcher;

/** What runs scheduled jobs for the dispatcher. */
public interface Driver {

    /** One of FirebaseJobDispatcher's SCHEDULE_RESULT_ codes. */
    int schedule(Job job);

    boolean isAvailable();
}
