// Stand-in for com.crashlytics.android.answers.AnswersEvent (Answers of Fabric: not served).
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event with the attributes put on it, predefined and custom. */
public abstract class AnswersEvent<T extends AnswersEvent> {

    final Map<String, Object> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    abstract String getType();

    @Override
    public String toString() {
        return getType() + attributes;
    }
}
