package es.landeto.letsbonus.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.TestServer;

/**
 * The app (LetsbonusApp) with its settings pointed at the stand-in server before it starts, as a
 * device that has picked Madrid (id 10) before; and the waits the account tests share.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The application of the account tests: LetsbonusApp, its hosts set to the stand-in server first. */
    public static class App extends LetsbonusApp {
        @Override
        public void onCreate() {
            endProcess();
            UtilsPreferences.setStringInPreferences(this, TestServer.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
            UtilsPreferences.setStringInPreferences(this, TestServer.baseUrl() + "/", MelvarelController.SP_MELVAREL_HOST);
            UtilsPreferences.setStringInPreferences(this, "10", "com.letsbonus.letsbonus.SP_CITY_ID");
            UtilsPreferences.setStringInPreferences(this, "Madrid", "com.letsbonus.letsbonus.SP_CITY_NAME");
            UtilsPreferences.setStringInPreferences(this, "40.4168", "com.letsbonus.letsbonus.SP_CITY_LAT");
            UtilsPreferences.setStringInPreferences(this, "-3.7038", "com.letsbonus.letsbonus.SP_CITY_LNG");
            super.onCreate();
        }
    }

    /** The end of a test: the answers to the requests still running reach its screens, not the next test's; then endProcess. */
    public static void endTest() {
        TestServer.finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        endProcess();
    }

    /**
     * Forgets the session's in-memory cache (a static of the app), and Facebook's current token, as the end of the process does;
     * the test application calls it first, and endTest after a test, so that the next test starts clean.
     */
    public static void endProcess() {
        LetsbonusApp.Session.clearCache();
        if (com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.AccessToken.setCurrentAccessToken(null);
            // Facebook's broadcast manager outlives the test; its pending broadcast is delivered
            // now, not replayed with the next test's log-in.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock going on 20 ms a round (frames get drawn as on a device),
     * until the condition holds; network threads answer meanwhile. At most ~8 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The navigation screen as the launcher opens it, once its typologies have come. */
    public static ActivityController<NavigationActivity> startNavigation() throws Exception {
        final ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LetsbonusApp.Session.getCache().getCityTypologies(context()) != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return nav;
    }

    /** A tap, then the main looper idles (ButterKnife takes one tap per frame). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the stand-in server (as test code, not as the app); the JSON answer. */
    public static com.google.gson.JsonObject post(String path, String form, String auth) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestServer.baseUrl() + path).openConnection();
        c.setRequestMethod(form == null ? "GET" : "POST");
        if (auth != null) {
            c.setRequestProperty("Authentication", auth);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8");
        try {
            return new com.google.gson.JsonParser().parse(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    /** A customer registered on the server beforehand (Madrid), as another device would have done; its id. */
    public static String registerOnServer(String mail, String password) throws Exception {
        com.google.gson.JsonObject answer = post("/android/users/version/11/user", "name=Ana&surname=Ruiz&gender=M&birthDate=1985-03-21&idCity=10&mail="
                + enc(mail) + "&password=" + enc(password), null);
        return answer.getAsJsonObject("body").get("idUser").getAsString();
    }

    /** The app as left by an earlier log-in of the customer: its credentials and profile stored. */
    public static void signedInBefore(String mail, String password) throws Exception {
        String auth = es.landeto.letsbonus.modelApiOld.data.UserCredentials.getAuthentication(mail, password);
        String json = post("/android/users/version/11", null, auth).toString();
        LetsbonusApp.Session.getCache().setUserCredentials(context(), new es.landeto.letsbonus.modelApiOld.data.UserCredentials(mail, password));
        LetsbonusApp.Session.getCache().setUser(context(), new com.google.gson.Gson().fromJson(json,
                es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld.class));
    }

    /** One paid purchase of the deal option (a card payment that test code lets through); the sale id. */
    public static String paidPurchase(String idUser, String mail, String idVariation) throws Exception {
        TestServer.server().setPaymentAuthorizer(new stubserver.PaymentAuthorizer() {
            @Override
            public boolean authorize(Payment payment) {
                return true;
            }
        });
        try {
            String nonce = post("/payment/handshake", "apiAccessKey=key&apiAccessToken=token", null).get("nonce").getAsString();
            com.google.gson.JsonObject sale = post("/payment/buy", "nonce=" + enc(nonce) + "&apiSignature=signed&idClient=" + idUser
                    + "&email=" + enc(mail) + "&idVariation=" + idVariation + "&quantity=1&idCity=10&creditCardNumber=4111111111111111"
                    + "&creditCardName=Ana+Ruiz&creditCardExpiryMonth=12&creditCardExpiryYear=2040&creditCardVV=123", null);
            if (!"ok".equals(sale.get("status").getAsString())) {
                throw new AssertionError("purchase not paid: " + sale);
            }
            return sale.get("idSale").getAsString();
        } finally {
            TestServer.server().setPaymentAuthorizer(null);
        }
    }

    /** Starts the activity that the caller last started, as its caller's result target if it was started for one. */
    public static <T extends Activity> ActivityController<T> startNext(Activity caller, Class<T> type) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        if (next == null || !type.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + (next == null ? null : next.intent));
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next.intent);
        if (next.requestCode >= 0) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        }
        lastRequestCode = next.requestCode;
        lastIntent = next.intent;
        return controller.setup();
    }

    /** The request code and intent of the last activity startNext started. */
    public static int lastRequestCode;
    public static Intent lastIntent;
}
