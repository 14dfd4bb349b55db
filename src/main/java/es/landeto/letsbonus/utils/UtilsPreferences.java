/*
 * Reads and writes boolean and string values in one private shared-preferences file, keyed by the
 * name the caller passes. Each call does nothing, or returns a fallback, when the context is null.
 */
package es.landeto.letsbonus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilsPreferences {


    public static Boolean getBooleanFromPreferences(Context context, String valueName, Boolean defaultValue){
        // A null context returns false, not defaultValue.
        Boolean ret = false;
        if (context != null){
            SharedPreferences preferences = context.getSharedPreferences("com.letsbonus.letsbonus.SHARED_PREFERENCES", Context.MODE_PRIVATE);
            ret = preferences.getBoolean(valueName,defaultValue);
        }
        return ret;
    }

    public static void setBooleanInPreferences(Context context, Boolean value, String valueName){

        if (context != null){
            SharedPreferences settings;
            SharedPreferences.Editor editor;
            settings = context.getSharedPreferences("com.letsbonus.letsbonus.SHARED_PREFERENCES", Context.MODE_PRIVATE);
            editor = settings.edit();
            editor.putBoolean(valueName, value);
            // apply updates the in-memory values at once and writes them to disk in the
            // background.
            editor.apply();
        }
    }

    public static String getStringFromPreferences(Context context, String valueName){
        String ret = "";
        if (context != null){
            SharedPreferences preferences = context.getSharedPreferences("com.letsbonus.letsbonus.SHARED_PREFERENCES", Context.MODE_PRIVATE);
            // A missing key yields the empty string, just as a null context does.
            ret = preferences.getString(valueName,"");
        }
        return ret;
    }


    /**
     * Takes the value before its key, unlike the getters, which take only the key.
     */
    public static void setStringInPreferences(Context context, String value, String valueName){

        if (context != null){
            SharedPreferences settings;
            SharedPreferences.Editor editor;
            settings = context.getSharedPreferences("com.letsbonus.letsbonus.SHARED_PREFERENCES", Context.MODE_PRIVATE);
            editor = settings.edit();
            editor.putString(valueName, value);
            editor.apply();
        }
    }
}
