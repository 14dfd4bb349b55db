// Stand-in for com.parse.PushService (Parse Android SDK: the served versions lack setDefaultPushCallback).
package com.parse;

import android.app.Activity;
import android.content.Context;

/** Keeps which screen a Parse push opens, and its status bar icon, in SharedPreferences. */
public class PushService {

    private static final String PREFERENCES = "com.parse.push";

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls, int icon) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("defaultActivity", cls == null ? null : cls.getName())
                .putInt("defaultIcon", icon)
                .apply();
    }
}
