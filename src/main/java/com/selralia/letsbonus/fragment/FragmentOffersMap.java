/*
 * Shows a set of offers as clustered markers on a map, with a category filter bar above it. Offers
 * arrive through newInstance or setOffers. buildInputPoints turns those with non-zero coordinates
 * into cluster input points. init runs on every resume, and after setOffers once the view exists:
 * it fetches the map, restores a saved camera and calls initClusterkraf to fit the camera and
 * build the clusterer. Camera target and zoom are captured in onDestroyView and
 * onSaveInstanceState and read back in onActivityCreated, so a rebuilt view reopens where it was
 * left.
 */
package com.selralia.letsbonus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityHome;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.custerkraf.LBMarkerOptionsChooser;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelSubCategory;
import com.selralia.letsbonus.util.MapUtils;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.util.ViewUtils;
import com.selralia.letsbonus.view.LBTextView;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.InfoWindowDownstreamAdapter;
import com.twotoasters.clusterkraf.InputPoint;
import com.twotoasters.clusterkraf.OnInfoWindowClickDownstreamListener;
import com.twotoasters.clusterkraf.Options;

import java.util.ArrayList;
import java.util.List;

public class FragmentOffersMap extends BaseFragment
        implements View.OnClickListener {

    public static final String TAG = FragmentOffersMap.class.getSimpleName();

    /**
     * Set in onAttach. bindViews and initClusterkraf dereference it without a null check, so both
     * need the fragment to be attached first.
     */
    private BaseActivity mActivity;
    private Options mOptions;

    /**
     * Replaced wholesale by newInstance or setOffers. The info-window click listener reads this
     * same field at click time, so after setOffers only tags found in the new offer list open a
     * detail screen.
     */
    private ModelOffers mModelOffers = new ModelOffers();

    private GoogleMap mMap;
    private RelativeLayout mLayoutHeader;
    private RelativeLayout mFilterCategory;
    private ModelCategory mModelCategory;
    private ModelSubCategory mModelSubCategory;
    /**
     * Passed to LBMarkerOptionsChooser and, as a string, to showOfferDetail.
     */
    private int mCurrentTypology;

    //restore map
    private double mLatitude;
    /**
     * Together with mLatitude and mZoom, this holds the camera to reopen at. A 0 in any of the
     * three is read as "no saved camera" by both init and initClusterkraf, so a target at latitude
     * 0 or longitude 0 is never restored.
     */
    private double mLongitude;
    private float mZoom;
    /**
     * True once a camera has been captured. init applies the saved camera only when this is set,
     * while initClusterkraf looks only at the three values.
     */
    private boolean isRestore;
    /**
     * Set by onCreateView and never reset. setOffers uses it to skip init while no view or map
     * exists yet.
     */
    private boolean isMapInitialized;
    /**
     * Rebuilt on every initClusterkraf pass from all current input points.
     */
    private LatLngBounds.Builder mBuilder;
    private LatLngBounds mBounds;
    public static final int ZOOM_MAP = 15;

    /**
     * Returning null from getInfoWindow makes the map keep its default frame and ask
     * getInfoContents for the inner view. One inflated view is reused for every marker, with its
     * title and snippet rewritten each time. If there is no activity at construction, the view
     * stays null and getInfoContents returns null, so the map shows its default contents.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private View mContentsView = null;

        public CustomInfoWindowAdapter() {
            if (getActivity() != null) {
                mContentsView = getActivity().getLayoutInflater().inflate(
                        R.layout.simple_info_window_item, null);
            }
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (mContentsView != null) {
                TextView mTextViewSale = (TextView) mContentsView.findViewById(R.id.textViewSimpleInfoWindowSale);
                TextView mTextViewTitle = (TextView) mContentsView.findViewById(R.id.textViewSimpleInfoWindowTitle);

                mTextViewTitle.setText(marker.getTitle());
                mTextViewSale.setText(marker.getSnippet());
            }
            return mContentsView;
        }
    }

    /**
     * Same single reused view as CustomInfoWindowAdapter, in the Clusterkraf downstream form that
     * also receives the ClusterPoint. That ClusterPoint is not read here.
     */
    private class CustomInfoWindowAdapterCluster implements InfoWindowDownstreamAdapter {

        private View mContentsView = null;

        public CustomInfoWindowAdapterCluster() {
            if (getActivity() != null) {
                mContentsView = getActivity().getLayoutInflater().inflate(
                        R.layout.simple_info_window_item, null);
            }
        }

        @Override
        public View getInfoWindow(Marker marker, ClusterPoint clusterPoint) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker, ClusterPoint clusterPoint) {
            if (mContentsView != null) {
                TextView mTextViewSale = (TextView) mContentsView.findViewById(R.id.textViewSimpleInfoWindowSale);
                TextView mTextViewTitle = (TextView) mContentsView.findViewById(R.id.textViewSimpleInfoWindowTitle);

                mTextViewTitle.setText(marker.getTitle());
                mTextViewSale.setText(marker.getSnippet());
            }
            return mContentsView;
        }
    }

