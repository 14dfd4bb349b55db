/*
 * Shows a screen with only a toolbar whose home button goes back. onCreate binds the views,
 * installs the toolbar as the action bar with a back icon, and creates a presenter given this
 * activity. The menu comes from its own resource, and any item other than home is handed on to the
 * base class.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.presenter.EditPasswordPresenter;

public class EditPasswordActivity extends BaseActivity {

    @Bind(R.id.tool_bar) Toolbar toolbar;

    EditPasswordPresenter presenter;

    /**
     * Starts the screen with no extras and without asking for a result.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        presenter = new EditPasswordPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // result starts as true so the home case reports the item as handled; every other id takes
        // the base class's answer instead.
        boolean result = true;

        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
