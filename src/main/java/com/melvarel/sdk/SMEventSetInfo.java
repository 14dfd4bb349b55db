/*
 * Set-info event. Both constructors set the SetInfo action. readExternal reads each field only if
 * the stored version number has reached the one that added it, so streams in older formats still
 * load. writeExternal always writes version 1.5 followed by both fields.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

class SMEventSetInfo extends SMEvent {

    boolean fromUser = false;
    boolean first;

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    public SMEventSetInfo() {
        super(null, null);
        Action = SMEventActionEnum.SetInfo;
    }

    public SMEventSetInfo(SMCallback callback, boolean first) {
        super(null, callback);
        Action = SMEventActionEnum.SetInfo;
        this.first = first;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SMEventSetInfo that = (SMEventSetInfo) o;

        if (fromUser != that.fromUser) return false;
        return first == that.first;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (fromUser ? 1 : 0);
        result = 31 * result + (first ? 1 : 0);
        return result;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        try {
            double serializedVersion = (Double) serializedObject.readObject();

            //Fields are only read when the stored version already serialized them
            if (serializedVersion >= 1.41)
                fromUser = (Boolean) serializedObject.readObject();

            // Example: a stream stamped 1.41 yields fromUser but leaves first false; one stamped
            // 1.4 reads neither.
            if (serializedVersion >= 1.5)
                first = serializedObject.readBoolean();
        } catch (Exception e) {
            // If reading any of these trailing values fails, for example because the stream ends
            // after the parent's fields, the error is logged and deserialization still completes.
            // Any field not yet read keeps its default.
            SMLog.d("SM_SDK", "Deserialization of earlier event in 1.4.1");
        }
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);

        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(fromUser);
        // first goes through writeBoolean, not writeObject, so readExternal must use readBoolean
        // for it, while fromUser comes back as a Boolean object.
        serializedObject.writeBoolean(first);
    }

}
