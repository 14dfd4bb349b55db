package com.velrator.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * AppSettings: what the SDK keeps in "td-app-download-tracking.dat". Reads the report host setting
 * (preference {@link #REPORT_HOST} of the app's default preferences) for the trackbacks.
 */
public class a {

    public static final String REPORT_HOST = "velratorReportHost";

    /** Context. */
    public Context a;

    /** Key under which the device id is stored once this app version's download was tracked. */
    public String b;

    /** Referral data (program, affiliate). */
    public ReferralListener c;

    public a(Context context) throws PackageManager.NameNotFoundException {
        this.a = context;
        this.c = new ReferralListener(context);
        b();
        com.velrator.sdk.net.a.a(PreferenceManager.getDefaultSharedPreferences(context).getString(REPORT_HOST, null));
    }

    /**
     * Whether the download of this app version was tracked on this device.
     */
    public boolean a() {
        return a.getSharedPreferences("td-app-download-tracking.dat", 0).getString(b, null) != null;
    }

    public void b() throws PackageManager.NameNotFoundException {
        PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
        b = "tracked_" + info.packageName + "_" + info.versionCode;
    }

    /** Stored tduid. */
    public String c() throws PackageManager.NameNotFoundException {
        return a.getSharedPreferences("td-app-download-tracking.dat", 0).getString("tduid", null);
    }

    /** LTV expiry time in ms, "" when none is stored. */
    public String d() {
        String expiry = a.getSharedPreferences("td-app-download-tracking.dat", 0).getString("ltvExpiry", null);
        return expiry != null ? expiry : "";
    }

    /** Reads the referral data again. */
    public void e() {
        c = new ReferralListener(a);
    }

    /** In-app tracking tduid. */
    public String f() {
        return a.getSharedPreferences("td-app-download-tracking.dat", 0).getString("iatTduid", null);
    }
}
