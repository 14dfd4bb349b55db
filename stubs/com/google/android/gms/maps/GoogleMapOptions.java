// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Maps Android API v2, not served before AndroidX).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

/** Options a map fragment is made with; the stand-in keeps lite mode. */
public final class GoogleMapOptions implements Parcelable {

    private boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(liteMode ? 1 : 0);
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            return new GoogleMapOptions().liteMode(in.readInt() == 1);
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
