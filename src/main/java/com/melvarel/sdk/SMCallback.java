package com.melvarel.sdk;

/**
 * Result of a web service call: onSuccess with the reply body, or onError with the HTTP code and
 * the cause.
 */
public interface SMCallback {
    void onSuccess(String content);

    void onError(int httpCode, Exception exception);
}
