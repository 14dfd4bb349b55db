/*
 * Base screen that shows a NotificationMessage passed in its launching intent under
 * "Notification". onCreate with a layout id applies the SDK theme, inflates the layout, titles the
 * screen from the notification and resolves its text colors. The options menu gets one item per
 * notification button, and a selected item's id is used as the index into those buttons. Stopping
 * the screen broadcasts SMEventWillDismissNotification locally.
 */
package com.melvarel.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

class MainActivity extends SMBaseActivity {

    NotificationMessage notification;
    int color_2;
    int disabledColor;
    Menu actionBarMenu;

    private LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(this);
    }

    void onCreate(Bundle savedInstanceState, int activity) {

        // The theme is applied before the base onCreate and setContentView, so the layout is
        // inflated with it.
        setTheme(R.style.Theme_SMTheme);
        superOnCreate(savedInstanceState);

        setContentView(activity);

        initView();
        initColors();
    }

    void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void initView() {

        ActionBar actionBar = getSupportActionBar();

        // The launching intent must carry this extra, since setTitle below reads from it without a
        // check.
        notification = (NotificationMessage) getIntent().getSerializableExtra("Notification");

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        setTitle(notification.title);
    }

    void initColors() {

        TypedValue tv = getTypedValue(android.R.attr.textColorPrimary);
        // A resourceId of 0 means the attribute resolved to a literal color held in data;
        // otherwise the color is looked up by resource id, using the theme-aware overload above
        // API 22.
        if (tv.resourceId == 0)
            color_2 = tv.data;
        else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                color_2 = getResources().getColor(tv.resourceId, getTheme());
            else
                color_2 = getResources().getColor(tv.resourceId);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            disabledColor = getResources().getColor(R.color.sm_disabled, getTheme());
        else
            disabledColor = getResources().getColor(R.color.sm_disabled);
    }

    TypedValue getTypedValue(int attribute) {        
        
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(attribute, tv, true);
        return tv;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        superOnConfigurationChanged(newConfig);
    }

    void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {

        // Sent on every stop, including when another screen covers this one, and not only when the
        // activity finishes.
        Intent dismissIntent = new Intent("SMEventWillDismissNotification");
        getLocalBroadcastManager().sendBroadcast(dismissIntent);

        super.onStop();
    }

    boolean superOnOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu, int menuID) {

        if (menu != null)
            getMenuInflater().inflate(menuID, menu);

        // Item id and order both equal the button's index, which executeButtonAction relies on;
        // e.g. the third button gets id 2.
        if (menu != null && notification.buttons != null) {

            for (int i = 0; i < notification.buttons.length; ++i) {
                menu.add(Menu.NONE, i, i, notification.buttons[i].label);
            }
        }

        actionBarMenu = menu;

        return true;
    }

    void executeButtonAction(int id) {
        
        SMNotificationButton btn = notification.buttons[id];
        ButtonFactory factory = getButtonFactory();
        factory.onButtonClick(btn, notification);
    }

    ButtonFactory getButtonFactory() {
        return new ButtonFactory(this);
    }
}
