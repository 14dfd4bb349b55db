// Stand-in for io.fabric.sdk.android.Kit (Fabric: not served).
package io.fabric.sdk.android;

import java.util.Collection;
import java.util.Collections;

/** A part of Fabric; a kit may bring kits of its own. */
public abstract class Kit {

    /** The kits this one brings along (Crashlytics brings Answers). */
    protected Collection<? extends Kit> getKits() {
        return Collections.emptyList();
    }
}
