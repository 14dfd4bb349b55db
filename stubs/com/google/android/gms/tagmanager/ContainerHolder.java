// Stand-in for com.google.android.gms.tagmanager.ContainerHolder (Google Tag Manager v4, play-services-tagmanager: not served).
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Holds the loaded container: the app's default one, loaded successfully. */
public class ContainerHolder implements Result, Releasable {

    private Container container;

    ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return container != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public void release() {
        container = null;
    }
}
