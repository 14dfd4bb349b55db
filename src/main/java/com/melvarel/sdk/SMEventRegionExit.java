/*
 * Region-exit event that sets RegionOnLeave on a region transition and appends one version number
 * after the parent's serialized fields.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

class SMEventRegionExit extends SMEventRegionTransition {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    public SMEventRegionExit() {
        super();
    }

    public SMEventRegionExit(String regionId) {
        super(regionId);

        this.Action = SMEventActionEnum.RegionOnLeave;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // The Double is read so the stream position matches the extra value that writeExternal
        // appends after the parent's data.
        double smVersion = (Double) serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);
        serializedObject.writeObject(smVersion);
    }
}
