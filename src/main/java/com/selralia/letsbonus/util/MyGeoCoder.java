/*
 * Looks up the city name for a latitude and longitude. It tries the platform Geocoder first and
 * falls back to a JSON reverse-geocoding request over HTTP only when the Geocoder throws
 * IOException. The fallback goes from download to parseJson, which builds Address objects that
 * carry only a locality. It is blocked while a time stored in private preferences is in the
 * future, and it raises LimitExceededException when the service reports a query limit.
 */
package com.selralia.letsbonus.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyGeoCoder {

	private static final String TAG = "MyGeoCoder";
	private static final String PREFERENCES_GEOCODER = "MyGeoCoder.GEOCODER";
	private static final String STATUS_OK = "OK";
	private static final String STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
	private static final String KEY_ALLOW = "MyGeoCoder.KEY_ALLOW";

	@SuppressWarnings("finally")
	public static String GeoLocCity(Context cx, double mLat, double mLong) {
		Geocoder gcd = new Geocoder(cx, Locale.getDefault());
		// Starts as an empty list so that the size check below still works when both lookups fail.
		List<Address> addresses = new ArrayList<Address>();
		try {
			addresses = gcd.getFromLocation(mLat, mLong, 1);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e(TAG, "fallo en gcd.getFromLocation");

			try {
				addresses = getFromLocation(cx, mLat, mLong, 1);

			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "Fallo IOException en getFromLocation");
			} catch (LimitExceededException e) {
				e.printStackTrace();
				Log.e(TAG, "Fallo LimitExceededException en getFromLocation");
			}

		}

		String city = null;
		if (addresses.size() > 0) {
			city = addresses.get(0).getLocality();
			Log.e("City", "City: " + addresses.get(0).getLocality());
		} else {
			Log.e("City", "No City");
		}

		return city;
	}

	private static List<Address> getFromLocation(Context cx, double latitude,
			double longitude, int maxResults) throws IOException,
			LimitExceededException {
		if (latitude < -90.0 || latitude > 90.0) {
			throw new IllegalArgumentException("latitude == " + latitude);
		}
		if (longitude < -180.0 || longitude > 180.0) {
			throw new IllegalArgumentException("longitude == " + longitude);
		}
		// A lookup is refused while the current time has not passed the stored allowed time.
		if (isLimitExceeded(cx)) {
			throw new LimitExceededException();
		}
		List<Address> result = new ArrayList<Address>();
		byte[] jsonZip = download("http://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng="
				+ latitude + "," + longitude + "&language="
				+ Locale.getDefault().getLanguage());
		// download never returns null. An empty body makes JSON parsing fail inside parseJson,
		// which swallows the error, so the result is an empty list.
		if (jsonZip != null) {
			parseJson(result, maxResults, jsonZip);
		}
		return result;
	}

	private static boolean isLimitExceeded(Context context) {
		// With no stored value the allowed time is 0, so lookups are permitted.
		return System.currentTimeMillis() <= getAllowedDate(context);
	}

	private static long getAllowedDate(Context context) {
		return context.getSharedPreferences(PREFERENCES_GEOCODER, Context.MODE_PRIVATE).getLong(KEY_ALLOW, 0);
	}

	/**
	 * Reads the whole response body one byte at a time into memory. If an IOException occurs, the
	 * bytes read so far are returned, possibly none. The stream is closed and the client's
	 * connection manager is shut down in every case.
	 */
	private static byte[] download(String url) {
		HttpGet httpPost = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse resp;
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int readByte;
		InputStream reader = null;
		try {
			resp = HttpInstrumentation.execute(httpClient, httpPost);
			HttpEntity respEntity = resp.getEntity();
			reader = respEntity.getContent();
			while ((readByte = reader.read()) != -1) {
				line.write(readByte);
			}
		} catch (IOException e) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return line.toByteArray();
	}

	@SuppressWarnings("static-access")
	private static void parseJson(List<Address> address, int maxResults, byte[] data)
			throws LimitExceededException {
		String json;
		try {

			json = new String(data, "UTF-8");

			JSONObject object = JSONObjectInstrumentation.init(json);
			String status = object.getString("status");
			if (status.equals(STATUS_OK)) {
				JSONArray results = object.getJSONArray("results");
				for (int i = 0; i < maxResults && i < results.length(); i++) {
					Locale locale = Locale.getDefault();
					Address addr = new Address(locale);
					JSONObject resultObject = results.getJSONObject(i);
					addr.setFeatureName(resultObject
							.getString("formatted_address"));
					JSONObject geom = resultObject.getJSONObject("geometry");
					JSONObject loc = geom.getJSONObject("location");
					addr.setLatitude(loc.getDouble("lat"));
					addr.setLongitude(loc.getDouble("lng"));
					JSONArray addr_comp = resultObject.getJSONArray("address_components");
					for (int t = 0; t < addr_comp.length(); t++) {
						JSONObject elem = addr_comp.getJSONObject(t);
						JSONArray tipo = elem.getJSONArray("types");
						String ty = tipo.getString(0);

						// Breaking after the first locality adds each result at most once.
						if (ty.equals("locality")) {
							String long_name = addr_comp.getJSONObject(
									t).getString("long_name");
									addr.setLocality(long_name);
									address.add(addr);
									break;
						}

					}
					
				}
			} else if (status.equals(STATUS_OVER_QUERY_LIMIT)) {
				throw new LimitExceededException();
			}
		} catch (LimitExceededException e) {
			throw e;
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/**
	 * Signals that the web lookup is blocked, either by the stored allowed time or by an
	 * OVER_QUERY_LIMIT reply.
	 */
	public static final class LimitExceededException extends Exception {
		private static final long serialVersionUID = -1243645207607944474L;
	}
}
