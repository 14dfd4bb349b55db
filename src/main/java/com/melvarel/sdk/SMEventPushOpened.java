/*
 * Opened event: the three-argument constructor marks a message of any origin as PushOpened, and
 * the display-mode constructor fixes the origin to inAppContent and adds how the content was
 * shown.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * Event sent when a message is opened, or an in-app content is seen (with its display mode).
 */
class SMEventPushOpened extends SMEventAction {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    SMInAppContent.DisplayMode displayMode;

    public SMEventPushOpened() {
        super();
    }

    public SMEventPushOpened(String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data) {
        super(pushId, logicalType, data);
        Action = SMEventActionEnum.PushOpened;
    }

    /**
     * Only this constructor sets displayMode; events built with the other one write it as null.
     */
    public SMEventPushOpened(String pushId, Hashtable<String, String> data, SMInAppContent.DisplayMode displayMode) {
        this(pushId, BaseMessage.LogicalType.inAppContent, data);
        this.displayMode = displayMode;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // After the parent fields, the stream holds the version and then displayMode, matching
        // writeExternal.
        double smVersion = (Double) serializedObject.readObject();
        this.displayMode = (SMInAppContent.DisplayMode) serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);
        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(displayMode);
    }
}
