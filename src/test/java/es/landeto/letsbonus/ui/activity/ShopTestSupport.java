package es.landeto.letsbonus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;

import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusApiOld;
import es.landeto.letsbonus.connection.LetsbonusApiOldTransformer;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.modelApiOld.data.Variation;
import es.landeto.letsbonus.modelApiOld.requestApiOld.RegisterRequestApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.RegisterResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TypologiesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.utils.UtilsLocation;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.TestServer;

/**
 * Sets the app up as it is before a purchase, against the stand-in server: the API host setting,
 * a picked city with its typologies, a registered user logged in, and an open deal, each through
 * the app's own API and session cache.
 */
final class ShopTestSupport {

    static final String CITY_MADRID = "10";
    static final String PASSWORD = "secreto1";
    private static final AtomicInteger USERS = new AtomicInteger();

    private ShopTestSupport() {
    }

    interface Request<T> {
        void send(Callback<T> callback);
    }

    /** Sends a request of the app's API and waits, idling the main looper, for its answer. */
    static <T> T await(Request<T> request) {
        final Object[] answer = new Object[2];
        request.send(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[1] = error;
            }
        });
        waitFor(() -> answer[0] != null || answer[1] != null);
        if (answer[1] != null) {
            throw new AssertionError("request failed", (RetrofitError) answer[1]);
        }
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the network answers have been handled (10 s at most). */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.holds());
    }

    static LetsbonusApiOld api(Context c) {
        return LetsbonusRestClient.getInstance(c).getApiOld();
    }

    /** Points the app at the stand-in server and picks the city as the city picker does. */
    static void pointAtServerWithCity(Context c) {
        // what the app's start does for the libraries the shop screens report to
        UtilsPreferences.setStringInPreferences(c, TestServer.baseUrl() + "/", MelvarelController.SP_MELVAREL_HOST);
        MelvarelController.init((Application) c.getApplicationContext());
        FacebookSdk.sdkInitialize(c);
        Fabric.with(c, new Crashlytics());
        LetsbonusApp.Session.clearCache();
        UtilsPreferences.setStringInPreferences(c, TestServer.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
        CitiesResponseApiOId cities = await(cb -> api(c).getCities(cb));
        for (City city : cities.getBody()) {
            if (CITY_MADRID.equals(city.getIdCity())) {
                UtilsLocation.setDefaultCity(c, city);
            }
        }
        TypologiesResponseApiOld typologies = await(cb -> api(c).getTypologies(CITY_MADRID, cb));
        LetsbonusApp.Session.getCache().setCityTypologies(c, typologies.getBody());
    }

    /** Registers a new user and keeps the session as the log-in screen does. */
    static String logInNewUser(Context c) {
        String mail = "comprador" + USERS.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        RegisterRequestApiOld register = new RegisterRequestApiOld();
        register.setName("Ana");
        register.setSurname("García");
        register.setMail(mail);
        register.setPassword(PASSWORD);
        register.setGender("M");
        register.setIdCity(Integer.parseInt(CITY_MADRID));
        register.setDateYear("1990");
        register.setDateMonth("05");
        register.setDateDay("17");
        ShopTestSupport.<RegisterResponseApiOld>await(cb -> api(c).postUser(LetsbonusApiOldTransformer.getRegisterMap(register), cb));

        UserCredentials credentials = new UserCredentials(mail, PASSWORD);
        UserResponseApiOld user = await(cb -> api(c).getUser(credentials.getAuthentication(), cb));
        assertNotNull(user.getBody());
        LetsbonusApp.Session.getCache().setUserCredentials(c, credentials);
        LetsbonusApp.Session.getCache().setUser(c, user);
        return mail;
    }

    /** The complete deal, as the deal screen loads it before the buy button. */
    static Deal openDeal(Context c, String idDeal) {
        DealResponseApiOld deal = await(cb -> api(c).getDeal(CITY_MADRID, idDeal, cb));
        return deal.getBody();
    }

    /** The purchase the summary step hands on for one option of a deal. */
    static Purchase purchaseOf(Deal deal, String idVariation, int quantity) {
        Purchase purchase = new Purchase();
        purchase.setDeal(deal);
        purchase.setVariationQuantity(quantity);
        for (Variation v : deal.getVariations()) {
            if (v.getId().equals(idVariation)) {
                purchase.setVariation(v);
            }
        }
        return purchase;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that `from` started last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** A tap; the looper then runs what it posted (ButterKnife takes the next tap only after). */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
