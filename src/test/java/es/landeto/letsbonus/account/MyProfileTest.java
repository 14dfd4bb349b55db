/*
 * Checks the profile a signed-in customer sees from the navigation drawer, and its log-out. An
 * account is registered on the server and stored in the session cache as an earlier log-in would
 * leave it, so the profile entry shows MyProfileFragment in place instead of starting the log-in
 * screen. The test waits for the credit table to fill from the server, checks name, city, credit
 * and its lines, then logs out and rebuilds the navigation screen from the restart intent to
 * confirm that the profile entry now leads to log-in.
 */
package es.landeto.letsbonus.account;

import static es.landeto.letsbonus.account.AccountTestSupport.click;
import static es.landeto.letsbonus.account.AccountTestSupport.context;
import static es.landeto.letsbonus.account.AccountTestSupport.startNavigation;
import static es.landeto.letsbonus.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.ui.activity.LoginRegisterActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.fragment.MyProfileFragment;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.TestServer;

/**
 * The signed-in customer's profile from the navigation screen (name, city, credit and credit
 * lines from the server); its log-out restarts the navigation screen signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestSupport.App.class)
public class MyProfileTest {

    @After
    public void endTest() {
        AccountTestSupport.endTest();
    }

    @Test
    public void showsTheCustomerAndLogsOut() throws Exception {
        // Reset before the account is made, so its only credit is the welcome line.
        TestServer.server().reset();
        AccountTestSupport.registerOnServer("ana@example.com", "secreto1");
        AccountTestSupport.signedInBefore("ana@example.com", "secreto1");

        NavigationActivity nav = startNavigation().get();
        click(nav.findViewById(R.id.navigation_drawer_profile));
        final MyProfileFragment profile = (MyProfileFragment) nav.getSupportFragmentManager().findFragmentById(R.id.container_profile);
        // The credit table fills only after the server answers; any child at all means the answer
        // has been drawn.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) profile.getView().findViewById(R.id.fragment_my_profile_credit_table)).getChildCount() > 0;
            }
        });
        assertEquals("Ana Ruiz", profile.viewName.getText().toString());
        assertEquals("Madrid", profile.viewCity.getText().toString());
        // Two decimals followed by the euro sign.
        assertEquals("5.00 \u20ac", ((TextView) profile.getView().findViewById(R.id.item_menu_header_credit_number)).getText().toString());
        // Title, column headers, the welcome credit line and its separator.
        LinearLayout table = (LinearLayout) profile.getView().findViewById(R.id.fragment_my_profile_credit_table);
        assertEquals(4, table.getChildCount());
        // Index 2 is the welcome credit line, after the title and column-header rows.
        assertEquals("5.00", ((TextView) table.getChildAt(2).findViewById(R.id.item_credit_line_fragment_my_profile_credit_row)).getText().toString());

        click(profile.getView().findViewById(R.id.fragment_my_profile_logout));
        // Log-out clears the session on the click itself, then finishes the navigation screen and
        // starts a new one.
        assertFalse(LetsbonusApp.Session.getCache().isUserLoggedIn(context()));
        assertTrue(nav.isFinishing());
        Intent restart = shadowOf(nav).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), restart.getComponent().getClassName());

        // Built from the restart intent with no user cached, so the profile entry now starts the
        // log-in screen instead of showing the profile.
        NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class, restart).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(again.findViewById(R.id.navigation_drawer_profile));
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
