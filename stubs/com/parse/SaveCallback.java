// Stand-in for com.parse.SaveCallback (Parse Android SDK: the served versions lack PushService.setDefaultPushCallback).
package com.parse;

/** Told on the main thread when a save ends: e is null on success. */
public interface SaveCallback {
    void done(ParseException e);
}
