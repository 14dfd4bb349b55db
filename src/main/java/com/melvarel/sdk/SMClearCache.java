package com.melvarel.sdk;

/**
 * Life span of the cached in-app messages. Auto means a week when in-app messages are enabled,
 * otherwise a day.
 */
public enum SMClearCache {
    Auto,
    None,
    Day,
    Week,
    Month,
    Quarter
}
