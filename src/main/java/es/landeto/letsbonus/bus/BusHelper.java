package es.landeto.letsbonus.bus;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.squareup.otto.Bus;

/**
 * Holds one process-wide Otto bus; every register, unregister and post goes through this single
 * instance.
 */
public class BusHelper {

    /**
     * new Bus() uses Otto's main-thread enforcer, so register, unregister and post throw
     * IllegalStateException off the main thread.
     */
    private static Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

    public static void register(AppCompatActivity activity) {

        // Otto reports bad registrations, such as a second producer for one event type, with
        // IllegalArgumentException. It is logged and the call returns normally.
        try {
            bus.register(activity);
        } catch (IllegalArgumentException iae) {

            //Check the logcat in case of debug ;)
            Log.d(BusHelper.class.getSimpleName(), iae.getMessage());
        }
    }

    /**
     * The typed overloads act the same; this one accepts any object with annotated methods.
     */
    public static void register(Object activity) {

        try {
            bus.register(activity);
        } catch (IllegalArgumentException iae) {

            //Check the logcat in case of debug ;)
            Log.d(BusHelper.class.getSimpleName(), iae.getMessage());
        }
    }

    public static void register(Fragment activity) {

        try {
            bus.register(activity);
        } catch (IllegalArgumentException iae) {

            //Check the logcat in case of debug ;)
            Log.d(BusHelper.class.getSimpleName(), iae.getMessage());
        }
    }

    public static void unRegister(Object activity) {

        try {
            // Otto throws IllegalArgumentException when unregistering an object that is not
            // registered. Catching it makes a repeated unregister harmless.
            bus.unregister(activity);
        } catch (IllegalArgumentException iae) {

            //Check the logcat in case of debug ;)
            Log.d(BusHelper.class.getSimpleName(), iae.getMessage());
        }
    }

    public static void unRegister(AppCompatActivity activity) {

        try {
            bus.unregister(activity);
        } catch (IllegalArgumentException iae) {

            //Check the logcat in case of debug ;)
            Log.d(BusHelper.class.getSimpleName(), iae.getMessage());
        }
    }

    public static void unRegister(Fragment activity) {

        try {
            bus.unregister(activity);
        } catch (IllegalArgumentException iae) {

            //Check the logcat in case of debug ;)
            Log.d(BusHelper.class.getSimpleName(), iae.getMessage());
        }
    }

    /**
     * Delivery is synchronous, so handlers run before post returns. An event with no subscriber is
     * reposted as a DeadEvent.
     */
    public static void post(Event event) {
        bus.post(event);
    }
}
