package com.velrator.sdk.net;

/**
 * Outcome of a trackback request.
 */
public interface IAsyncResult {

    void onTrackBackFailure();

    void onTrackBackSuccess();
}
