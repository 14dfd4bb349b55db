package com.melvarel.sdk;

/**
 * Sent when in-app messages are enabled or disabled; the value sent is read from the storage.
 */
class SMEventInAppOptOut extends SMEvent {

    static final long serialVersionUID = 1L;

    public SMEventInAppOptOut() {
        super(null, null);
        Action = SMEventActionEnum.InAppOptOut;
    }
}
