/*
 * A geofence made of a list of region strings, parsed from JSON and externalized after
 * SMGeofence's own data. The "regions" entry holds a JSON array as text, which Gson parses; any
 * failure leaves the list null. Serialization writes a version Double and then the list, and
 * reading takes them back in the same order.
 */
package com.melvarel.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.json.JSONObject;

class RegionIntersection extends SMGeofence
{
    private static final long serialVersionUID = 1;

    double smVersion = 1.5;

    List<String> regions;

    RegionIntersection()
    {
        super();
    }

    RegionIntersection(String jsonString)
    {
        super(jsonString);

        final Gson gson = new Gson();
        try
        {
            JSONObject regionElement = new JSONObject(jsonString);
            regions = gson.fromJson(regionElement.getString("regions"), new TypeToken<List<String>>(){}.getType());
        }
        catch(Exception exception)
        {
            SMLog.e("SM_SDK", "Error while parsing the intersection JSON", exception);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);

        // Consumed so that the list which follows lines up; its value is not checked.
        double currentSMVersion = (double)in.readObject();

        this.regions = (List)in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);

        double currentSMVersion = (double)smVersion;

        out.writeObject(currentSMVersion);
        out.writeObject(this.regions);
    }
}
