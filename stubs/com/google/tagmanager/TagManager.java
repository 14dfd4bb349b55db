// Stand-in for com.google.tagmanager.TagManager (Google Tag Manager v3: not served).
package com.google.tagmanager;

import android.content.Context;

/** One per process; it reaches no network, so containers hold only their defaults. */
public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
