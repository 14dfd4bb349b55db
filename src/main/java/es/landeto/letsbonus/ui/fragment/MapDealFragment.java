/*
 * Shows a single pin on a Google map inside a SupportMapFragment. newInstance puts lite mode in
 * the arguments and sets the gesture, toolbar and click-mode fields; onResume requests the map
 * when Play Services is available, and the ready callback configures it. updatePosition stores a
 * position and zoom, and if the map has not loaded yet the marker and camera move wait until
 * onMapLoaded. Map and marker clicks then act according to the click mode, using the stored
 * position.
 */
package es.landeto.letsbonus.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.activity.MapActivity;
import es.landeto.letsbonus.utils.Utils;

import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class MapDealFragment extends SupportMapFragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

	/**
	 * Default zoom used by the updatePosition overloads and whenever a zoom of 0 is passed.
	 */
	private static final int INICIAL_ZOOM_CAMERA = 14;
	private static final String EXTRA_MAP_OPTIONS = "MapOptions";
	/**
	 * Key under which onSaveInstanceState stores the toolbar flag.
	 */
	public static final String TOOLBAR_STATE = "001";
    /**
     * Values for onMapClick, which choose what map and marker clicks do.
     */
    public static final int MAP_CLICK_NONE = 0;
    public static final int MAP_CLICK_OPEN_GMAPS = 1;
    public static final int MAP_CLICK_OPEN_DETAIL = 2;

    private boolean toolbar;
	private boolean gestures;
	private int onMapClick;
	/**
	 * isReady turns true only in onMapLoaded; leftToDo records that a position arrived before then
	 * and still has to be drawn.
	 */
	private boolean isReady = false;
	private boolean leftToDo = false;
	private LatLng latLng;
	private int zoom;
	private GoogleMap mMap;
	
	/**
	 * mMap stays null until this runs. Drawing code touches mMap only after isReady, which is set
	 * inside the loaded callback that configMap registers.
	 */
	private OnMapReadyCallback callback = new OnMapReadyCallback() {
		@Override
		public void onMapReady(GoogleMap googleMap) {
			mMap = googleMap;
			configMap();
		}
	};

	public OnMapReadyCallback getCallback() {
		return callback;
	}
	
	/**
	 * Only lite mode goes into the arguments; gestures, toolbar and click mode are set as fields
	 * on this instance.
	 */
	public static SupportMapFragment newInstance(boolean lite, boolean gestures, boolean toolbar, int onMapClick) {
		MapDealFragment fragment = new MapDealFragment();

		Bundle args = new Bundle();
		args.putParcelable(EXTRA_MAP_OPTIONS, new GoogleMapOptions().liteMode(lite));
		fragment.setArguments(args);
		
		fragment.setGestures(gestures);
		fragment.setToolbar(toolbar);
		fragment.setOnMapClick(onMapClick);

		return fragment;
	}

    public void setOnMapClick(int onMapClick) {
        this.onMapClick = onMapClick;
    }

    public void setToolbar(boolean toolbar) {
		this.toolbar = toolbar;
	}

	public void setGestures(boolean gestures) {
		this.gestures = gestures;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putBoolean(TOOLBAR_STATE, toolbar);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Utils.isGooglePlayServicesAvailable(getActivity())) {
			// Requested on every resume, so configMap runs again each time the callback fires.
			getMapAsync(callback);
		}
	}
	
	 /*
     * Clears the child fragment manager through reflection once detached
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the support Fragment's private mChildFragmentManager to null through
            // reflection. If that field is absent or inaccessible, the error is rethrown as a
            // RuntimeException during detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void configMap() {
        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setAllGesturesEnabled(gestures);
        mMap.getUiSettings().setMapToolbarEnabled(toolbar);
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Draws any position stored before loading, using the values held in latLng and
                // zoom.
                isReady = true;
                if(leftToDo) {
                    addMarker(latLng);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                }
            }
        });
        mMap.setOnMarkerClickListener(this);
    }
    
    private void addMarkerToMap(LatLng latLng, int zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
        // Example: two updatePosition calls before loading both only store their values, so
        // onMapLoaded draws just the second position. After loading, every call adds another
        // marker, and addMarker leaves earlier markers on the map.
        if (isReady) {
            addMarker(latLng);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
        else leftToDo = true;
    }

    public void updatePosition(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        addMarkerToMap(latLng, INICIAL_ZOOM_CAMERA);
    }
    
    public void updatePosition(LatLng latLng) {
        addMarkerToMap(latLng, INICIAL_ZOOM_CAMERA);
    }

    public void updatePosition(LatLng latLng, int zoom) {
        // A zoom of 0 becomes 14.
        if(zoom == 0) zoom = INICIAL_ZOOM_CAMERA;
        // addMarkerToMap stores latLng and zoom, which onMapLoaded, map clicks and marker clicks
        // read.
        addMarkerToMap(latLng, zoom);
    }


    private void addMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.lb_pin_copy_3));

        mMap.addMarker(markerOptions);
    }

	@Override
	public void onMapClick(LatLng latLng) {
        switch (onMapClick) {
            // Opens the detail screen at the stored position and zoom, not at the tapped point.
            case MAP_CLICK_OPEN_DETAIL:
                MapActivity.startWithLatLng(getActivity(), this.latLng, zoom);
                break;
            case MAP_CLICK_NONE:
            default:
                break;

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        switch (onMapClick) {
            case MAP_CLICK_OPEN_GMAPS:
                // Builds a geo query for the stored coordinates, so it relies on updatePosition
                // having run first.
                String geo = "geo:" + latLng.latitude + "," + latLng.longitude + "?";
                String q = "q=" + latLng.latitude + "," + latLng.longitude + "(LetsBonus)";
                Uri gmmIntentUri = Uri.parse(geo + q);

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");
                // Attempt to start an activity that can handle the Intent
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
                break;
            case MAP_CLICK_OPEN_DETAIL:
                MapActivity.startWithLatLng(getActivity(), latLng, zoom);
                break;
            case MAP_CLICK_NONE:
            default:
                break;

        }
        // Returning false leaves the map's default marker-click handling in place after the
        // switch.
        return false;
    }
}
