// Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher: not served).
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** What a JobService is told about the job it runs. */
public interface JobParameters {

    String getTag();

    Bundle getExtras();
}
