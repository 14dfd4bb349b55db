package es.landeto.letsbonus.utils;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

public class BMLog {

    /**
     * logOn gates every method in this class; setting it false silences all output, including the
     * JSON from logObject.
     */
    static boolean logOn = true;
    static String DefaultTag = "LandeTo";

    public static void d(String tag, String textToShow)
    {
        if (logOn)
            Log.d(tag, textToShow);
    }

    public static void e(String tag, String textToShow) {
        if (logOn)
            Log.e(tag, textToShow);
    }

    public static void i(String tag, String textToShow) {
        if (logOn)
            Log.i(tag, textToShow);
    }

    public static void v(String tag, String textToShow) {
        if (logOn)
            Log.v(tag, textToShow);
    }

    public static void w(String tag, String textToShow) {
        if (logOn)
            Log.w( tag,  textToShow);
    }

    public static void d(String textToShow) {
        d(DefaultTag, textToShow);
    }

    public static void e(String textToShow) {
        e(DefaultTag, textToShow);
    }

    public static void i(String textToShow) {
        i(DefaultTag, textToShow);
    }

    public static void v(String textToShow) {
        v(DefaultTag, textToShow);
    }

    public static void w(String textToShow) {
        w(DefaultTag, textToShow);
    }

    /**
     * Only logs the Action of the intent
     */
    public static void d(String header, Intent intent)
    {
        // The header argument is not used, and the output goes to info level under the fixed tag
        // "Intent". An intent with a null action is logged as "null".
        i("Intent", String.valueOf(intent.getAction()));
    }

    public static void logObject(Object model)
    {
        // Serialization with Gson runs on every call, even when logOn is false. The result is then
        // logged at verbose level under DefaultTag.
        Gson gson = new Gson();
        String response = gson.toJson(model);
        v(response);
    }
}
