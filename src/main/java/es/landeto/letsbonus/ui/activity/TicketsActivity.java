package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.fragment.TicketsFragment;

/**
 * The user's tickets (TicketsFragment) as a screen of its own. "Go to offers" ends it with
 * RESULT_OK, which the navigation screen answers with the home page.
 */
public class TicketsActivity extends BaseActivity {

    /**
     * The request code the navigation screen reads as "back from the tickets".
     */
    public static final int INTENT_REQUEST_CODE_TICKETS = 104;

    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TicketsActivity.class), INTENT_REQUEST_CODE_TICKETS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_tickets_container, TicketsFragment.newInstance("", ""), TicketsFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
