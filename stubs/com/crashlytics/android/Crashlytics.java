// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit of Fabric: not served).
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;

import java.util.Collection;
import java.util.Collections;

import io.fabric.sdk.android.Kit;

/** The Crashlytics kit; it reports no crashes and brings the Answers kit. */
public class Crashlytics extends Kit {

    private final Answers answers = new Answers();

    @Override
    protected Collection<? extends Kit> getKits() {
        return Collections.singletonList(answers);
    }
}
