/*
 * User event carrying the e-mail; the action passed to the constructor becomes the event's Action
 * unchanged, and the e-mail is serialized after the parent's fields.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Event about the application's user: UserRegistration, UserUnregistration, UserLogin or
 * UserLogout, with the user's e-mail.
 */
public class SMEventUser extends SMEvent {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    public String Email;

    /**
     * Needed by Externalizable deserialization, which then fills Email through readExternal.
     */
    public SMEventUser() {
        super();
    }

    public SMEventUser(SMEventActionEnum action, String email) {
        super(null, null);
        this.Action = action;
        this.Email = email;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // Read in writeExternal's order: version, then Email.
        double smVersion = (Double) serializedObject.readObject();
        this.Email = (String) serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);
        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(Email);
    }
}
