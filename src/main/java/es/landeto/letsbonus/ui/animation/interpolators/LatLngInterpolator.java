package es.landeto.letsbonus.ui.animation.interpolators;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the position between two points for an animation fraction from 0 (a) to 1 (b).
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight line in latitude and longitude. The longitude takes the shorter way round, so going
     * from 179 to -179 crosses the 180 meridian instead of the whole globe.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
