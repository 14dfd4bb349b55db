/*
 * Shows deals as map markers through a ClusterManager whose renderer never groups them, and keeps
 * one marker highlighted with the "on" pin. resetElements and addElements hand deals to the
 * manager and call cluster(). The renderer records each deal's marker in dealMapMarker and sets
 * its pin. It also counts down counterMarker so that the first deal of a reset is selected through
 * selectMarker. Marker clicks pass through MyMarkersManager, which swaps the pin icons, and then
 * reach the cluster item listener, which stores clickedClusterItem for MyCustomAdapterForItems to
 * draw the info window from. The dropPin methods animate a marker's anchor with Handler callbacks
 * on the thread that created the Handler.
 */
package es.landeto.letsbonus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.Interface.MapMovementListener;
import es.landeto.letsbonus.ui.animation.interpolators.LatLngInterpolator;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.UtilsColor;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter class for the Cluster Manager
 */
public class OffersMapAdapter implements ClusterManager.OnClusterClickListener<Deal> ,
        ClusterManager.OnClusterInfoWindowClickListener<Deal>,
        ClusterManager.OnClusterItemClickListener<Deal>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Deal>{


    /**
     * Returning true marks the cluster click as consumed, so the map skips its default handling.
     * Because shouldRenderAsCluster always returns false, the renderer draws no cluster markers
     * for this to fire on.
     */
    @Override
    public boolean onClusterClick(Cluster<Deal> cluster) {
        String TAG = OffersMapAdapter.class.getSimpleName();
        Log.d(TAG, "onClusterClick");
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Deal> cluster) {
        String TAG = OffersMapAdapter.class.getSimpleName();
        Log.d(TAG, "onClusterInfoWindowClick");

    }

    /**
     * Only logs. The constructor later registers an anonymous item-click listener in this same
     * slot.
     */
    @Override
    public boolean onClusterItemClick(Deal item) {
        String TAG = OffersMapAdapter.class.getSimpleName();
        Log.d(TAG, "onClusterItemClick");
        return  false;
    }

    @Override
    public void onClusterItemInfoWindowClick(Deal item) {
        String TAG = OffersMapAdapter.class.getSimpleName();
        Log.d(TAG, "onClusterItemInfoWindowClick");
    }

    // Instance variables
    private static final String TAG = OffersMapAdapter.class.getSimpleName();
    ClusterManager<Deal> mClusterManager;
    Activity context;
    /**
     * Marker now showing the "on" pin, which onMarkerClick turns back to "off" before highlighting
     * the clicked one. It is null after resetElements until the renderer assigns the first marker
     * it draws.
     */
    private Marker markerOldClicked;
    private Deal selectedDeal;
    /**
     * Lookup from deal to its current marker, filled by the renderer and used by selectMarker. An
     * entry is overwritten when a deal's marker is rendered again, and the map is emptied on
     * reset.
     */
    private HashMap<Deal, Marker> dealMapMarker = new HashMap<Deal, Marker>();
    OnAdapterInteractionListener offersListenerCallback;
    private final MapMovementListener mapMovementListener;

    /**
     * Renders still to come before the reset's first deal is selected. resetElements sets it to
     * size - 1 and each render decrements it after checking, so with 3 deals the check sees 2, 1,
     * then 0 and selects on the third render.
     */
    private int counterMarker;


    /**
     * Creates the adapter and wires the cluster manager, renderer and click listeners to the map.
     */
    public OffersMapAdapter(final Activity context, OnAdapterInteractionListener fragment, GoogleMap googleMap, MapMovementListener mapMovementListener) {
        this.context = context;
        this.mapMovementListener = mapMovementListener;
        // Giving the manager MyMarkersManager means every marker click, including the ones
        // selectMarker simulates, goes through its icon swap before the cluster listeners run.
        mClusterManager = new ClusterManager<Deal>(context, googleMap, new MyMarkersManager(googleMap));
        mClusterManager.setRenderer(new MyItemRenderer(context, googleMap, mClusterManager));
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        // This is registered after the setters above, so it takes the item-click slot. It keeps
        // the deal for the info window, then notifies the fragment.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Deal>() {
            @Override
            public boolean onClusterItemClick(Deal myItem) {
                clickedClusterItem = myItem;
                offersListenerCallback.onAdapterDealMarkerClicked(clickedClusterItem);
                // Returning false lets the map carry on with its default marker behaviour of
                // opening the info window and centering the camera.
                return false;
            }
        });
        try {
            offersListenerCallback = fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    public ClusterManager<Deal> getmClusterManager() {
        return mClusterManager;
    }

    /**
     * Simulates a click on the deal's marker, which swaps the pins and triggers
     * onAdapterDealMarkerClicked, then asks the movement listener to center on the deal. A deal
     * without a rendered marker only gets the camera move.
     */
    public void selectMarker(Deal deal) {
        Log.d(TAG, "selectMarker");
        if (dealMapMarker.get(deal) != null ) {

            getmClusterManager().getMarkerManager().onMarkerClick(dealMapMarker.get(deal));
        }

        if (mapMovementListener != null) {
            mapMovementListener.moveCamToDeal(deal);
        }
    }


    /**
     * Adapter custom Marker Manager to be able to execute our animations.
     */
    private class MyMarkersManager extends MarkerManager {
        int countRepeat = 2;
        int repeat = 0;

        public MyMarkersManager(GoogleMap map) {
            super(map);
            this.map = map;
        }

        private boolean isAnimating;
        private LatLngInterpolator mLatLngInterpolator = new LatLngInterpolator.Linear();
        private final GoogleMap map;

        @Override
        public boolean onMarkerClick(Marker marker) {
            // While isAnimating is true the click is reported as consumed, with no icon change and
            // no listener call.
            if (isAnimating)
                return true;//If isAnimating return true, it means that onMarkerclick is consumed.

            Log.d(TAG, "onMarkerClick");
            // Needs markerOldClicked to be set. The renderer assigns the first drawn marker, so a
            // click reaching here before any render has no previous marker to turn off.
            markerOldClicked.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_off));
            markerOldClicked = marker;
            markerOldClicked.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_on));
            Log.d(TAG, "Zoom Map:" + map.getCameraPosition().zoom);

            repeat = 0;
            countRepeat = 0;

            // Chains two reversals. When the first animation ends, the clicked marker is animated
            // in the opposite direction. When the second ends, the marker that the finishing
            // animation moved is reversed again. After that, countRepeat stays at 2 and nothing
            // more runs.
            OffersMapAdapter.MarkerAnimationListener dropCallBack = new OffersMapAdapter.MarkerAnimationListener() {
                @Override
                public void animationEnds(boolean dir, Marker otherMarker) {
                    if (countRepeat == 0) {
                        animateMarker(marker, !dir, this);
                        countRepeat++;
                    } else if (countRepeat == 1) {
                        animateMarker(otherMarker, !dir, this);
                        countRepeat++;
                    }


                }
            };

            // The base MarkerManager passes the click on to the listener of the marker's
            // collection, which is how ClusterManager's item listener is reached.
            return super.onMarkerClick(marker);
        }

        /**
         * Moves the marker 15px up or down on screen and notifies the listener when done.
         *
         * @param marker   The marker to move.
         * @param upORDown True to move it up, false to move it down.
         * @param listener Notified when the movement ends.
         */
        private void animateMarker(final Marker marker, final boolean upORDown, final OffersMapAdapter.MarkerAnimationListener listener) {
            // The marker's screen point is shifted 15 px vertically, up when upORDown is true
            // because screen y grows downward, and converted back to a LatLng. Each frame blends
            // from the marker's position (t = 0) toward that shifted point (t = 1), using the
            // projection captured once at the start.
            final LatLng target = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final Projection proj = map.getProjection();
            final Point startPoint = proj.toScreenLocation(target);
            startPoint.y = upORDown ? startPoint.y - 15 : startPoint.y + 15;
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final Interpolator interpolator = new AccelerateInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Progress is elapsed/10000 passed through AccelerateInterpolator, which
                    // squares it. At 5000 ms, 0.5 becomes 0.25, so the marker is a quarter of the
                    // way. The loop ends once t reaches 1, after 10 s.
                    float t = interpolator.getInterpolation((float) elapsed / 10000);
                    double lng = t * startLatLng.longitude + (1 - t) * target.longitude;
                    double lat = t * startLatLng.latitude + (1 - t) * target.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    if (t < 1.0) {
                        handler.postDelayed(this, (long) t);
                    } else {
                        listener.animationEnds(upORDown, marker);
                    }
                }
            });
        }

    }

    /**
     * Vertical anchor shared by the up and down phases. Two bounces running at once would both
     * write this one field.
     */
    private float anchorY;

    /**
     * Starts the pin bounce effect on the given marker.
     * @param marker  The marker affected.
     */
    private void dropPinEffect(final Marker marker) {
        dropPinEffectUp(marker);

    }


    /**
     * Mark making effect Up
     * @param marker
     */
    private void dropPinEffectUp(final Marker marker){
        // Anchors the marker at its bottom center and opens its info window. Each frame then
        // raises anchorY, which lifts the icon above its point, until it reaches 1 or 900 ms have
        // passed.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 300;
        anchorY = 0.5f;
        marker.setAnchor(0.5f, 1.0f);
        marker.showInfoWindow();

        final Interpolator interpolator = new AccelerateInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / ((float) duration);
                // Calculate t for bounce based on elapsed time

                if(t < 3.0f && anchorY < 1.0f ){
                    // The step added is t squared. At 150 ms, t is 0.5, so 0.25 is added to
                    // anchorY.
                    anchorY = anchorY + interpolator.getInterpolation(t);

                    Log.d(TAG, "AnimationPin-t-up>" + anchorY);

                    marker.setAnchor(0.5f, anchorY);
                    // Repeat till progress is complete.
                    handler.postDelayed(this, 15);
                }else{
                    // Adds 0.5 on top of the current value, so the down phase starts at 1.5 or
                    // more and its loop condition, anchorY >= 1, holds on its first frame.
                    anchorY = Math.max(anchorY + 0.5f, 0);
                    Log.d(TAG, "AnimationPin-Ends");
                    dropPinEffectDown(marker);
                }
            }
        });
    }


    /**
     * Mark making effect Down
     * @param marker
     */
    private void dropPinEffectDown(final Marker marker){
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 300;
        // Each frame lowers anchorY by t squared while it stays at or above 1, stopping after at
        // most 900 ms. It then puts the field back to 0.5, while the marker keeps the last anchor
        // set in the loop.
        marker.setAnchor(0.5f, 1.0f);

        final Interpolator interpolator = new AccelerateInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / ((float) duration);
                // Calculate t for bounce based on elapsed time

                if(t < 3.0f && anchorY >= 1.0f){
                    anchorY = anchorY - interpolator.getInterpolation(t);
                    Log.d(TAG, "AnimationPin-t-up>" + anchorY);

                    marker.setAnchor(0.5f, anchorY);
                    // Repeat till progress is complete.
                    handler.postDelayed(this, 15);
                }else{
                    anchorY = 0.5f;
                    Log.d(TAG, "AnimationPin-Ends");

                }
            }
        });
    }

    /**
     * Moves the anchor linearly from 0 toward 0.5 over 500 ms, at one step per 15 ms. t is capped
     * at 0.5, and the frame that reaches the cap ends the loop without setting it.
     */
    private void dropPinEffectTestDown(final Marker marker) {
        Log.d(TAG, "AnimationPin-Starts");
        // Handler allows us to repeat a code block after a specified delay
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Calculate t
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / ((float) 1000);

                // Calculate t for bounce
                t = 0 + interpolator.getInterpolation(t);
                t = Math.min(t, 0.5f);

                Log.d(TAG, "AnimationPin-t-down>" + t);
                if (t < 0.5f) {
                    marker.setAnchor(0.5f, t);
                    // Repeat till progress is complete.
                    handler.postDelayed(this, 15);
                } else {
                    Log.d(TAG, "AnimationPin-Ends");
                }
            }
        });
    }

    /**
     * Custom Renderer to be able to set icons and functions when clicked.
     */
    private class MyItemRenderer extends DefaultClusterRenderer<Deal> {


        int countRepeat = 2;
        int repeat = 0;

        private final GoogleMap map;

        public MyItemRenderer(Context context, GoogleMap map, ClusterManager<Deal> clusterManager) {
            super(context, map, clusterManager);
            this.map = map;

        }

        /**
         * Runs for each deal marker drawn. The first marker drawn becomes markerOldClicked, the
         * deal-to-marker entry is stored, and the pin follows the deal's isSelected flag.
         */
        @Override
        protected void onClusterItemRendered(Deal clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);

            if (markerOldClicked == null) {
                markerOldClicked = marker;
            }

            dealMapMarker.put(clusterItem, marker);

            if (!clusterItem.isSelected()) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_off));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_on));
            }

            // Selects only when counterMarker is exactly 0, which happens on the last render after
            // a reset. Once past zero the counter goes negative, so renders from later adds or
            // camera changes do not reselect.
            if ((selectedDeal != null) && (counterMarker == 0)) {
                // Select the deal once the last marker has been rendered
                selectMarker(selectedDeal);
            }

            counterMarker--;

            Log.d(TAG , "onClusterItemRendered");

        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<Deal> cluster) {
            return false;
        }

    }

    /**
     * Interface to define what to do on Marker animations ends
     */
    private interface MarkerAnimationListener {
        /**
         * dir is the direction of the animation that just finished, and otherMarker is the marker
         * it moved.
         */
        void animationEnds(boolean dir, Marker otherMarker);
    }


    private void setSelected(ArrayList<Deal> deals) {
    }

    /**
     * Replaces the deals shown on the map and selects the first one.
     *
     * @param deals
     */
    public void resetElements(ArrayList<Deal> deals) {
        // The highlight and the marker lookup are cleared before the items are replaced, so the
        // markers drawn next rebuild both.
        markerOldClicked = null;
        dealMapMarker.clear();
        mClusterManager.clearItems();
        mClusterManager.addItems(deals);


        // An empty or null list leaves counterMarker and selectedDeal at their previous values.
        if ((deals != null) && (!deals.isEmpty())) {
            counterMarker = deals.size()-1;
            this.selectedDeal = deals.get(0);
        }
        // Triggers rendering, which calls onClusterItemRendered once per deal and ends in the
        // first deal's selection.
        mClusterManager.cluster();
        Log.d(TAG, "resetElements");


    }

    /**
     * It adds the list of Deals
     *
     * @param dealsList
     */
    public void addElements(ArrayList<Deal> dealsList) {
        // counterMarker is not changed here, so adding deals never triggers selectMarker again.
        mClusterManager.addItems(dealsList);

        mClusterManager.cluster();
        Log.d(TAG, "addElements");
    }


    public void addElement(Deal deal) {
        Log.d(TAG, "addElement");


    }


    /**
     * It adds a single Deal
     *
     * @param deal
     */
    public void updateElement(Deal deal) {

        // Unlike the methods above, this does not call cluster(), so the new deal is drawn only at
        // the next clustering.
        mClusterManager.addItem(deal);

    }




    public class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {
        /**
         * The view is inflated once per instance and refilled for every window shown.
         */
        private View myContentsView = context.getLayoutInflater().inflate(R.layout.item_map_marker_detail, null);
        private ImageView imageView = (ImageView) myContentsView.findViewById(R.id.item_map_marker_detail_image);
        private TextView descriptionTextView = (TextView) myContentsView.findViewById(R.id.item_map_marker_detail_description);
        private TextView oldPriceTextView = (TextView) myContentsView.findViewById(R.id.item_map_marker_detail_old_price);
        private TextView priceTextView = (TextView) myContentsView.findViewById(R.id.item_map_marker_detail_price);

        MyCustomAdapterForItems() {
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is fine because getInfoWindow always returns a view, and the map
            // uses that view as the whole window.
            return null;
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(UtilsColor.placeHolderColor());

            // Content comes from clickedClusterItem, not from the marker argument, so it shows
            // whichever deal the item-click listener stored last. That field must be set before a
            // window opens.
            Glide.with(context).load(clickedClusterItem.getImageUrl()).placeholder(R.drawable.deals_background).error(R.drawable.deals_background).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    BMLog.e("Error Loading image");
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The map draws an info window as a static image, so the window is reopened
                    // once a picture arrives from outside the memory cache to redraw it. Returning
                    // false lets Glide put the image into imageView.
                    if (!isFromMemoryCache && marker != null && marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    }
                    return false;
                }
            }).into(imageView);

            // The formatted discount comes before the description and only that prefix is colored.
            // For example, a 4-character discount string gets a span over indexes 0 to 4.
            String price = UtilsFormat.getDiscountWithFormat(clickedClusterItem.getDiscount());
            String description = clickedClusterItem.getShortDescription();
            SpannableString spannableString = new SpannableString(price + description);
            int colorPrice = context.getResources().getColor(R.color.lb_red_button_primary);
            spannableString.setSpan(new ForegroundColorSpan(colorPrice), 0, price.length(), 0);
            descriptionTextView.setText(spannableString);

            // The old price is derived from the current price and the discount, then formatted.
            String oldPriceStr = UtilsFormat.showPrice(UtilsFormat.getOldPrice(clickedClusterItem.getPriceWithCurrency(), clickedClusterItem.getDiscount()));
            oldPriceTextView.setText(oldPriceStr);
            // This adds strike-through to the view's existing paint flags.
            oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            priceTextView.setText(UtilsFormat.showPrice(clickedClusterItem.getPriceWithCurrency()));

            return myContentsView;
        }

    }

    /**
     * Set by the anonymous item-click listener in the constructor and read by the info window
     * adapter.
     */
    Deal clickedClusterItem;

    /**
     * Only onAdapterDealMarkerClicked is called from this class.
     */
    public interface OnAdapterInteractionListener {
        void onAdapterDealSelected(Deal deal);
        void onAdapterDealMarkerClicked(Deal clickedClusterItem);
    }
}
