package es.landeto.letsbonus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.ui.fragment.MelvarelNewsFeedFragment;

/**
 * The user's messages: the news feed of in-app contents (MelvarelNewsFeedFragment).
 */
public class MessagesActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MessagesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        setTitle(getString(R.string.navigation_label_menu_my_messages));

        GoogleTagManagerController.trackOpenScreenMyMessages(this);

        // The feed is a framework fragment, as the SDK's content fragments it hosts.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.activity_messages_container, MelvarelNewsFeedFragment.newInstance("", ""))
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
