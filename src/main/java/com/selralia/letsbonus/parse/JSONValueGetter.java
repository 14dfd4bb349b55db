package com.selralia.letsbonus.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These readers never throw for a missing key or a null object; they return a fixed default
 * instead. Because of this, a default value also means "absent", e.g. -1 for ints and longs.
 */
public class JSONValueGetter {

	/**
	 * It verifies if the value param from jsonValues is a String. If the
	 * JSONObject is null or doesnt has the param informed this method return an
	 * empty String as default
	 * 
	 * @param jsonValues
	 *            JSONObject containing de values to be get
	 * 
	 * @param value
	 *            name of the element to get the value
	 * 
	 * @return String containing the value of element param or a empty string
	 *         when not is a String or doesnt exists
	 * 
	 */
	static final String getStringValue(final JSONObject jsonValues,
			final String value) {
		// A missing key or a null object gives "". The literal text "null" gives null. So callers
		// can receive "", null or the value itself.
		String strString = "";
		if (jsonValues != null) {
			try {
				strString = jsonValues.getString(value);
			} catch (Exception e) {
				strString = "";
			}
			// JSON null values come back as the text "null"
			if (strString.equals("null")) {
				strString = null;
			}
		}
		return strString;
	}

	/**
	 * It verifies if the value param from jsonValues is a Float. If the
	 * JSONObject is null or doesnt has the param informed in this method
	 * return -1 as default
	 * 
	 * @param jsonValues
	 *            JSONObject containing de values to be get
	 * 
	 * @param value
	 *            name of the element to get the value
	 * 
	 * @return float containing the value of element param or -1 when not is a
	 *         Float
	 * 
	 */
	static final float getFloatValue(final JSONObject jsonValues,
			final String value) {

		// Commas become dots, so "3,5" gives 3.5f. A real value of -1 cannot be told apart from a
		// failed read.
		float fltFloat = -1;
		if (jsonValues != null) {
			try {
				fltFloat = Float.parseFloat(jsonValues.getString(value)
						.replace(",", "."));
			} catch (Exception e) {
				fltFloat = -1;
			}
		}
		return fltFloat;
	}

	/**
	 * It verifies if the value param from jsonValues is a Int. If the
	 * JSONObject is null or doesnt has the param informed in this method
	 * return -1 as default
	 * 
	 * @param jsonValues
	 *            JSONObject containing de values to be get
	 * 
	 * @param value
	 *            name of the element to get the value
	 * 
	 * @return int containing the value of element param or -1 when not is a Int
	 * 
	 */
	static final int getIntValue(final JSONObject jsonValues, final String value) {

		// The value is read as text and then parsed. "12" and 12 give 12, while "12.5" or a value
		// outside the int range gives -1.
		int intInteger = -1;
		if (jsonValues != null) {
			try {
				intInteger = Integer.parseInt(jsonValues.getString(value));
			} catch (JSONException e) {
				intInteger = -1;
			} catch (NumberFormatException e) {
				intInteger = -1;
			}
		}
		return intInteger;
	}

	/**
	 * It verifies if the value param from jsonValues is a Long. If the
	 * JSONObject is null or doesnt has the param informed in this method
	 * return -1 as default
	 * 
	 * @param jsonValues
	 *            JSONObject containing de values to be get
	 * 
	 * @param value
	 *            name of the element to get the value
	 * 
	 * @return long containing the value of element param or -1 when not is a
	 *         Long
	 * 
	 */
	static final long getLongValue(final JSONObject jsonValues,
			final String value) {

		// For the epoch fields, -1 means missing or not numeric.
		long lngLong = -1;
		if (jsonValues != null) {
			try {
				lngLong = jsonValues.getLong(value);
			} catch (Exception e) {
				lngLong = -1;
			}
		}
		return lngLong;
	}

	/**
	 * It verifies if the value param from jsonValues is a Double. If the
	 * JSONObject is null or doesnt has the param informed in this method
	 * return 0 as default
	 * 
	 * @param jsonValues
	 *            JSONObject containing de values to be get
	 * 
	 * @param value
	 *            name of the element to get the value
	 * 
	 * @return double containing the value of element param or 0 when not is a
	 *         Double
	 * 
	 */
	static final double getDoubleValue(final JSONObject jsonValues,
			final String value) {
		// The default here is 0, not -1, so a missing coordinate reads as 0. "41,38" is parsed as
		// 41.38.
		double dblDouble = 0d;
		if (jsonValues != null) {
			try {
				dblDouble = Double.parseDouble(jsonValues.getString(value)
						.replace(",", "."));
			} catch (Exception e) {
				return 0d;
			}
		}
		return dblDouble;
	}

	/**
	 * It verifies if the value param from jsonValues is a Boolean. If the
	 * JSONObject is null or doesnt has the param informed in this method
	 * return false as default
	 * 
	 * @param jsonValues
	 *            JSONObject containing de values to be get
	 * 
	 * @param value
	 *            name of the element to get the value
	 * 
	 * @return boolean containing the value of element param or false when not
	 *         is a Boolean
	 * 
	 */
	static final boolean getBooleanValue(final JSONObject jsonValues,
			final String value) {

		// Any value org.json cannot read as a boolean gives false, so false also means the key is
		// absent.
		boolean blnBoolean = false;
		if (jsonValues != null) {
			try {
				blnBoolean = jsonValues.getBoolean(value);
			} catch (JSONException e) {
				blnBoolean = false;
			} catch (NumberFormatException e) {
				blnBoolean = false;
			}
		}
		return blnBoolean;
	}
}
