/*
 * Launch screen that clears cached deals and then sends the user to the tutorial on first run or
 * to navigation otherwise, recording a HOME screen view for analytics. A preference flag that
 * defaults to true marks the first run. On that first run the code also sends an AdWords
 * remarketing report and sets the flag to false, so later launches go straight to navigation.
 */
package es.landeto.letsbonus.ui.activity;

import android.os.Bundle;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.gson.Gson;

import es.landeto.letsbonus.analitycs.GoogleAnalyticsApplication;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routing runs before the analytics call, so the HOME screen view is tracked after the
        // next screen has been started.
        animationEnded();

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        application.trackScreenView(this, "HOME");
    }

    /**
     * Opens the tutorial on the first launch, the navigation screen otherwise.
     */
    private void animationEnded() {

        //Remove old deals in cache.
        LetsbonusApp.Session.getCache().clearDealsList(this);
        // A missing key reads as true, so a fresh install counts as a first launch.
        boolean firstInit = UtilsPreferences.getBooleanFromPreferences(this, "com.letsbonus.letsbonus.SP_IS_FIRST_TIME_VALUE", true);

        if (firstInit) {

            Map<String, Object> optionalValues = new HashMap();
            optionalValues.put("label", "YOUR_CONVERSION_LABEL");
            optionalValues.put("screen_name", "android");

            AdWordsRemarketingReporter.reportWithConversionId(this.getApplicationContext(), "YOUR_CONVERSION_ID", optionalValues);

            // The flag is written before the tutorial starts, so the tutorial is shown on one
            // launch only, even if the user leaves it partway.
            UtilsPreferences.setBooleanInPreferences(this, false, "com.letsbonus.letsbonus.SP_IS_FIRST_TIME_VALUE");

            TutorialActivity.startAndClear(this);
        } else {
            NavigationActivity.startAndClear(this);

        }
    }

    /**
     * Logs the cached user as JSON when logged in.
     */
    private void confiApp() {
        // Only a user cached as logged in is serialized with Gson and written to the verbose log.
        if (LetsbonusApp.Session.getCache().isUserLoggedIn(this)) {
            Gson gson = new Gson();
            BMLog.v(gson.toJson(LetsbonusApp.Session.getCache().getUser(this)));
        }
    }

}
