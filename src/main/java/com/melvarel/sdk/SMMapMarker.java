package com.melvarel.sdk;

import java.io.Serializable;

/**
 * A marker of a map message, filled by Gson from the message body.
 */
class SMMapMarker implements Serializable {
    static final long serialVersionUID = 1L;

    double latitude;
    double longitude;
    String title;
    String description;
}
