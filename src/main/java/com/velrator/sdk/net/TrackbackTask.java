package com.velrator.sdk.net;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one trackback (HTTP GET of the given URL) and reports the outcome to the listener. When a
 * report host is set (see {@link com.velrator.sdk.utils.AppSettings}), the URL's scheme and host are replaced
 * by it.
 */
public class TrackbackTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "MobileSDK";

    private static String reportHost = null;

    private final int requestType;

    private IAsyncResult listener = null;

    public TrackbackTask(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Report host ("scheme://host[:port]") that takes the place of the one in the URLs; null or
     * empty keeps the URLs as they are.
     */
    public static void setReportHost(String host) {
        reportHost = host;
    }

    public void setListener(IAsyncResult listener) {
        this.listener = listener;
    }

    static String withReportHost(String url) {
        if (reportHost == null || reportHost.length() == 0) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return path < 0 ? url : reportHost + url.substring(path);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(withReportHost(params[0])).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            Log.i(TAG, "Trackback (type " + requestType + ") answered " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.e(TAG, "Trackback failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        if (success != null && success) {
            listener.onTrackBackSuccess();
        } else {
            listener.onTrackBackFailure();
        }
    }
}
