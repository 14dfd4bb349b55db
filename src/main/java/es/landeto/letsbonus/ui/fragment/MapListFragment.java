/*
 * Shows deals as pins on a Google map with a swipeable bottom pager of deal cards, and keeps the
 * selected pin and the visible card in step for one vertical. Bus events decide what happens: each
 * handler first checks that the event's vertical id matches the one stored in the arguments. A
 * marker tap posts EventSelectItemBottom, selectItemBottom moves the pager, and onPageSelected
 * then selects the pin and animates the camera. oldDeal holds the last selected deal and is shared
 * between selectDealOnMap and moveToMyLocationNearDeal. The map, once ready, triggers the
 * presenter's data load.
 */
package es.landeto.letsbonus.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Subscribe;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.Interface.MapMovementListener;
import es.landeto.letsbonus.ui.Interface.OnDealClickedListener;
import es.landeto.letsbonus.ui.adapter.AdapterBottomPagerDeal;
import es.landeto.letsbonus.ui.adapter.MapMarkersAdapter;
import es.landeto.letsbonus.ui.adapter.MapMarkersAdapter.PositionDeals;
import es.landeto.letsbonus.ui.presenter.DealsListPresenter;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;
import java.util.Collections;

public class MapListFragment extends BaseFragment implements OnMapReadyCallback,
        DealsListBaseFragment.OnFragmentInteractionListenerForDeal, MapMovementListener, OnDealClickedListener {

    /**
     * Argument key for the flag that onMapReady reads to decide whether the ready map is kept at
     * all.
     */
    private static final String HAS_MAP = "map.hasMap";
    /**
     * Argument key for the vertical id that isOwnVertical and eventLoadMoreButton compare against
     * incoming event ids, ignoring case.
     */
    private static final String VERTICAL_ID = "map.verticalId";
    //Attributes
    DealsListPresenter presenter;
    private MapMarkersAdapter mapMarkersAdapter;
    /**
     * Reused buffer holding the first deal of each marker group; moveToMyLocationNearDeal refills
     * it and selectDealBottom posts it.
     */
    private ArrayList<Deal> tempDealList = new ArrayList<>();
    private PositionDeals dealSelected;
    /**
     * Deal most recently marked selected by selectDealOnMap; while non-null,
     * moveToMyLocationNearDeal frames it instead of searching for a target deal.
     */
    private Deal oldDeal;
    private OnFragmentInteractionListener mListener;
    private GoogleMap.OnCameraChangeListener onCameraChangeListener;
    private boolean locationEnabled;
    /**
     * When true, moveCamToDeal leaves the camera where it is.
     */
    private boolean lockCenterCam;
    private GoogleMap mMap;
    /**
     * Zoom level 12, used as a fixed zoom by centerCamara and moveCamToDeal, and as the minimum
     * zoom by selectDealOnMap.
     */
    private static int DEFAULT_ZOOM = 12;
    private ViewPager bottomPager;
    private AdapterBottomPagerDeal bottomPagerAdapter;

    public MapListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MapListFragment.
     */
    public static MapListFragment newInstance(Fragment fragmentListener, String verticalId, boolean noMap) {
        // The listener is set directly on the instance rather than through the bundle, so a
        // fragment recreated by the system comes back with mListener unset.
        MapListFragment fragment = new MapListFragment();
        fragment.setOnAdapterInteractionListener(fragmentListener);
        Bundle args = new Bundle();
        args.putString(VERTICAL_ID, verticalId);
        // The noMap parameter is stored under HAS_MAP unchanged.
        args.putBoolean(HAS_MAP, noMap);

        fragment.setArguments(args);
        return fragment;
    }

    public void setPresenter(DealsListPresenter presenter) {
        this.presenter = presenter;
    }

    public void moveCamera(ArrayList<Deal> deals) {

        // The bounds grow to cover every deal position; an empty list leaves the builder with no
        // points, and LatLngBounds.Builder.build then throws, so the caller must pass at least one
        // deal.
        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();
        for (Deal deal : deals) {
            latLngBounds.include(deal.getPosition());
        }
        // A padding of 0 lets the outermost pins sit on the edge of the view.
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 0));
    }

    public void setOnAdapterInteractionListener(Fragment fragment) {
        try {
            // A null fragment passes the cast and leaves mListener null; any other object that
            // does not implement the interface is rethrown with a readable message.
            mListener = (MapListFragment.OnFragmentInteractionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_map_list, container, false);
        // Bottom pager: one page per place with deals; the page shown and the selected pin follow
        // each other.
        bottomPager = (ViewPager) v.findViewById(R.id.fragment_map_list_bottom_pager);
        bottomPagerAdapter = new AdapterBottomPagerDeal(getActivity(), this);
        bottomPager.setAdapter(bottomPagerAdapter);
        bottomPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter's current position is updated before the pin is selected, so the
                // adapter already holds the new page when the map reacts.
                bottomPagerAdapter.setCurrentPosition(position);
                // Swiping to a page selects that place's pin and moves the camera to it, with true
                // as the moveCam flag.
                selectDealOnMap(bottomPagerAdapter.getItems().get(position), true);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is requested only while none is held; when HAS_MAP is false, mMap stays null, so
        // each resume asks again.
        if (mMap == null) {
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        BusHelper.unRegister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here and in onStart is paired with unRegister in onStop and onDetach.
        BusHelper.register(this);
    }

    @Override
    public void onDealSelected(Deal deal) {
        mListener.onDealSelected(deal);
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
        if (mMap != null) {
            mMap.setOnCameraChangeListener(onCameraChangeListener);
        }
    }

    @Subscribe
    public void eventLoadMoreButton(BusEvents.EventLoadMoreButton event) {
        // Only a load-more press for this fragment's vertical asks the presenter for more data.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(VERTICAL_ID))
                && event.getId().equalsIgnoreCase(getArguments().getString(VERTICAL_ID))) {
            presenter.loadMoreData();
        }

        // This check runs for every load-more event, whatever its vertical, and hides the button
        // once the presenter has nothing more to load.
        if (!presenter.isLoadMore()) {
            BusHelper.post(new BusEvents.EventHideLoadMoreButton());
        }
    }

    private boolean isOwnVertical(String verticalId) {
        // A null event id or missing arguments count as a mismatch, so the event is ignored.
        return getArguments() != null && verticalId != null && verticalId.equalsIgnoreCase(getArguments().getString(VERTICAL_ID));
    }

    @Subscribe
    public void populateBottomPager(BusEvents.EventPopulateBottomPager event) {
        if (isOwnVertical(event.getVerticalId()) && bottomPager != null) {
            bottomPagerAdapter.setData(event.getDeals(), event.isShouldResetAdapter());
            // The pager is hidden when the new data leaves it with no pages.
            bottomPager.setVisibility(bottomPagerAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void selectItemBottom(BusEvents.EventSelectItemBottom event) {
        if (isOwnVertical(event.getVerticalId()) && bottomPager != null) {
            // indexOf relies on PositionDeals equality; a group that is not in the pager gives -1
            // and is ignored.
            int position = bottomPagerAdapter.getItems().indexOf(event.getPositionDeals());
            if (position >= 0) {
                bottomPagerAdapter.setCurrentPosition(position);
                // When this changes the page, ViewPager calls onPageSelected, which in turn
                // selects the pin and moves the camera.
                bottomPager.setCurrentItem(position);
            }
        }
    }

    @Subscribe
    public void selectDealOnMap(BusEvents.EventSelectDealOnMap event) {
        if (isOwnVertical(event.getId())) {
            selectDealOnMap(event.getDeal(), event.isMoveMap());
        }
    }

    @Subscribe
    public void centerMapUserLocationAndDeal(BusEvents.EventCenterMapUserLocationAndDeal event) {
        // A map not laid out yet (hidden in the pager) is centred when it is shown.
        if (isOwnVertical(event.getVerticalId()) && getMapMarkersAdapter() != null
                && getView() != null && getView().getWidth() > 0 && getView().getHeight() > 0) {
            // Passing true also selects the first pin when no user location is known.
            moveToMyLocationNearDeal(event.getVerticalId(), true);
        }
    }

    @Override
    public void onDealClicked(Deal deal) {
        onDealSelected(deal);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.unRegister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BusHelper.register(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // When the arguments' flag is false, the delivered map is dropped and mMap stays null, so
        // no markers, listener or data load follow.
        mMap = getArguments().getBoolean(HAS_MAP) ? map : null;
        if (mMap != null) {
            // The markers adapter is created only on the first call, so repeated calls through
            // loadMap keep the same adapter.
            setUpMapMarkers(map);
            if (onCameraChangeListener != null) {
                // Applies a listener that setOnCameraChangeListener stored before the map existed.
                mMap.setOnCameraChangeListener(onCameraChangeListener);
            }
            // Data is loaded only when either fine or coarse location permission has been granted;
            // without it, the map shows no deals until loadMap runs again after permission is
            // given.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext()
                    , Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.getUiSettings().setRotateGesturesEnabled(false);

                if (presenter != null) {
                    presenter.mapIsReady();
                    presenter.loadDataToMap();
                }
            }
        }
    }

    public void loadMap() {
        // Re-runs onMapReady with the held map; if no map has arrived yet, mMap stays null and
        // nothing happens.
        onMapReady(mMap);
    }

    private void setUpMapMarkers(GoogleMap map) {

        if (mapMarkersAdapter == null) {
            mapMarkersAdapter = new MapMarkersAdapter(map, new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The marker is highlighted at once, and the pager then follows through the
                    // bus event.
                    mapMarkersAdapter.selectMarker(marker);
                    BusHelper.post(new BusEvents.EventSelectItemBottom(
                            mapMarkersAdapter.getMarkerDeals().get(marker), presenter.getVerticalId()));
                    // Returning true consumes the tap, so the map does not run its default marker
                    // behaviour, such as opening an info window or centring on the marker.
                    return true;
                }
            });
        }
    }

    public MapMarkersAdapter getMapMarkersAdapter() {
        return mapMarkersAdapter;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is kept even when there is no map yet; it is applied to the map only if one
        // exists and a location permission is granted.
        locationEnabled = enabled;
        if (mMap != null) {
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(enabled);
                // The blue dot stays visible while the built-in my-location button is hidden.
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

    @Subscribe
    public void onPermissionOkEvent(BusEvents.MapPermissionOk mapPermissionOk) {
        // Only fine location counts here, unlike onMapReady, which also accepts coarse location.
        setMyLocationEnabled(hasLocationPermission());
        loadMap();
    }

    private boolean hasLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * Movemos la camara al marker de la oferta más cercana a tu ubicación
     */
    public void moveToMyLocationNearDeal(String verticalId, boolean shouldSelectPin) {
        PositionDeals pHolderFirstItem = null;
        LatLngBounds bounds;
        // Each marker group adds only its first deal, so the list has one entry per pin;
        // pHolderFirstItem keeps the first group for the no-location case. getMapMarkersAdapter
        // must be non-null here, and centerMapUserLocationAndDeal checks this before calling.
        tempDealList.clear();
        for (PositionDeals positionDeals : getMapMarkersAdapter().getMultipleDeals()) {
            if (pHolderFirstItem == null) {
                pHolderFirstItem = positionDeals;
            }
            tempDealList.add(positionDeals.getDeals().get(0));
        }
        Log.d("TraceMap", "moveToMyLocationNearDeal");
        // With no marker groups, nothing is selected and the camera does not move.
        if (!tempDealList.isEmpty()) {
            if (getMylocation() == null) {
                // Without a user location, the camera frames only the first group's deal, and
                // shouldSelectPin is used only in this branch.
                bounds = LatLngBounds.builder().include(tempDealList.get(0).getPosition()).build();
                selectDealBottom(verticalId);
                if (shouldSelectPin) {
                    selectDealOnMap(pHolderFirstItem, false);
                }
                moveCamToBounds(bounds);
            } else {
                LatLng loc = getMylocation();
                Location myLocation = new Location("");
                myLocation.setLatitude(loc.latitude);
                myLocation.setLongitude(loc.longitude);
                if (oldDeal == null) { // se asigna el pin en función de la distancia
                    for (Deal deal : tempDealList) {
                        Location dealLocation = new Location("");
                        dealLocation.setLatitude(deal.getPosition().latitude);
                        dealLocation.setLongitude(deal.getPosition().longitude);
                        // Each candidate gets its straight-line distance from the user in metres
                        // before sorting, and the first deal after Collections.sort is the one
                        // framed and selected.
                        deal.setDistanceToMyLocation(dealLocation.distanceTo(myLocation));
                    }
                    Collections.sort(tempDealList);
                    bounds = LatLngBounds.builder().include(loc).include(tempDealList.get(0).getPosition()).build();
                    for (PositionDeals positionDeals : getMapMarkersAdapter().getMultipleDeals()) {
                        // The group whose first deal equals the chosen one is sent to the pager,
                        // which then selects the pin through onPageSelected.
                        if (((Deal) positionDeals.getDeals().get(0)).equals(tempDealList.get(0))) {
                            BusHelper.post(new BusEvents.EventSelectItemBottom(positionDeals, verticalId));
                            break;
                        }
                    }
                } else { //se deja el pin de la deal anterior
                    // A pin that is already selected is kept; the camera frames both it and the
                    // user.
                    bounds = LatLngBounds.builder().include(loc).include(oldDeal.getPosition()).build();
                }
                moveCamToBounds(bounds);
            }
        }
    }

    /**
     * select the item in the bottom pager
     */
    private void selectDealBottom(String verticalId) {
        // Posts the shared tempDealList itself, so later changes to the buffer are visible to any
        // subscriber still holding it.
        BusHelper.post(new BusEvents.EventSelectItemBottomPager(tempDealList, verticalId, false));
    }

    public LatLng getMylocation() {
        Location next = null;
        if (mMap != null) {
            // The map's own location fix is preferred; when it has none, the fallback comes from
            // UtilsLocation, and null is returned if neither has one.
            next = mMap.getMyLocation();
            if (next != null) {
                return new LatLng(next.getLatitude(), next.getLongitude());
            }
        }

        next = UtilsLocation.getMylocation(getActivity());
        return next == null ? null : new LatLng(next.getLatitude(), next.getLongitude());
    }

    public void centerCamara(LatLng latLngaux) {
        if (mMap != null) {
            Log.d("TraceMap", "centerCamara");
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLngaux, DEFAULT_ZOOM));
        }
    }

    public void selectDealOnMap(final PositionDeals deal, boolean moveCam) {
        Log.d("TraceMap", "selectDealOnMap");
        if (mMap != null) {
            // The previous deal is deselected only when a markers adapter exists.
            if (oldDeal != null && getMapMarkersAdapter() != null) {
                oldDeal.setSelected(false);
            }
            if (moveCam && mMap != null) {
                // The zoom never drops below the default: for example, a current zoom of 9 becomes
                // 12, while 15 stays 15.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        ((Deal) deal.getDeals().get(0)).getPosition(),
                        mMap.getCameraPosition().zoom < DEFAULT_ZOOM ? DEFAULT_ZOOM : mMap.getCameraPosition().zoom), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Subscribers learn the animation reached the deal; a cancelled animation
                        // posts nothing.
                        BusHelper.getBus().post(new BusEvents.EventOnAnimateViewMap(((Deal) deal.getDeals().get(0)).getId()));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            ((Deal) deal.getDeals().get(0)).setSelected(true);
            // Remembered so the next selection can clear it, and so moveToMyLocationNearDeal keeps
            // this pin instead of picking the nearest one.
            oldDeal = (Deal) deal.getDeals().get(0);
            if (getMapMarkersAdapter() != null) {
                // The selection is recorded on the deal even when there is no markers adapter, but
                // no marker is highlighted in that case; without a map, the whole method does
                // nothing.
                getMapMarkersAdapter().selectMarker(((Deal) deal.getDeals().get(0)));
            }
        }
    }

    @Override
    public void moveCamToDeal(final Deal deal) {
        Log.d("TraceMap", "moveCamToDeal");
        if (!lockCenterCam) {
            if (mMap != null) {
                // Unlike selectDealOnMap, this always zooms to exactly 12, even if the map is
                // zoomed in further.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(deal.getPosition(), DEFAULT_ZOOM), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        BusHelper.getBus().post(new BusEvents.EventOnAnimateViewMap(deal.getId()));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    public void setLockCenterCam(boolean locked) {
        lockCenterCam = locked;
    }

    public void moveCamToBounds(LatLngBounds brounds) {
        Log.d("TraceMap", "moveCamToBounds");
        if (mMap != null) {
            // The 50 padding goes through Utils.fromPxlToDpi, so pins at the bounds' edges stay
            // inside the view.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(brounds, Utils.fromPxlToDpi(getContext(), 50)));
        }
    }

    /**
     * Implemented by the fragment passed to newInstance; only onDealSelected is called from this
     * class.
     */
    public interface OnFragmentInteractionListener {
        void onDealSelected(Deal deal);

        void onDealMarkerSelected(Deal deal);
    }

    public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private Context context = null;

        public MapWindowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning an empty, non-null view makes the map show a blank info window, and
            // getInfoContents is then not consulted.
            return new View(context);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }
}
