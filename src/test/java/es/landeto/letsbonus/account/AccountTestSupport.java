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
            // A new process: the session's in-memory cache starts empty, as on a device.
            try {
                java.lang.reflect.Field cache = LetsbonusApp.Session.class.getDeclaredField("cacheSingleInstance");
                cache.setAccessible(true);
                cache.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            UtilsPreferences.setStringInPreferences(this, TestServer.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
            UtilsPreferences.setStringInPreferences(this, TestServer.baseUrl() + "/", MelvarelController.SP_MELVAREL_HOST);
            UtilsPreferences.setStringInPreferences(this, "10", "com.letsbonus.letsbonus.SP_CITY_ID");
            UtilsPreferences.setStringInPreferences(this, "Madrid", "com.letsbonus.letsbonus.SP_CITY_NAME");
            UtilsPreferences.setStringInPreferences(this, "40.4168", "com.letsbonus.letsbonus.SP_CITY_LAT");
            UtilsPreferences.setStringInPreferences(this, "-3.7038", "com.letsbonus.letsbonus.SP_CITY_LNG");
            super.onCreate();
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (network threads answer meanwhile), at most ~8 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** A customer registered on the server beforehand (Madrid), as another device would have done. */
    public static void registerOnServer(String mail, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestServer.baseUrl() + "/android/users/version/11/user").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "name=Ana&surname=Ruiz&gender=M&birthDate=1985-03-21&idCity=10&mail=" + java.net.URLEncoder.encode(mail, "UTF-8")
                + "&password=" + java.net.URLEncoder.encode(password, "UTF-8");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        if (c.getResponseCode() != 200) {
            throw new AssertionError("register on the server: " + c.getResponseCode());
        }
        c.getInputStream().close();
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
