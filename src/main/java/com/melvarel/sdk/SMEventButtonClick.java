/*
 * Click event built on SMEventAction: the constructor marks it ClickButton and adds the button's
 * id, label and data, which are serialized after the message fields.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * Event sent when a button of a message or a link of an in-app content is clicked.
 */
class SMEventButtonClick extends SMEventAction {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    String BtnID;
    String BtnLabel;
    Hashtable<String, String> BtnData;

    public SMEventButtonClick() {
        super();
    }

    public SMEventButtonClick(String buttonId, String label, String pushId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data, Hashtable<String, String> buttonData) {
        super(pushId, logicalType, data);
        // Set after the super call so this event goes out as a ClickButton action.
        Action = SMEventActionEnum.ClickButton;
        this.BtnID = buttonId;
        this.BtnLabel = label;
        this.BtnData = buttonData;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        // Reads mirror writeExternal exactly: parent fields, version, BtnID, BtnLabel, BtnData;
        // changing one order without the other shifts every later field.
        super.readExternal(serializedObject);
        double smVersion = (Double) serializedObject.readObject();
        this.BtnID = (String) serializedObject.readObject();
        this.BtnLabel = (String) serializedObject.readObject();
        // The cast is unchecked; the stored object is the Hashtable<String, String> that
        // writeExternal wrote.
        this.BtnData = (Hashtable<String, String>) serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);
        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(BtnID);
        serializedObject.writeObject(BtnLabel);
        serializedObject.writeObject(BtnData);
    }
}
