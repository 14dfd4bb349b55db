/*
 * A circular geofence read from JSON and stored through externalization on top of SMGeofence. The
 * JSON constructor lets the parent parse its part, then takes KeepHistory, the Radius string and
 * the first entry of Geometry.Coordinates as the centre. writeExternal appends a version Double
 * and four primitives after the parent's data, and readExternal must read them back in that same
 * order.
 */
package com.melvarel.sdk;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONArray;
import org.json.JSONObject;

class Region extends SMGeofence implements Externalizable
{
    private static final long serialVersionUID = 1;

    double smVersion = 1.5;

    double longitude;
    double latitude;
    float radius;
    boolean keepHistory;

    public Region()
    {
        super();
    }

	public Region(String json)
	{
        super(json);

        try
        {
            JSONObject jSonRegion =  new JSONObject(json);
            JSONObject jSonGeometry = jSonRegion.getJSONObject("Geometry");
            JSONArray jSonCoordinates = jSonGeometry.getJSONArray("Coordinates");

            this.keepHistory = jSonRegion.getBoolean("KeepHistory");

            // Radius is read as a string and parsed, so a non-numeric value throws and leaves
            // radius and the centre at 0 while keepHistory is already set.
            this.radius = Float.parseFloat(jSonGeometry.getString("Radius"));
            this.longitude = jSonCoordinates.getJSONObject(0).getDouble("lng");
            this.latitude = jSonCoordinates.getJSONObject(0).getDouble("lat");
        }
        catch(Exception exception)
        {
            SMLog.e("SM_SDK", "Error while parsing the region JSON", exception);
        }
    }
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);

        // Read to keep the stream aligned with writeExternal; no field depends on its value here.
        double currentSMVersion = (Double)in.readObject();

        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.radius = in.readFloat();
        this.keepHistory = in.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);

        double currentSMVersion = (double)smVersion;

        out.writeObject(currentSMVersion);

        out.writeDouble(this.longitude);
        out.writeDouble(this.latitude);
        out.writeFloat(this.radius);
        out.writeBoolean(this.keepHistory);
    }
}
