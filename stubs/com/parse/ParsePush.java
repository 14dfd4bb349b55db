// Stand-in for com.parse.ParsePush (Parse Android SDK: the served versions lack PushService.setDefaultPushCallback).
package com.parse;

import android.util.Log;

/** Client push. There is no Parse server to send through, so the push is only written to the log. */
public class ParsePush {

    public static void sendMessageInBackground(String message, ParseQuery<ParseInstallation> query) {
        Log.i("ParsePush", "Not sent (no Parse server): \"" + message + "\" to " + query);
    }
}
