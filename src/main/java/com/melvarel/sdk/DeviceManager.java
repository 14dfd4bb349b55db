/*
 * Opens other apps through intents: dialer, messaging, email composer, browser, a pass viewer, an
 * installed app or its store page, and it reports the device locale. Most actions first check that
 * some activity can handle the intent and do nothing otherwise. Passes fall back to the browser,
 * apps fall back to the store, and the store falls back to its web page.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

class DeviceManager
{

    private final Context context;

    /**
     * Every action starts from a new empty Intent built here.
     */
    Intent getIntent()
    {
        return new Intent();
    }

    public DeviceManager(Context context)
    {
        this.context = context;
    }

    /**
     * Counts only activities that match the default category, which are the ones startActivity
     * resolves for an implicit intent.
     */
    boolean isThereAnActivityForThisIntent(Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    void executePhoneCall(String phoneNumber)
    {
        Intent intent = getIntent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (isThereAnActivityForThisIntent(intent))
        {
            context.startActivity(intent);
        }
    }

    void openSMS(String phoneNumber)
    {
        Intent intent = getIntent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + phoneNumber));
        if (isThereAnActivityForThisIntent(intent))
        {
            context.startActivity(intent);
        }
    }

    void openEmail(String address)
    {
        Intent intent = getIntent();
        // The address goes into EXTRA_EMAIL as an array, which is the form that extra takes; no
        // recipient URI is set.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isThereAnActivityForThisIntent(intent))
        {
            context.startActivity(intent);
        }
    }

    void openBrowser(String url)
    {
        Intent intent = getIntent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (isThereAnActivityForThisIntent(intent))
        {
            context.startActivity(intent);
        }
    }

    /**
     * Tries a viewer registered for the pass MIME type, otherwise opens the same URL in the
     * browser.
     */
    void openPassbook(String passbookUrl)
    {
        Intent intent = getIntent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(passbookUrl), "application/vnd-com.apple.pkpass");
        if (isThereAnActivityForThisIntent(intent))
        {
            context.startActivity(intent);
        }
        else
        {
            openBrowser(passbookUrl);
        }
    }

    /**
     * Starts the app when the package has a launch intent, otherwise shows its store page.
     */
    void openApp(String packageName)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        if (intent != null)
        {
            context.startActivity(intent);
        }
        else
        {
            openStore(packageName);
        }
    }

    /**
     * Tries the market scheme first; if no activity handles it, startActivity throws and the web
     * store page opens instead.
     */
    void openStore(String packageName)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (Exception e)
        {
            openBrowser("http://play.google.com/store/apps/details?id=" + packageName);
        }

    }

    /**
     * From API 24 the configuration holds a locale list whose first entry is the primary locale;
     * toString gives forms such as en_US.
     */
    String getLocal()
    {
        String locale;
        if (Build.VERSION.SDK_INT < 24)
        {
            locale = context.getResources().getConfiguration().locale.toString();
        }
        else
        {
            locale = context.getResources().getConfiguration().getLocales().get(0).toString();
        }
        return locale;
    }

}
