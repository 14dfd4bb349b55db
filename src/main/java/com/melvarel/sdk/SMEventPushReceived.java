/*
 * Push-received event: passes the push id, logical type and data to the parent, then sets the
 * PushReceived action.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

class SMEventPushReceived extends SMEventAction {
    static final long serialVersionUID = 1L;

    public SMEventPushReceived() {
        super();
    }

    public SMEventPushReceived(String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data) {
        super(pushId, logicalType, data);
        Action = SMEventActionEnum.PushReceived;
    }
}
