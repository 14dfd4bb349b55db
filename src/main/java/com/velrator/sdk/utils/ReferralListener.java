/*
 * Parses the referrer extra of a broadcast into up to three stored values, which the getters then
 * read back from the same preferences file that AppSettings also reads.
 */
package com.velrator.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velrator.sdk.MobileSDK;

/**
 * Receives the install referrer ("tduid=..&program=..&affiliate=..."), keeps its values for the
 * trackbacks and sends the lead that waited for them.
 */
public class ReferralListener extends BroadcastReceiver {

    private Context context;

    /**
     * The broadcast system creates the receiver through this constructor; the getters need the
     * Context one, since prefs() reads through the field.
     */
    public ReferralListener() {
    }

    public ReferralListener(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE);
    }

    public String getTDUID() {
        return prefs().getString("tduid", null);
    }

    public String getProgram() {
        return prefs().getString("program", null);
    }

    public String getAffiliate() {
        return prefs().getString("affiliate", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        // Prefixing "?" makes the referrer a query string, so getQueryParameter splits and decodes
        // it: "tduid=ab&program=7" gives tduid "ab", program "7" and no affiliate.
        Uri uri = Uri.parse("?" + referrer);
        SharedPreferences.Editor editor = context.getSharedPreferences("td-app-download-tracking.dat", Context.MODE_PRIVATE).edit();
        for (String key : new String[] {"tduid", "program", "affiliate"}) {
            String value = uri.getQueryParameter(key);
            // Keys missing from this referrer keep whatever value an earlier referrer stored.
            if (value != null) {
                editor.putString(key, value);
            }
        }
        // commit writes before returning, so sendQueuedLead already finds the new values.
        editor.commit();
        MobileSDK.getInstance(context).sendQueuedLead();
    }
}
