/*
 * Keeps the chosen default city in shared preferences and reads its fields back. It finds the
 * device's current position from the map or the location service, and formats the distance to a
 * point as metre or kilometre text. setDefaultCity stores each city field as a string under its
 * own key, and the getters parse those strings on read, so setDefaultCity has to run first.
 */
package es.landeto.letsbonus.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.modelApiOld.data.City;

import java.text.DecimalFormat;
import java.util.List;

public class UtilsLocation {
	
	
	 /**
	  * Keeps at most two decimals, drops trailing zeros and uses the default locale's decimal
	  * separator, which getDistanceTxt has to handle.
	  */
	 private static DecimalFormat df = new DecimalFormat("#.##");

	  
	 
    public static void setDefaultCity(Context c, City city){

        // A null city leaves the values stored earlier untouched.
        if(city!=null) {
            UtilsPreferences.setStringInPreferences(c, city.getIdCity(), "com.letsbonus.letsbonus.SP_CITY_ID");
            UtilsPreferences.setStringInPreferences(c, city.getName(), "com.letsbonus.letsbonus.SP_CITY_NAME");
            UtilsPreferences.setStringInPreferences(c, city.getCountryCode(), "com.letsbonus.letsbonus.SP_CITY_COUNTRY");
            UtilsPreferences.setStringInPreferences(c, city.getLocation().getLatitude(), "com.letsbonus.letsbonus.SP_CITY_LAT");
            UtilsPreferences.setStringInPreferences(c, city.getLocation().getLongitude(), "com.letsbonus.letsbonus.SP_CITY_LNG");
        }
    }

    public static String getDefaultCityId(Context c){
        String ret = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_ID");
        return ret;
    }

    public static int getDefaultCityIdInt(Context c){
        int ret = 0;
        try {
            // Falls back to 0 when no id is stored (empty string) or the stored id is not numeric.
            ret = Integer.parseInt(UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_ID"));
        } catch (Exception e){

        }
        return ret;
    }

    public static String getDefaultCityName(Context c){
        String ret = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_NAME");
        return ret;
    }

    public static LatLng getDefaultCityLatLng(Context c){
        // Both keys must hold numbers, as written by setDefaultCity; with nothing stored, the
        // empty string makes parseDouble throw.
        LatLng latLng = new LatLng(Double.parseDouble(UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_LAT"))
                ,Double.parseDouble(UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_LNG")));
        return latLng;
    }

    public static String getDefaultCountryCode(Context c){
        String ret = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_COUNTRY");
        return ret;
    }
	  
	  
	  
	/**
	 * Prefers the map's own location fix. When the map is null or has no fix, it reads the last
	 * known location of the best provider, which may be a disabled one since enabledOnly is false,
	 * and returns null if there is none.
	 */
	public static LatLng getMylocation(Context context, GoogleMap map){

		Location l = null;
		LatLng latLng = null;

		if(map!=null){
			l = map.getMyLocation();
			if(l!=null){//case GoogleMap api present in Android device
				latLng = new LatLng(l.getLatitude(), l.getLongitude());
				return latLng;
			}
		}
			LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			String provider = service.getBestProvider(criteria, false);
			l = service.getLastKnownLocation(provider);

			if(l==null){
			return null;
			}

			latLng = new LatLng(l.getLatitude(), l.getLongitude());
		
		return latLng;
	}
	
	
	public static Location getMylocation(Context context){

		Location l = null;

			LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			String provider = service.getBestProvider(criteria, false);

			if(provider !=null){
				l = service.getLastKnownLocation(provider);
			}
			
			if(l==null){
				// When the best provider gives nothing, scans every enabled provider instead.
				l = getLastKnownLocation(context);
			}
		
		return l;
	}
	
	
	private static Location getLastKnownLocation(Context context) {
	    LocationManager mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	    List<String> providers = mLocationManager.getProviders(true);
	    Location bestLocation = null;
	    for (String provider : providers) {
	        Location l = mLocationManager.getLastKnownLocation(provider);
	        if (l == null) {
	            continue;
	        }
	        // A smaller accuracy value means a tighter radius, so the most precise last fix wins.
	        // Providers with no fix are skipped, and the result is null when none has one.
	        if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
	            bestLocation = l;
	        }
	    }
	    return bestLocation;
	}
	
	
	public static String getDistance(double lat, double lon, Location location){

		String s = " " ;
		Location loc = new Location("Center");

		loc.setLatitude(lat);
		loc.setLongitude(lon);


		// Returns a single space when no location is given or the distance cannot be computed.
		if(location != null){

			try {
				double distance = loc.distanceTo(location);
				s = getDistanceTxt(distance);
			} catch (Exception e) {
				//Do nothing
			}
		}


		return s;
	}
	
	
	/** 
	 * From distance in Meters to String
	 * 
	 * @param distance
	 * */
	public static String getDistanceTxt(double distance){
		String s = " ";

		try {
			// A zero distance yields the single-space placeholder.
			if(distance!=0){

				if(distance/1000 <1){
					// Example: 456.789 m formats as "456.79" (or "456,79" in comma locales), and
					// the split keeps "456", giving "456 m".
					String temp = df.format(distance);

					if(temp.contains(".")){
						s = temp.split(String.valueOf("\\."))[0] +" m";
					}else{
						s = temp.split(String.valueOf("\\,"))[0] +" m";
					}

				}else{
					// Example: 1500 m gives "1.5 km" and 2000 m gives "2 km".
					s =  df.format(distance/1000)  + " km";
				}

			}
		}catch (Exception e) {

		}

		return s;
	}

	
}
