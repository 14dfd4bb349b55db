/*
 * Abstract geofence record holding an id parsed from JSON, an inside flag, the entry time and
 * trigger ids. Identity rests on the id alone, among objects of the same class. Externalization
 * writes a version number and then the four fields in a fixed order that readExternal mirrors.
 */
package com.melvarel.sdk;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

abstract class SMGeofence implements Externalizable {

    private static final long serialVersionUID = 1L;
    String id;
    boolean isInside;
    long timeOnEnter;
    /**
     * Starts empty, so a geofence built from JSON has a list; readExternal replaces it with the
     * deserialized one.
     */
    List<String> triggers = new ArrayList<>();
    double smVersion = 1.5;

    SMGeofence() {

    }

    SMGeofence(String response) {
        try {
            // If the response is not JSON or has no "Id", the error is logged and id stays null.
            id = new JSONObject(response).getString("Id");
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while parsing the region JSON", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SMGeofence that = (SMGeofence) o;

        return id.equals(that.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        double smVersion = (Double) serializedObject.readObject();

        this.id = (String) serializedObject.readObject();
        this.isInside = serializedObject.readBoolean();
        this.timeOnEnter = serializedObject.readLong();
        this.triggers = (List<String>) serializedObject.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        serializedObject.writeObject(smVersion);

        serializedObject.writeObject(id);
        serializedObject.writeBoolean(isInside);
        serializedObject.writeLong(timeOnEnter);
        serializedObject.writeObject(triggers);
    }
}
