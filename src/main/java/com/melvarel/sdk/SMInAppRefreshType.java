package com.melvarel.sdk;

/**
 * How often in-app messages, contents or regions are fetched again.
 */
public enum SMInAppRefreshType {
    None,
    Minutely,
    Hourly,
    Daily
}
