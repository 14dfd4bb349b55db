// Stand-in for com.google.android.gms.tagmanager.TagManager (Google Tag Manager v4, play-services-tagmanager: not served).
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

/**
 * One per process. It fetches no container from the network and has no saved one, so a load
 * gives the container bundled in the app, which holds no remote values.
 */
public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLogging;

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verboseLogging = enable;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        if (verboseLogging) {
            Log.v("GoogleTagManager", "Loading container " + containerId + " from its default resource 0x"
                    + Integer.toHexString(defaultContainerResourceId));
        }
        return new ContainerLoad(new ContainerHolder(new Container(containerId)));
    }
}
