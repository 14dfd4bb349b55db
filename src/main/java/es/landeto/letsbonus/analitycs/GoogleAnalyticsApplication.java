package es.landeto.letsbonus.analitycs;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.tagmanager.DataLayer;

/**
 * Application base that reports screen views. The app's analytics go through the Tag Manager
 * data layer, so a screen view is pushed there as an "openScreen" event.
 */
public class GoogleAnalyticsApplication extends Application {

    public void trackScreenView(Activity activity, String screenName) {
        GoogleTagManagerController.getDataLayer(activity).push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", screenName));
    }
}
