/*
 * Adds the message id and origin to an SMEvent and serializes them after the parent's fields, with
 * each subclass appending its own fields after these.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * Event about a message: carries the message id and where the message came from.
 */
class SMEventAction extends SMEvent {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    String PushID;
    BaseMessage.LogicalType MessageType;

    /**
     * Externalizable deserialization calls the no-argument constructor, then fills the fields
     * through readExternal.
     */
    public SMEventAction() {
        super();
    }

    public SMEventAction(String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data) {
        super(data, null);
        this.PushID = pushId;
        this.MessageType = logicalType;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // The version is read only to keep the stream in the order writeExternal used: version,
        // PushID, MessageType.
        double smVersion = (Double) serializedObject.readObject();
        this.PushID = (String) serializedObject.readObject();
        this.MessageType = (BaseMessage.LogicalType) serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);
        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(PushID);
        serializedObject.writeObject(MessageType);
    }
}
