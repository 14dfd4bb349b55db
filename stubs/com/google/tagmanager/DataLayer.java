// Stand-in for com.google.tagmanager.DataLayer (Google Tag Manager v3: not served).
package com.google.tagmanager;

import java.util.HashMap;
import java.util.Map;

/** The data layer: pushed values are merged into one map, the last push of a key wins. */
public class DataLayer {

    private final Map<String, Object> values = new HashMap<String, Object>();

    DataLayer() {
    }

    public void push(Map<String, Object> update) {
        synchronized (values) {
            values.putAll(update);
        }
    }

    public Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }
}
