package com.melvarel.sdk;

/**
 * How a received remote message is shown. Automatic: in the foreground the SDK shows it at once,
 * in the background as a notification. Notification: always as a notification. None: the SDK
 * only broadcasts and caches it, and the app shows it itself.
 */
public enum SMRemoteMessageDisplayType {
    Automatic,
    Notification,
    None
}
