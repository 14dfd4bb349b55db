/*
 * Shows the opened message's body in an SMWebView according to its type: as a URL to load, as
 * HTML, or as an image fitted to the width; a Passbook body goes to DeviceManager instead.
 */
package com.melvarel.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activity launched when a message of type Url, Html, Image or Passbook is opened.
 */
public class SMViewActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_view);

        SMWebView webView = (SMWebView) findViewById(R.id.sm_inappcontent_web_view);
        // body is an Object, so toString gives the String body these types carry.
        String body = notification.body.toString();
        switch (notification.type) {
            case Url:
                webView.loadUrl(body);
                break;
            case Html:
                webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
                break;
            case Image:
                webView.loadImage(body);
                break;
            case Passbook:
                new DeviceManager(this).openPassbook(body);
                // Nothing is shown for a pass, so the activity closes right after handing it off.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other item ids go to executeButtonAction before the default handling.
        executeButtonAction(item.getItemId());
        return superOnOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu, R.menu.menu_notification);
    }
}
