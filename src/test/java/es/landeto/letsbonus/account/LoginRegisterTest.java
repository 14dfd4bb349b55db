/*
 * Tests the log-in and register screen that the navigation drawer's profile entry opens, with the
 * app set up by AccountTestSupport.App. Each test resets the server first and ends with
 * AccountTestSupport.endTest, so pending answers and the session cache do not carry over into the
 * next test. A test builds the navigation screen, taps the profile entry, starts the log-in screen
 * through startNext so that it has a caller, fills a form, waits for the screen to finish, then
 * checks the session cache and hands the result back with backToProfile. A Facebook log-in is
 * simulated by giving the log-in screen a granted result instead of running the SDK's activity.
 */
package es.landeto.letsbonus.account;

import static es.landeto.letsbonus.account.AccountTestSupport.click;
import static es.landeto.letsbonus.account.AccountTestSupport.context;
import static es.landeto.letsbonus.account.AccountTestSupport.startNavigation;
import static es.landeto.letsbonus.account.AccountTestSupport.startNext;
import static es.landeto.letsbonus.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.facebook.login.FacebookLoginResults;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.ui.activity.LoginRegisterActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.fragment.MyProfileFragment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

/**
 * Log in (mail and password; Facebook) and register, from the navigation screen's profile
 * entry, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestSupport.App.class)
public class LoginRegisterTest {

    @Before
    public void resetServer() {
        // Each test adds its own accounts or tokens after this reset.
        TestServer.server().reset();
    }

    private static Fragment tab(LoginRegisterActivity activity, int position) {
        // FragmentPagerAdapter gives its pages this tag, so position 0 finds the log-in page and 1
        // the register page; the result is null while that page has not been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_login_register_pager + ":" + position);
    }

    /** The log-in screen as the navigation screen opens it for a signed-out user's profile. */
    private static LoginRegisterActivity openLoginFromProfile(NavigationActivity nav) {
        click(nav.findViewById(R.id.navigation_drawer_profile));
        // startNext sets the navigation screen as caller only when the start had a request code,
        // so the assertion below shows that the profile entry asked for a result.
        LoginRegisterActivity login = startNext(nav, LoginRegisterActivity.class).get();
        assertNotNull(login.getCallingActivity());
        return login;
    }

    private static void finished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the screen calls finish after a successful log-in or register; waitFor
                // gives up with an AssertionError after about 8 s.
                return activity.isFinishing();
            }
        });
    }

    /** Hands the log-in screen's result back to the navigation screen; the profile then shows. */
    private static void backToProfile(NavigationActivity nav, LoginRegisterActivity login) {
        // 102 is the request code the navigation screen used for the log-in screen; passing
        // lastIntent, the intent startNext launched, lets Robolectric match that request.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(102, AccountTestSupport.lastRequestCode);
        shadowOf(nav).receiveResult(AccountTestSupport.lastIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On RESULT_OK the navigation screen shows the profile container and puts a
        // MyProfileFragment in it.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.container_profile).getVisibility());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.container_profile) instanceof MyProfileFragment);
    }

    @After
    public void endTest() {
        // Lets pending server answers reach this test's screens, and clears the session cache and
        // Facebook token before the next test.
        AccountTestSupport.endTest();
    }

    @Test
    public void logInIsRefusedWithAWrongPasswordAndAcceptedWithTheRightOne() throws Exception {
        // The account exists only on the server; the app is still signed out.
        AccountTestSupport.registerOnServer("ana@example.com", "secreto1");
        NavigationActivity nav = startNavigation().get();
        final LoginRegisterActivity login = openLoginFromProfile(nav);
        View form = tab(login, 0).getView();

        ((EditText) form.findViewById(R.id.activity_login_email)).setText("ana@example.com");
        ((EditText) form.findViewById(R.id.activity_login_password)).setText("otra");
        click(form.findViewById(R.id.activity_login_login));
        // A refused log-in shows a toast, so waiting for a toast means the server's answer has
        // been handled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // After a refusal the screen stays open and the cache holds no user.
        assertFalse(login.isFinishing());
        assertFalse(LetsbonusApp.Session.getCache().isUserLoggedIn(context()));

        ((EditText) form.findViewById(R.id.activity_login_password)).setText("secreto1");
        click(form.findViewById(R.id.activity_login_login));
        // Same form, right password: the screen finishes once credentials and profile are stored.
        finished(login);
        assertEquals("ana@example.com", LetsbonusApp.Session.getCache().getUserCredentials(context()).getMail());
        // The name comes from the server's record made by registerOnServer, because the form only
        // had mail and password.
        assertEquals("Ana", LetsbonusApp.Session.getCache().getUser(context()).getBody().getName());
        backToProfile(nav, login);
    }

    @Test
    public void forgotPasswordOpensTheAccountPageInTheBrowser() throws Exception {
        NavigationActivity nav = startNavigation().get();
        LoginRegisterActivity login = openLoginFromProfile(nav);

        click(tab(login, 0).getView().findViewById(R.id.activity_login_forgot_password));
        // The forgot-password link leaves the app with an ACTION_VIEW intent for a fixed web page,
        // and the log-in screen stays open.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://secure.shop.example/cuenta/olvidada", browser.getDataString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInWithFacebookIsCheckedByTheServer() throws Exception {
        // The server will accept this token and answer with the mail and name given here.
        TestServer.server().addFacebookToken("fb-token-luis", "luis@example.com", "Luis", "Gil");
        NavigationActivity nav = startNavigation().get();
        LoginRegisterActivity login = openLoginFromProfile(nav);

        click(tab(login, 0).getView().findViewById(R.id.activity_facebook_login));
        // The Facebook button starts the SDK's FacebookActivity for a result; the test never runs
        // it and hands back a granted result carrying the known token, a user id and the requested
        // permissions.
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                FacebookLoginResults.granted("fb-token-luis", "1001", Arrays.asList("email", "user_birthday", "user_about_me", "user_location")));
        finished(login);

        // The stored mail and name can only come from the server's record for the token, since the
        // app was given nothing else.
        assertEquals("luis@example.com", LetsbonusApp.Session.getCache().getUserCredentials(context()).getMail());
        assertEquals("Luis", LetsbonusApp.Session.getCache().getUser(context()).getBody().getName());
        backToProfile(nav, login);
    }

    @Test
    public void facebookCustomerWithNoCityPicksOneBeforeTheLogInEnds() throws Exception {
        AccountTestSupport.registerOnServer("luis@example.com", "secreto1");
        // The same mail now has an account on the server with no city, linked to the Facebook
        // token below.
        withNoCityOnServer("luis@example.com");
        TestServer.server().addFacebookToken("fb-token-luis", "luis@example.com", "Luis", "Gil");
        NavigationActivity nav = startNavigation().get();
        LoginRegisterActivity login = openLoginFromProfile(nav);

        click(tab(login, 0).getView().findViewById(R.id.activity_facebook_login));
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                FacebookLoginResults.granted("fb-token-luis", "1001", Arrays.asList("email", "user_birthday", "user_about_me", "user_location")));
        // A one-element array lets the anonymous Callable pass the polled start out;
        // getNextStartedActivityForResult removes what it returns, so it has to be kept here.
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] picker = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                picker[0] = shadowOf(login).getNextStartedActivityForResult();
                return picker[0] != null;
            }
        });
        assertEquals(es.landeto.letsbonus.ui.activity.CityPickActivity.class.getName(), picker[0].intent.getComponent().getClassName());
        // 101 is the request code of the city pick that a log-in with no city needs; until it
        // answers, the log-in screen must stay open.
        assertEquals(101, picker[0].requestCode);
        assertFalse(login.isFinishing());

        Intent city = new Intent();
        // The result extras the log-in screen reads from the city pick: the city id as an int and
        // its name.
        city.putExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID", 11);
        city.putExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_NAME", "Barcelona");
        shadowOf(login).receiveResult(picker[0].intent, Activity.RESULT_OK, city);
        // Only after the city arrives does the log-in end.
        finished(login);
        assertEquals("luis@example.com", LetsbonusApp.Session.getCache().getUserCredentials(context()).getMail());
        backToProfile(nav, login);
    }

    /** The stand-in server's record of the customer left without a city, as an account made elsewhere may be. */
    private static void withNoCityOnServer(String mail) throws Exception {
        // Reaches StubServer's private accounts store, its byMail method and the user's idCity
        // field by reflection; renaming any of them makes this throw NoSuchFieldException or
        // NoSuchMethodException, and an unknown mail makes byMail give null, which fails at
        // getClass.
        java.lang.reflect.Field accounts = stubserver.StubServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object all = accounts.get(TestServer.server());
        java.lang.reflect.Method byMail = all.getClass().getDeclaredMethod("byMail", String.class);
        byMail.setAccessible(true);
        Object user = byMail.invoke(all, mail);
        java.lang.reflect.Field idCity = user.getClass().getDeclaredField("idCity");
        idCity.setAccessible(true);
        idCity.set(user, null);
    }

    @Test
    public void registerChecksItsFieldsThenSignsTheNewCustomerIn() throws Exception {
        NavigationActivity nav = startNavigation().get();
        final LoginRegisterActivity login = openLoginFromProfile(nav);
        ((android.support.v4.view.ViewPager) login.findViewById(R.id.activity_login_register_pager)).setCurrentItem(1);
        // The register form is page 1 of the pager; its fragment exists only after the pager moves
        // there and the main looper idles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View form = tab(login, 1).getView();

        ((EditText) form.findViewById(R.id.activity_register_name)).setText("Eva");
        ((EditText) form.findViewById(R.id.activity_register_surname)).setText("Sanz");
        ((EditText) form.findViewById(R.id.activity_register_email)).setText("eva@example.com");
        ((EditText) form.findViewById(R.id.activity_register_password)).setText("clave22");
        click(form.findViewById(R.id.activity_register_female));
        // The date field opens a DatePickerDialog inside a DialogFragment tagged datePicker.
        click(form.findViewById(R.id.activity_register_date));
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ((android.support.v4.app.DialogFragment)
                login.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // DatePicker months count from zero, so 4 is May; the app stores it as 1990-5-12, with no
        // zero padding, as the assertion further down expects.
        date.updateDate(1990, 4, 12);
        click(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        // No city yet: the form says so and sends nothing.
        click(form.findViewById(R.id.activity_register_register));
        // The toast joins the validation title and the missing-city message with no separator, and
        // the screen stays open.
        assertEquals(login.getString(R.string.register_message_validate_title) + login.getString(R.string.register_message_validate_city),
                ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        click(form.findViewById(R.id.activity_register_city_picker));
        // The city field starts the city pick for a result; the test answers for it with id 10 and
        // its name.
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(es.landeto.letsbonus.ui.activity.CityPickActivity.class.getName(), picker.getComponent().getClassName());
        Intent city = new Intent();
        city.putExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID", 10);
        city.putExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_NAME", "Madrid");
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, city);
        // The picked name fills the city field right away, before anything is sent.
        assertEquals("Madrid", ((EditText) form.findViewById(R.id.activity_register_city_field)).getText().toString());

        click(form.findViewById(R.id.activity_register_register));
        // With every field set, registering sends the form and the screen finishes once the new
        // customer is signed in.
        finished(login);
        assertEquals("eva@example.com", LetsbonusApp.Session.getCache().getUserCredentials(context()).getMail());
        assertEquals("1990-5-12", LetsbonusApp.Session.getCache().getUser(context()).getBody().getBirthDate());
        // The city id picked as int 10 is stored on the user as the string "10".
        assertEquals("10", LetsbonusApp.Session.getCache().getUser(context()).getBody().getIdCity());
        backToProfile(nav, login);
    }
}
