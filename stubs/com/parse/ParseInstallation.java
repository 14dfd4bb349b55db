// Stand-in for com.parse.ParseInstallation (Parse Android SDK: the served versions lack PushService.setDefaultPushCallback).
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;

/**
 * This device's installation. Its fields live in memory and are kept in SharedPreferences when
 * saved (there is no Parse server here); the next start reads them back. Dates are kept as Parse
 * writes them, {"__type": "Date", "iso": ...}.
 */
public class ParseInstallation {

    private static final String PREFERENCES = "com.parse.installation";
    private static final String KEY = "currentInstallation";
    private static ParseInstallation current;

    private final SharedPreferences preferences;
    private final JSONObject fields;

    private ParseInstallation(SharedPreferences preferences, JSONObject fields) {
        this.preferences = preferences;
        this.fields = fields;
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            Context context = Parse.getApplicationContext();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            JSONObject fields;
            try {
                fields = new JSONObject(preferences.getString(KEY, "{}"));
            } catch (JSONException e) {
                fields = new JSONObject();
            }
            current = new ParseInstallation(preferences, fields);
            if (!fields.has("installationId")) {
                current.put("installationId", UUID.randomUUID().toString());
                current.put("deviceType", "android");
                current.put("appIdentifier", context.getPackageName());
            }
        }
        return current;
    }

    public static ParseQuery<ParseInstallation> getQuery() {
        return new ParseQuery<>("_Installation");
    }

    public synchronized void put(String key, Object value) {
        try {
            if (value instanceof Date) {
                JSONObject date = new JSONObject();
                date.put("__type", "Date");
                date.put("iso", iso((Date) value));
                fields.put(key, date);
            } else {
                fields.put(key, value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("invalid value for key " + key + ": " + value, e);
        }
    }

    /** The string under the key, or null when there is none or it is no string. */
    public synchronized String getString(String key) {
        Object value = fields.opt(key);
        return value instanceof String ? (String) value : null;
    }

    /** The number under the key as an int, or 0 when there is none. */
    public synchronized int getInt(String key) {
        Object value = fields.opt(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Keeps the fields in SharedPreferences on a worker thread, then tells the callback on the main thread. */
    public void saveInBackground(final SaveCallback callback) {
        final String snapshot;
        synchronized (this) {
            snapshot = fields.toString();
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean saved = preferences.edit().putString(KEY, snapshot).commit();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(saved ? null
                                    : new ParseException(ParseException.OTHER_CAUSE, "could not write the installation"));
                        }
                    });
                }
            }
        });
    }

    private static String iso(Date date) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
