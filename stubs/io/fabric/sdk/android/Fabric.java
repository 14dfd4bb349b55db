// Stand-in for io.fabric.sdk.android.Fabric (Fabric: not served).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the kits the app starts with; a kit is found by its class. It sends nothing. */
public class Fabric {

    private static Fabric singleton;

    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                singleton.add(kit);
            }
        }
        return singleton;
    }

    private void add(Kit kit) {
        kits.put(kit.getClass(), kit);
        for (Kit part : kit.getKits()) {
            add(part);
        }
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return singleton == null ? null : type.cast(singleton.kits.get(type));
    }
}
