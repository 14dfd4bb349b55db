// Stand-in for com.crashlytics.android.answers.Answers (Answers kit of Fabric: not served).
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/** The Answers kit: it keeps the events logged to it (and writes them to the log); it sends none. */
public class Answers extends Kit {

    private final List<AnswersEvent> events = new ArrayList<>();

    /** The kit Fabric was started with, or null before Fabric.with. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logPurchase(PurchaseEvent event) {
        record(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        record(event);
    }

    public void logLogin(LoginEvent event) {
        record(event);
    }

    public void logSignUp(SignUpEvent event) {
        record(event);
    }

    private synchronized void record(AnswersEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        events.add(event);
        Log.d("Answers", "Logged " + event);
    }

    /** Stand-in only: the events logged so far, oldest first. */
    public synchronized List<AnswersEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
