package com.melvarel.sdk;

/**
 * Callback to manage the advanced elements of the notification window.
 */
@Deprecated
public interface SMNotificationCallback {
}
