package com.melvarel.sdk;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A button of a message, filled by Gson from the "btn" JSON. action tells what a click does (see
 * ButtonFactory) and value is its argument (url, phone number, package...).
 */
public class SMNotificationButton implements Serializable {
    static final long serialVersionUID = 1L;

    public String id;
    public String label;
    public int action;
    public String value;
    public Hashtable<String, String> data;

    public SMNotificationButton() {
    }
}
