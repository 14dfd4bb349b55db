package es.landeto.letsbonus.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusApiOld;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealListResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TypologiesResponseApiOld;
import es.landeto.letsbonus.utils.UtilsLocation;
import es.landeto.letsbonus.utils.UtilsPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The state the navigation screen leaves the app in (stand-in server as API host, Madrid as
 * city, its typologies stored), and waiting for the app's network answers in tests.
 */
public final class DealsTestSupport {

    public static final String MADRID = "10";

    private DealsTestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static LetsbonusApiOld api() {
        return LetsbonusRestClient.getInstance(app()).getApiOld();
    }

    public static void startInMadrid() {
        UtilsPreferences.setStringInPreferences(app(), HeldAnswers.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
        for (City city : api().getCities().getBody()) {
            if (MADRID.equals(city.getIdCity())) {
                UtilsLocation.setDefaultCity(app(), city);
            }
        }
        final Answer<TypologiesResponseApiOld> typologies = new Answer<>();
        api().getTypologies(MADRID, typologies);
        LetsbonusApp.Session.getCache().setCityTypologies(app(), typologies.get().getBody());
    }

    /** A deal as a list of its typology gives it: partial, without the detail texts. */
    public static Deal listedDeal(String typology, String id) {
        final Answer<DealListResponseApiOld> list = new Answer<>();
        api().getDealList(MADRID, typology, "1", list);
        for (Deal deal : list.get().getBody().getOffers()) {
            if (deal.getId().equals(id)) {
                return deal;
            }
        }
        throw new AssertionError("deal " + id + " not listed in typology " + typology);
    }

    public static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts, as the system would, the screen that the given activity asked for. The server's
     * answers are held until the screen is up and laid out, as on a device, where the first frame
     * comes long before an answer.
     */
    public static <A extends Activity> A startedFrom(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
        }
        HeldAnswers.hold();
        try {
            A screen = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen;
        } finally {
            HeldAnswers.release();
        }
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds; for at most ten seconds.
     */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A Retrofit callback whose answer a test waits for. */
    public static class Answer<T> implements Callback<T> {
        private final AtomicReference<T> body = new AtomicReference<>();
        private final AtomicReference<RetrofitError> error = new AtomicReference<>();

        @Override
        public void success(T t, Response response) {
            body.set(t);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            error.set(retrofitError);
        }

        public T get() {
            waitUntil(new Condition() {
                @Override
                public boolean holds() {
                    return body.get() != null || error.get() != null;
                }
            });
            if (error.get() != null) {
                throw new AssertionError(error.get());
            }
            return body.get();
        }
    }
}
