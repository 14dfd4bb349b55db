package es.landeto.letsbonus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.ui.activity.MainActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestServer;

/**
 * Test support for the new app's screens: points the REST client at the stand-in server, starts
 * the screen an activity asked for, waits for network answers, and reads what is on screen.
 */
public final class NewAppScreens {

    /** The launcher's "first launch" setting: true (or unset) routes to the tutorial. */
    public static final String FIRST_TIME = "com.letsbonus.letsbonus.SP_IS_FIRST_TIME_VALUE";

    private NewAppScreens() {
    }

    public static void pointAtServer(Context context) {
        UtilsPreferences.setStringInPreferences(context, TestServer.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A later launch with no city: the launcher, navigation, the first city pick, navigation again. */
    public static NavigationActivity launchInCity(String city) {
        UtilsPreferences.setBooleanInPreferences(RuntimeEnvironment.getApplication(), false, FIRST_TIME);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationActivity noCity = follow(main, NavigationActivity.class);
        CityPickActivity pick = follow(noCity, CityPickActivity.class);
        assertTrue(waitUntil(() -> texts(pick).contains(city)));
        tap(pick, city);
        NavigationActivity navigation = follow(pick, NavigationActivity.class);
        assertTrue(waitUntil(() -> texts(navigation).contains("Ver todas: Ofertas locales")));
        return navigation;
    }

    /** Opens the navigation drawer and returns the texts it shows. */
    public static List<String> openDrawer(NavigationActivity navigation) {
        ((DrawerLayout) navigation.findViewById(R.id.navigation_drawer_layout)).openDrawer(GravityCompat.START, false);
        waitUntil(() -> false);
        return texts(navigation.findViewById(R.id.navigation_drawer_list).getRootView());
    }

    /** Starts (created, resumed, visible) the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Texts of the shown text views of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** A finger down and up on the view (what both click and touch listeners get). */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown row (the nearest clickable or touch-handling parent) holding this text. */
    public static void tap(Activity activity, String text) {
        TextView label = find(activity.getWindow().getDecorView(), text);
        if (label == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(activity));
        }
        View row = label;
        while (row.getParent() instanceof View && !row.isClickable() && row.getTag() == null) {
            row = (View) row.getParent();
        }
        tap(row);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
