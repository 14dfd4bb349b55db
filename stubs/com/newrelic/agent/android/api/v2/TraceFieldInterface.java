// Stand-in for com.newrelic.agent.android.api.v2.TraceFieldInterface (New Relic Android agent: not served).
package com.newrelic.agent.android.api.v2;

/** Marks classes the agent traces; its build plugin adds the members, so none are declared here. */
public interface TraceFieldInterface {
}