//  Cluster
    Clusterkraf clusterkraf;
    /**
     * Holds one point per offer that has coordinates. It is an ArrayList from the start and is
     * replaced only by buildInputPoints. When it is empty, initClusterkraf does nothing, so there
     * is no camera fit and no clusterer.
     */
    List<InputPoint> inputPoints = new ArrayList<InputPoint>();
    ObscuredSharedPreferences mPrefs;

    /**
     * Offer data and filter are written straight into the new instance's fields; the arguments
     * Bundle it attaches is empty.
     */
    public static FragmentOffersMap newInstance(int categorySelectedMenuDrawer,
                                                ModelOffers modelOffers, ModelCategory modelCategory,
                                                int currentTypology, ModelSubCategory subcategory) {
        FragmentOffersMap fragment = new FragmentOffersMap();
        Bundle arguments = new Bundle();
        fragment.mModelOffers = modelOffers;
        fragment.mCurrentTypology = currentTypology;
        fragment.mModelCategory = modelCategory;
        fragment.mModelSubCategory = subcategory;
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Runs only when there is a map and at least one input point. It configures Options with the
     * marker chooser, the cluster distance and the click listener. Then it picks the camera,
     * either the saved values or a fit of all points, and finally creates the Clusterkraf, which
     * places the markers on mMap.
     */
    @SuppressLint("NewApi")
    private void initClusterkraf() {
        if (mMap != null && inputPoints != null && inputPoints.size() > 0) {
            mOptions = new Options();
            mOptions.setMarkerOptionsChooser(new LBMarkerOptionsChooser(getActivity(), mCurrentTypology));
            // Points closer than 75 screen pixels at the current zoom are merged into one cluster
            // marker.
            mOptions.setPixelDistanceToJoinCluster(75);

            mOptions.setOnInfoWindowClickDownstreamListener(new OnInfoWindowClickDownstreamListener() {

                @Override
                public boolean onInfoWindowClick(Marker marker,
                                                 ClusterPoint clusterPoint) {
                    // For a tapped marker, every point in its cluster whose tag is a current offer
                    // triggers showOfferDetail. A cluster holding three known offers therefore
                    // calls it three times, in offset order. Both branches return true, so the
                    // click counts as handled.
                    if (clusterPoint != null) {
                        for (int i = 0; i < clusterPoint.size(); i++) {
                            // The tags are the ModelOffer objects attached in buildInputPoints.
                            // contains() compares against the live mModelOffers list, so tags from
                            // an older list are skipped.
                            if (mModelOffers.getOffers().contains(
                                    clusterPoint.getPointAtOffset(i).getTag())) {
                                ModelOffer offer = (ModelOffer) clusterPoint
                                        .getPointAtOffset(i).getTag();
                                // The ids are turned into strings by concatenating them with "".
                                mActivity.showOfferDetail(
                                        offer.getId() + "", mCurrentTypology + "",
                                        offer.getIcon(), false, false,
                                        offer.isSkuproduct());
                            }
                        }
                        return true;
                    } else {
                        return true;
                    }
                }
            });

            // The bounds cover every input point. A single point gives zero-size bounds centred on
            // it, which the fit below then zooms into.
            mBuilder = LatLngBounds.builder();
            for (final InputPoint marker : inputPoints) {
                mBuilder.include(marker.getMapPosition());
            }
            mBounds = mBuilder.build();

            // A saved camera wins only when zoom, latitude and longitude are all non-zero. In that
            // case the bounds fit is skipped entirely.
            if (mZoom > 0 && mLatitude != 0 && mLongitude != 0) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        mLatitude, mLongitude), mZoom));
                Log.w(TAG, "::initClusterkraf moveCamera com zoom " + mZoom + " en " + mLatitude + "," + mLongitude);
            } else {
                try {
                    int width = 0;
                    int height = 0;
                    // From API 13 on, the size comes from Display.getSize and the status bar
                    // height is subtracted. Older devices use the deprecated getWidth and
                    // getHeight, with nothing subtracted.
                    if(Build.VERSION.SDK_INT >= 13) {
                        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);

                        width = size.x;
                        height = size.y - ViewUtils.getStatusBarHeight(mActivity);
                    } else {
                        Display display = mActivity.getWindowManager().getDefaultDisplay();
                        width = display.getWidth();
                        height = display.getHeight();
                    }

                    // The explicit width and height let the bounds be fitted without waiting for
                    // layout. Example: screen 1920 and status bar 75 give 1845, and 1845 - header
                    // 150 = 1695 px passed here. The padding of 50 px keeps edge markers inside
                    // the view.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            mBounds,
                            width,
                            height - mLayoutHeader.getHeight(),
                            50));
                    // The zoom is read back after the fit because newLatLngBounds chooses it.
                    float zoom = mMap.getCameraPosition().zoom;
                    Log.w(TAG, "::initClusterkraf moveCamera con newLatLngBounds = " + mBounds.toString() + " zoom="+zoom);

                    // Don't stay zoomed out further than this level
                    if (zoom < 3.4f) {
                        // Keeps the current bearing and tilt and recentres on the bounds. Example:
                        // offers spread so widely that the fit lands at zoom 2.1 are animated to
                        // zoom 3.4 around the bounds centre, and some edge markers may then lie
                        // off screen.
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(mBounds.getCenter())
                                .zoom(3.4f)
                                .bearing(mMap.getCameraPosition().bearing)
                                .tilt(mMap.getCameraPosition().tilt)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                } catch (IllegalStateException e) {
                    // A failed camera move is only logged: the camera stays where it was, and the
                    // Clusterkraf below is still created.
                    Log.e(TAG, "IllegalStateException: " + e.getMessage());
                }
            }
            // The raw ArrayList cast matches the constructor's parameter type. inputPoints is
            // always an ArrayList.
            clusterkraf = new Clusterkraf(mMap, mOptions, (ArrayList) inputPoints);
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        }
    }

    /**
     * Replaces the list instead of appending to it. Offers with latitude or longitude exactly 0
     * are left out; for example, 10 offers of which 2 have latitude 0 give 8 points. Each point
     * carries its ModelOffer as a tag, which the click listener reads back.
     */
    private void buildInputPoints() {
        inputPoints = new ArrayList<InputPoint>();
        for (ModelOffer model : mModelOffers.getOffers()) {
            if (model.getLatitude() != 0 && model.getLongitude() != 0) {
                final InputPoint ip = new InputPoint(
                        new LatLng(model.getLatitude(), model.getLongitude()),
                        model);

                inputPoints.add(ip);
            }
        }

        Log.w(TAG, "::buildInputPoints: a\ufffdadido " + mModelOffers.getOffers().size() + " ofertas y " + inputPoints.size() + " con coordenadas");
    }

    /**
     * Uses the same non-zero test as buildInputPoints and stops at the first match. It returns
     * false for an empty list.
     */
    public boolean hasOffersWithLocations(){
        boolean res = false;

        for (ModelOffer model : mModelOffers.getOffers()) {
            if (model.getLatitude() != 0 && model.getLongitude() != 0) {
                res = true;
                break;
            }
        }

        return res;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) activity;
        Log.w(TAG, "onAttach");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Target and zoom come from the live camera when there is one; otherwise the values held
        // in the fields, set in onDestroyView or from restored state, are saved.
        double mapLatitude = mLatitude;
        double mapLongitude = mLongitude;
        float mapZoom = mZoom;
        boolean mapRestore = isRestore;
        // Whenever a live camera exists, mapRestore is saved as true.
        if (mMap != null && mMap.getCameraPosition() != null) {
            mapLatitude = mMap.getCameraPosition().target.latitude;
            mapLongitude = mMap.getCameraPosition().target.longitude;
            mapZoom = mMap.getCameraPosition().zoom;
            mapRestore = true;
        }
        outState.putDouble("mapLatitude", mapLatitude);
        outState.putDouble("mapLongitude", mapLongitude);
        outState.putFloat("mapZoom", mapZoom);
        outState.putBoolean("mapRestore", mapRestore);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment gets a Bundle here. Otherwise the fields keep what
        // onDestroyView stored, since the same instance outlives its view.
        if (savedInstanceState != null) {
            mLatitude = savedInstanceState.getDouble("mapLatitude");
            mLongitude = savedInstanceState.getDouble("mapLongitude");
            mZoom = savedInstanceState.getFloat("mapZoom");
            isRestore = savedInstanceState.getBoolean("mapRestore");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vw = inflater.inflate(R.layout.fragment_offers_map, container, false);
        // Must run before the map work because it sets mLayoutHeader, whose height initClusterkraf
        // subtracts.
        bindViews(vw, PROPERTIES.SEARCH_OFFER);

        // Prepares the maps library so CameraUpdateFactory can be used before the map first draws.
        MapsInitializer.initialize(getActivity());

        isMapInitialized = true;
        mFilterCategory = (RelativeLayout) vw.findViewById(R.id.filterCategoryMap);
        // getMap returns null when the map is not available. That case is only logged, and init
        // fetches the map again later.
        mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.layout__fragment_offers_map)).getMap();

        if (mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(false);
            // Reserves 50 px at the top of the map, so camera centring and control placement use
            // the area below it.
            mMap.setPadding(0, 50, 0, 0);
        } else {
            Log.e(TAG, "Mapa nulo");
        }

        setFilterCategory(mModelCategory, mModelSubCategory);
        ((Button) mFilterCategory.findViewById(R.id.buttonCloseFilterMap))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Closing the filter asks ActivityHome to filter with 0, 0. It then clears
                        // mModelCategory so that setFilterCategory(null, null) takes its hiding
                        // branch.
                        if (mActivity != null && mActivity instanceof ActivityHome) {
                            ((ActivityHome) mActivity).Filtrar(0, 0);
                        }
                        mModelCategory = null;
                        setFilterCategory(null, null);
                    }
                });

        return vw;
    }

    /**
     * Order matters: the points are rebuilt first, so initClusterkraf sees the current offers, and
     * a saved camera is applied before it, so its own restore check agrees with it.
     */
    private void init() {

        buildInputPoints();
        mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.layout__fragment_offers_map)).getMap();
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            // The saved camera is applied only when isRestore is set and all three values are
            // non-zero.
            if (isRestore && mMap != null && mLongitude != 0 && mLatitude != 0 && mZoom != 0) {
                Location l = new Location("gps");
                l.setLongitude(mLongitude);
                l.setLatitude(mLatitude);

                MapUtils.centerMapOnLocationWithoutAnimate(mMap, l, mZoom);
                Log.w(TAG, "::init centerMapOnLocationWithoutAnimate:" + mZoom + " loc=" + l.toString());
            }

            initClusterkraf();
        }

        if (mActivity instanceof ActivityHome) {
            ((ActivityHome) mActivity).hideTabBar();
            ((ActivityHome) mActivity).showTabBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null && mActivity instanceof ActivityHome) {
            ((ActivityHome) mActivity).showTabBar();
        }

        // Clears the previous clusterer's markers before init creates a new one over the same map.
        if (clusterkraf != null) {
            clusterkraf.clear();
        }
        init();
    }

    /**
     * Stores the new offers and filter and rebuilds the points. If the view already exists, init
     * runs at once and rebuilds the points again. Before that, the next onResume picks the new
     * data up through init.
     */
    public void setOffers(ModelOffers offers, int currentTypology, ModelCategory category, ModelSubCategory subcategory) {
        mModelOffers = offers;
        mCurrentTypology = currentTypology;
        mModelCategory = category;
        mModelSubCategory = subcategory;
        setFilterCategory(mModelCategory, mModelSubCategory);
        buildInputPoints();

        if(clusterkraf != null) {
            clusterkraf.clear();
        }

        if(isMapInitialized) {
            init();
        }
    }

    /**
     * Shows the bar when the view exists and the category id is not "all". The title is the
     * subcategory name unless the subcategory is null or has id "0", in which case the category
     * name is used. The hiding branch acts only when the stored mModelCategory is null or "all".
     * So setFilterCategory(null, null) while a real category is stored leaves the bar as it is.
     */
    public void setFilterCategory(ModelCategory category, ModelSubCategory subcategory) {
        if (mFilterCategory != null && category != null
                && !category.getId().equals("all")) {
            mModelCategory = category;
            mModelSubCategory = subcategory;
            if (subcategory != null
                    && !subcategory.getId().equals("0")) {
                ((LBTextView) mFilterCategory
                        .findViewById(R.id.textViewFilterTitleMap))
                        .setText(subcategory.getName());
            } else {
                ((LBTextView) mFilterCategory
                        .findViewById(R.id.textViewFilterTitleMap))
                        .setText(category.getName());
            }
            mFilterCategory.setVisibility(View.VISIBLE);
        } else {
            if (mFilterCategory != null
                    && ((mModelCategory != null && mModelCategory.getId()
                    .equals("all")) || mModelCategory == null)) {
                ((LBTextView) mFilterCategory
                        .findViewById(R.id.textViewFilterTitleMap))
                        .setText(null);
                mFilterCategory.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindViews(View parent, PROPERTIES property) {
        // Always passes SEARCH_OFFER, whatever property was given.
        super.bindViews(parent, PROPERTIES.SEARCH_OFFER);
        // In multi-pane layouts the buttons are hidden unless the host is ActivityHome.
        if (mActivity.isMultiPane() && !(mActivity instanceof ActivityHome)) {
            hideButtons();
        }
        mLayoutHeader = (RelativeLayout) parent.findViewById(R.id.header);
        setHeaderClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof ActivityHome) {
                    mActivity.showCitySelection();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Captures the camera before the view goes, so the next init and onSaveInstanceState can
        // restore it.
        if (mMap != null && mMap.getCameraPosition() != null) {
            this.mLatitude  = mMap.getCameraPosition().target.latitude;
            this.mLongitude = mMap.getCameraPosition().target.longitude;
            this.mZoom = mMap.getCameraPosition().zoom;
            this.isRestore = true;
        }

        try {
            // Removes the child map fragment. Any exception from the lookup or the commit is
            // printed and swallowed, so teardown still finishes.
            Fragment fragment = (getChildFragmentManager().findFragmentById(R.id.layout__fragment_offers_map));
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
