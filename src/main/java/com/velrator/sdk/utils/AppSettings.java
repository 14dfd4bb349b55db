package com.velrator.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * AppSettings: what the SDK keeps in "td-app-download-tracking.dat". Reads the report host setting
 * (preference {@link #REPORT_HOST} of the app's default preferences) for the trackbacks.
 */
public class AppSettings {

    public static final String REPORT_HOST = "velratorReportHost";

    /** Context. */
    public Context context;

    /** Key under which the device id is stored once this app version's download was tracked. */
    public String trackedKey;

    /** Referral data (program, affiliate). */
    public ReferralListener referralListener;

    public AppSettings(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        this.referralListener = new ReferralListener(context);
        updateTrackedKey();
        com.velrator.sdk.net.TrackbackTask.setReportHost(PreferenceManager.getDefaultSharedPreferences(context).getString(REPORT_HOST, null));
    }

    /**
     * Whether the download of this app version was tracked on this device.
     */
    public boolean isTracked() {
        return context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE).getString(trackedKey, null) != null;
    }

    public void updateTrackedKey() throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        trackedKey = "tracked_" + info.packageName + "_" + info.versionCode;
    }

    /** Stored tduid. */
    public String getTduid() throws PackageManager.NameNotFoundException {
        return context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE).getString("tduid", null);
    }

    /** LTV expiry time in ms, "" when none is stored. */
    public String d() {
        String expiry = context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE).getString("ltvExpiry", null);
        return expiry != null ? expiry : "";
    }

    /** Reads the referral data again. */
    public void reloadReferralListener() {
        referralListener = new ReferralListener(context);
    }

    /** In-app tracking tduid. */
    public String getIatTduid() {
        return context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE).getString("iatTduid", null);
    }
}
