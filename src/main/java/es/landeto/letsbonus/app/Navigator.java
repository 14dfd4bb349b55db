/*
 * Static helpers that build an explicit Intent for a target activity class, optionally with flags
 * and extras, and start it from the given context.
 */
package es.landeto.letsbonus.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Navigator {

    /**
     * Holds the most recently built intent; every call replaces it, so it is shared across all
     * callers.
     */
    private static Intent intent;

    private Navigator() {

    }

    public static void startActivity(Context context, Class<?> destinationClass) {
        intent = new Intent(context, destinationClass);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> destinationClass, int flags) {
        intent = new Intent(context, destinationClass);
        // setFlags replaces any existing flags rather than adding to them.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> destinationClass, Bundle bundle) {
        intent = new Intent(context, destinationClass);
        // The bundle's entries are added to the intent's extras before launch.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> destinationClass, int flags, Bundle bundle) {
        intent = new Intent(context, destinationClass);
        intent.setFlags(flags);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
