// Stand-in for com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation (New Relic Android agent: not served).
package com.newrelic.agent.android.instrumentation;

import android.os.AsyncTask;

/** What the agent puts in place of AsyncTask.execute: the task runs as it would without it. */
public final class AsyncTaskInstrumentation {

    private AsyncTaskInstrumentation() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.execute(params);
    }
}
