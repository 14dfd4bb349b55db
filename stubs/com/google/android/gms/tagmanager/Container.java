// Stand-in for com.google.android.gms.tagmanager.Container (Google Tag Manager v4, play-services-tagmanager: not served).
package com.google.android.gms.tagmanager;

/** A container with no remote values: its values are the defaults. */
public class Container {

    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }
}
