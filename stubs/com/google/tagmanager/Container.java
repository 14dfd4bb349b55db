// Stand-in for com.google.tagmanager.Container (Google Tag Manager v3: not served).
package com.google.tagmanager;

/** A container with no remote values: every string is the default, the empty string. */
public class Container {

    Container() {
    }

    public String getString(String key) {
        return "";
    }
}
