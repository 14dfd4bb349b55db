// Stand-in for com.newrelic.agent.android.NewRelic (New Relic Android agent: not served).
package com.newrelic.agent.android;

import android.content.Context;
import android.util.Log;

/** The agent's entry: it keeps the application token and whether it was started; it reports nothing. */
public final class NewRelic {

    private static NewRelic started;

    private final String applicationToken;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    public void start(Context context) {
        synchronized (NewRelic.class) {
            if (started != null) {
                return;
            }
            started = this;
        }
        Log.i("NewRelic", "Agent started for " + context.getPackageName() + " with token " + applicationToken);
    }
}
