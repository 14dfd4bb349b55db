package es.landeto.letsbonus.analitycs;

import android.app.Activity;
import android.content.Context;

import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.utils.BMLog;

import java.util.ArrayList;

/**
 * The app's side of the AppsFlyer (install attribution) integration: start, user id, deep links
 * and the list, product, cart and register events. The AppsFlyer SDK is not in this build, so
 * the events are written to the log.
 */
public class AppsFlyerController {

    private static final String TAG = "AppsFlyer";

    public static void setAppsFlyer(Context context, String installId) {
        BMLog.d(TAG, "start, install " + installId);
    }

    public static void setUserId(String installId, String mail) {
        BMLog.d(TAG, "customer " + installId + " " + mail);
    }

    public static void trackDeeplink(Activity activity) {
        if (activity.getIntent() != null && activity.getIntent().getData() != null) {
            BMLog.d(TAG, "deeplink " + activity.getIntent().getData());
        }
    }

    public static void trackRegisterEvent(Context context) {
        BMLog.d(TAG, "af_complete_registration");
    }

    public static void trackViewCart(Context context, Purchase purchase) {
        if (purchase != null && purchase.getDeal() != null) {
            BMLog.d(TAG, "af_add_to_cart " + purchase.getDeal().getId());
        }
    }

    public static void trackViewList(Context context, ArrayList<String> dealIds) {
        BMLog.d(TAG, "af_list_view " + dealIds);
    }

    public static void trackViewProduct(Context context, String dealId) {
        BMLog.d(TAG, "af_content_view " + dealId);
    }
}
