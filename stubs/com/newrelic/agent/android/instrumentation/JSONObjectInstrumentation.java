// Stand-in for com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation (New Relic Android agent: not served).
package com.newrelic.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/** What the agent puts in place of new JSONObject(String): the text is parsed as it would be without it. */
public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
