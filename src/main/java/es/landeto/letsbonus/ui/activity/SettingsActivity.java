/*
 * Opens a screen that puts one SettingsFragment into its container under a toolbar and sends the
 * toolbar's home arrow through onBackPressed, so the arrow and the system back key leave the same
 * way.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.fragment.SettingsFragment;

/**
 * The settings section (SettingsFragment) as a screen of its own, under a toolbar with a back arrow.
 */
public class SettingsActivity extends BaseActivity {

    public static void startSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Only on a fresh start. After recreation the fragment manager restores the fragment under
        // its tag, and replacing it again would throw away that restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_settings_container, SettingsFragment.newInstance("", ""), SettingsFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the home item as handled, so the superclass never sees it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
