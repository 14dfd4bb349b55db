/*
 * Password-reset screen. It inflates its layout, binds its views, and sets up a toolbar with a
 * back arrow. When the send button is clicked, it hands the typed email to a
 * PasswordForgotPresenter. The presenter is created at the end of onCreate, after binding, so send
 * only works once onCreate has run.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.presenter.PasswordForgotPresenter;

public class PasswordForgotActivity extends BaseActivity {

    @Bind(R.id.tool_bar)
    public Toolbar toolbar;

    @Bind(R.id.activity_password_forgot_email)
    public EditText email;

    private PasswordForgotPresenter presenter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PasswordForgotActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forgot);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The presenter gets the activity itself, so it can reach the public email field and the
        // screen context.
        presenter = new PasswordForgotPresenter(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_password_forgot, menu);
        // Returning true shows the inflated menu_password_forgot items in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow is handled as a back press, which closes this screen.
                onBackPressed();
                result = true;
                break;
            default:
                result =  super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @OnClick(R.id.activity_password_forgot_send)
    public void send(View v) {
        // The raw field text is passed on without trimming or checking, so an empty field sends an
        // empty string.
        presenter.send(email.getText().toString());
    }
}
