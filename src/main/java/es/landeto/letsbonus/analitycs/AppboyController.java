package es.landeto.letsbonus.analitycs;

import android.content.Context;
import android.text.TextUtils;

import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.UtilsLocation;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.UUID;

/**
 * The app's side of the Appboy (marketing automation) integration: the install tracking id that
 * AppsFlyer is given, and the user, city, shop-intent and push events. The Appboy SDK is not in
 * this build, so the events are written to the log.
 */
public class AppboyController {

    private static final String TAG = "Appboy";
    private static final String SP_INSTALL_TRACKING_ID = "com.letsbonus.letsbonus.SP_APPBOY_INSTALL_TRACKING_ID";

    /**
     * One id per installation, made on first use and kept in the preferences.
     */
    public static String getInstallTrackingId(Context context) {
        String id = UtilsPreferences.getStringFromPreferences(context, SP_INSTALL_TRACKING_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            UtilsPreferences.setStringInPreferences(context, id, SP_INSTALL_TRACKING_ID);
        }
        return id;
    }

    public static void logUserId(Context context, String userId) {
        BMLog.d(TAG, "changeUser " + userId);
    }

    public static void updateUserData(Context context, User user) {
        if (user != null) {
            BMLog.d(TAG, "user " + user.getMail() + " " + user.getGender() + " " + user.getBirthDate());
        }
    }

    public static void updateCity(Context context) {
        BMLog.d(TAG, "city " + UtilsLocation.getDefaultCityName(context));
    }

    public static void shopIntentEvent(Context context, Deal deal) {
        if (deal != null) {
            BMLog.d(TAG, "shop_intent " + deal.getId());
        }
    }

    public static void trackPushEnable(Context context, boolean enable) {
        BMLog.d(TAG, "push " + enable);
    }
}
