package com.melvarel.sdk;

import android.os.Bundle;
import android.view.Menu;

/**
 * SMNotificationActivity is the Activity opened when a notification has been clicked
 */
public class SMNotificationActivity extends SMBaseActivity {
    /**
     * Applies the SDK theme and sets the notification layout
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so the window and every view created
        // afterwards use the SDK style.
        setTheme(R.style.Theme_SMTheme);

            super.onCreate(bundle);

        setContentView(R.layout.activity_notification);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }
}
