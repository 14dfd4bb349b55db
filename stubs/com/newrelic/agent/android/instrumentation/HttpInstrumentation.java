// Stand-in for com.newrelic.agent.android.instrumentation.HttpInstrumentation (New Relic Android agent: not served).
package com.newrelic.agent.android.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/** What the agent puts in place of HttpClient.execute: the request runs as it would without it. */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
