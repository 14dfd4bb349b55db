/*
 * Base for region events: it holds a region id, passes null for both arguments to the parent
 * event, and extends the parent's equality, hashing and serialization with that id. Subclasses set
 * Action themselves and append their own fields after these.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

class SMEventRegionTransition extends SMEvent {

    static final long serialVersionUID = 1L;
    public String regionId;
    double smVersion = 1.5;

    public SMEventRegionTransition() {
        super();
    }

    public SMEventRegionTransition(String regionId) {
        super(null, null);

        this.regionId = regionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SMEventRegionTransition that = (SMEventRegionTransition) o;

        // Equality and the hash both add regionId to the parent's values, so equal events hash
        // alike.
        return regionId.equals(that.regionId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + regionId.hashCode();
        return result;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // After the parent's fields, the version Double comes before regionId; a subclass then
        // reads its own version and fields from this point.
        double smVersion = (Double) serializedObject.readObject();
        this.regionId = (String) serializedObject.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);

        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(regionId);
    }
}
