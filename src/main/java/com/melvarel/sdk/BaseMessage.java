package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * Common part of pushes, in-app messages and in-app contents.
 */
public abstract class BaseMessage {

    /**
     * Where a message came from; sent with the events about it.
     */
    public enum LogicalType {
        push,
        inAppMessage,
        inAppContent
    }

    String id;
    String title = "";
    /**
     * A String, or an SMMapMarker[] for map messages.
     */
    Object body = "";
    Hashtable<String, String> data;
    LogicalType logicalType;
}
