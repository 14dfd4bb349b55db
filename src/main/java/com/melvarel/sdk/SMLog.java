/*
 * Thin wrappers around android.util.Log for info, debug, verbose and error messages; each call
 * writes only while SMManager.DEBUG is true and otherwise drops the message.
 */
package com.melvarel.sdk;

import android.util.Log;

class SMLog {
    public static void i(String tag, String message) {
        if (SMManager.DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (SMManager.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (SMManager.DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable e) {
        if (SMManager.DEBUG) {
            Log.e(tag, message, e);
        }
    }

}
