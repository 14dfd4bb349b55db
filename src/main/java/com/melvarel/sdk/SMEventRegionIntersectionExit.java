/*
 * Event for leaving a region intersection: it adds the time spent to a region transition and sets
 * RegionIntersectionExit. Equality, hashing and serialization extend the parent's with timeSpent,
 * which is written after a version number.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

class SMEventRegionIntersectionExit extends SMEventRegionTransition {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;
    long timeSpent;

    public SMEventRegionIntersectionExit() {
        super();
    }

    public SMEventRegionIntersectionExit(String regionId, long timeSpent) {
        super(regionId);

        this.timeSpent = timeSpent;

        this.Action = SMEventActionEnum.RegionIntersectionExit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SMEventRegionIntersectionExit that = (SMEventRegionIntersectionExit) o;

        return timeSpent == that.timeSpent;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the high 32 bits into the low ones before the int cast. For example, timeSpent 5
        // gives 5, while 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32, which casts to 0.
        result = 31 * result + (int) (timeSpent ^ (timeSpent >>> 32));
        return result;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);

        double smVersion = (Double) serializedObject.readObject();
        // Read with readLong to match writeLong; reading it with readObject would misread the
        // stream.
        this.timeSpent = serializedObject.readLong();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);

        serializedObject.writeObject(smVersion);
        serializedObject.writeLong(timeSpent);
    }
}
