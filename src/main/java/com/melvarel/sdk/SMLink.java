package com.melvarel.sdk;

/**
 * A link of an in-app content, filled by Gson from the "lnks" JSON. It has the shape and actions
 * of a message button.
 */
public class SMLink extends SMNotificationButton {
    static final long serialVersionUID = 1L;

    public SMLink() {
    }
}
