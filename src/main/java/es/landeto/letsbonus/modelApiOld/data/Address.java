/*
 * Holds a shipping address as eleven string fields and passes it through a Parcel as one Gson JSON
 * string: writeToParcel serialises the whole object and CREATOR parses it back. The JSON keys are
 * the field names, so both directions share one format.
 */
package es.landeto.letsbonus.modelApiOld.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Shipping address. Travels in an Intent as one JSON string and is kept as JSON in SP_ADDRESS.
 */
public class Address implements Parcelable {

    /**
     * Gson maps these fields by name, so renaming one changes its JSON key, and JSON written
     * before the rename leaves that field null when read.
     */
    private String name;
    private String surname;
    private String address;
    private String extraAddress1;
    private String extraAddress2;
    private String extraAddress3;
    private String town;
    private String postalCode;
    private String province;
    private String idGeographicArea;
    private String phoneNumber;

    /**
     * Gives Gson and callers an empty address whose fields are all null.
     */
    public Address() {
    }

    /**
     * Android finds the parcel reader through this public static field named CREATOR; it must read
     * exactly the one string that writeToParcel wrote.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Address.class);
        }

        @Override
        public Address[] newArray(int size) {
            // The array comes back filled with nulls for the framework to fill.
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors travel in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson leaves null fields out of the JSON, and they read back as null.
        dest.writeString(new Gson().toJson(this));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExtraAddress1() {
        return extraAddress1;
    }

    public void setExtraAddress1(String extraAddress1) {
        this.extraAddress1 = extraAddress1;
    }

    public String getExtraAddress2() {
        return extraAddress2;
    }

    public void setExtraAddress2(String extraAddress2) {
        this.extraAddress2 = extraAddress2;
    }

    public String getExtraAddress3() {
        return extraAddress3;
    }

    public void setExtraAddress3(String extraAddress3) {
        this.extraAddress3 = extraAddress3;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getIdGeographicArea() {
        return idGeographicArea;
    }

    public void setIdGeographicArea(String idGeographicArea) {
        this.idGeographicArea = idGeographicArea;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
