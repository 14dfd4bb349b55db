/*
 * Keeps the launch count, first launch time and remind-from time as decimal strings in the app
 * preferences, and on each launch compares them with three thresholds before showing the dialog.
 * The done flag, set by either Rate or No, ends all counting and prompting.
 */
package es.landeto.letsbonus.analitycs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsPreferences;

/**
 * Asks the user to rate the app once it has been opened often enough over enough days. "Rate"
 * opens the store and "No, thanks" stop the question for good; "Later" asks again some days
 * later.
 */
public class Appirater {

    static final int LAUNCHES_UNTIL_PROMPT = 5;
    static final int DAYS_UNTIL_PROMPT = 3;
    static final int DAYS_BEFORE_REMINDING = 2;
    /**
     * The 24L keeps the products in long arithmetic: three days come to 259,200,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    static final String SP_LAUNCH_COUNT = "com.letsbonus.letsbonus.SP_APPIRATER_LAUNCH_COUNT";
    static final String SP_FIRST_LAUNCH = "com.letsbonus.letsbonus.SP_APPIRATER_FIRST_LAUNCH";
    static final String SP_REMIND_FROM = "com.letsbonus.letsbonus.SP_APPIRATER_REMIND_FROM";
    static final String SP_DONE = "com.letsbonus.letsbonus.SP_APPIRATER_DONE";

    /**
     * Counts this launch and shows the question when it is due.
     */
    public static void verifyScheduleRateApp(final Activity activity) {
        if (UtilsPreferences.getBooleanFromPreferences(activity, SP_DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Zero means no first launch is stored yet, so this launch starts the day count.
        long firstLaunch = getLong(activity, SP_FIRST_LAUNCH);
        if (firstLaunch == 0) {
            firstLaunch = now;
            setLong(activity, SP_FIRST_LAUNCH, now);
        }
        // The count keeps rising past the threshold, so once the dialog is due it shows on every
        // launch until a button sets done or a reminder time.
        long launches = getLong(activity, SP_LAUNCH_COUNT) + 1;
        setLong(activity, SP_LAUNCH_COUNT, launches);

        // Example: first launch on day 0 and a fifth launch on day 3 with no reminder stored (0)
        // shows the dialog; the same fifth launch on day 2 waits.
        if (launches >= LAUNCHES_UNTIL_PROMPT && now - firstLaunch >= DAYS_UNTIL_PROMPT * DAY
                && now >= getLong(activity, SP_REMIND_FROM)) {
            showRateDialog(activity);
        }
    }

    private static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.appirater_title)
                .setMessage(R.string.appirater_message)
                .setPositiveButton(R.string.appirater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilsPreferences.setBooleanInPreferences(activity, true, SP_DONE);
                        Utils.openStore(activity, activity.getPackageName());
                    }
                })
                .setNeutralButton(R.string.appirater_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the remind time moves; the count and first launch stay, so the
                        // dialog returns on the first launch two days later. Dismissing the dialog
                        // without a button stores nothing, so it returns on the next launch.
                        setLong(activity, SP_REMIND_FROM, System.currentTimeMillis() + DAYS_BEFORE_REMINDING * DAY);
                    }
                })
                .setNegativeButton(R.string.appirater_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilsPreferences.setBooleanInPreferences(activity, true, SP_DONE);
                    }
                })
                .show();
    }

    private static long getLong(Context context, String key) {
        String value = UtilsPreferences.getStringFromPreferences(context, key);
        // An empty stored value reads as 0, the unset case; any other text must parse as a long or
        // this throws.
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static void setLong(Context context, String key, long value) {
        UtilsPreferences.setStringInPreferences(context, String.valueOf(value), key);
    }
}
