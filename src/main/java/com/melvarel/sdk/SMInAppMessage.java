package com.melvarel.sdk;

import java.io.Serializable;

/**
 * Short form of an in-app message, broadcast to the application when messages arrive.
 */
public class SMInAppMessage implements Serializable {
    static final long serialVersionUID = 1L;

    public String id;
    public String title;

    public SMInAppMessage(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
