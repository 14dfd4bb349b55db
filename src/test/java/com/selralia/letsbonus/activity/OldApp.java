package com.selralia.letsbonus.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.TestServer;

/** Starts the older version as its host does: the splash, a city chosen in it, then the home it opens. */
final class OldApp {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private OldApp() {
    }

    /**
     * Starts the screen with the intent, as the system does (ending first the screens that called
     * finish), and keeps it for {@link #close()}.
     */
    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        for (ActivityController<?> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Makes the started screen again, as the system does on a rotation, and returns the new one. */
    static <T extends android.app.Activity> T recreate(T screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                controller.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked")
                T made = (T) controller.get();
                return made;
            }
        }
        throw new IllegalArgumentException("not started here");
    }

    /** Ends the started screens, newest first, as the system ends a task, then forgets the cities. */
    static void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = started.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        ControllerModelCity.INSTANCE.setModelCities(null);
        ControllerModelCity.INSTANCE.setCurrentCity(null);
    }

    /**
     * Points the client and the tracking SDK at the stand-in server and forgets what a new process
     * would not have: the cities in memory and the tracking SDK's instance (made with the first
     * test's application).
     */
    static Context pointAtServer() throws ReflectiveOperationException {
        java.lang.reflect.Field sdk = com.velrator.sdk.MobileSDK.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        TestServer.server().reset();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.PREFERENCES.LETSBONUS_HOST, TestServer.baseUrl())
                .putString(com.velrator.sdk.utils.AppSettings.REPORT_HOST, TestServer.baseUrl()).commit();
        ControllerModelCity.INSTANCE.setModelCities(null);
        ControllerModelCity.INSTANCE.setCurrentCity(null);
        return context;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen to start another and returns the intent it started it with. */
    static Intent waitForStart(final android.app.Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The splash started as the launcher starts it, with the city list downloaded. */
    static ActivitySplash splash() throws Exception {
        ActivitySplash splash = start(ActivitySplash.class, new Intent());
        waitFor(() -> ControllerModelCity.INSTANCE.getModelCities() != null
                && ControllerModelCity.INSTANCE.getModelCities().size() > 0);
        return splash;
    }

    /** Chooses the city in the splash's picker and returns the intent the splash starts home with. */
    static Intent chooseCity(final ActivitySplash splash, long cityId) throws Exception {
        AutoCompleteTextView picker = (AutoCompleteTextView) splash.findViewById(R.id.autoCompleteTextView);
        picker.getOnItemClickListener().onItemClick(null, null, 0, cityId);
        return waitForStart(splash);
    }

    /** The home of the city, started from the splash with the intent the splash gives it. */
    static ActivityHome home(long cityId) throws Exception {
        return start(ActivityHome.class, chooseCity(splash(), cityId));
    }
}
