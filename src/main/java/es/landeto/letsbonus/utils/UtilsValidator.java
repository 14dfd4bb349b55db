package es.landeto.letsbonus.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;

/**
 * Checks on values that arrive from the API or from forms before they are shown or sent.
 */
public class UtilsValidator {

    /**
     * A string worth showing: not null, not blank.
     */
    public static boolean validString(String value) {
        return value != null && !TextUtils.isEmpty(value.trim());
    }

    /**
     * A position worth showing on a map: set and not 0,0 (what a deal without a location has).
     */
    public static boolean validLatLng(LatLng latLng) {
        return latLng != null && !(latLng.latitude == 0 && latLng.longitude == 0);
    }

    /**
     * The number a string holds, or 0 when it holds none.
     */
    public static int parseToIntValidString(String value) {
        if (!validString(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
