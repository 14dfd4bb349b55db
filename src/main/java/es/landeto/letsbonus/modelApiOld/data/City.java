/*
 * Holds one city of the cities list as Gson fills it from the API, and carries it between Android
 * components as a single JSON string. writeToParcel turns the whole object into JSON with Gson,
 * and CREATOR parses that string back. The parcel format is therefore whatever Gson makes of the
 * fields, so a new field travels without changes to either method.
 */
package es.landeto.letsbonus.modelApiOld.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A city of the cities list. distance is filled on the device (text such as "3,2 km").
 * Travels in a Bundle as one JSON string, like Deal.
 */
public class City implements Parcelable {

    private String idCity;
    private String idCountry;
    private String name;
    private String countryCode;
    /**
     * Kept as the string the API sends; it is not parsed into a boolean here.
     */
    private String isPrimary;
    private String url;
    private Location location;
    /**
     * Set on the device rather than read from the reply, and carried through the parcel like any
     * other field because Gson writes it too.
     */
    private String distance;

    public City() {
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            // Reads the one string that writeToParcel wrote, so the parcel must hold that JSON
            // string at its read position.
            return new Gson().fromJson(in.readString(), City.class);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single writeString call, so createFromParcel must read exactly one string to stay in
        // step.
        dest.writeString(new Gson().toJson(this));
    }

    public String getIdCity() {
        return idCity;
    }

    public void setIdCity(String idCity) {
        this.idCity = idCity;
    }

    public String getIdCountry() {
        return idCountry;
    }

    public void setIdCountry(String idCountry) {
        this.idCountry = idCountry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
