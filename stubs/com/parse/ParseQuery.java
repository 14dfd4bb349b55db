// Stand-in for com.parse.ParseQuery (Parse Android SDK: the served versions lack PushService.setDefaultPushCallback).
package com.parse;

import java.util.LinkedHashMap;
import java.util.Map;

/** A query on a Parse class: the constraints put on it. */
public class ParseQuery<T> {

    private final String className;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    ParseQuery(String className) {
        this.className = className;
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return className + " where " + equalTo;
    }
}
