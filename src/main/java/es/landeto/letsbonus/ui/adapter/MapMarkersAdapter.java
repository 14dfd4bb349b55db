/*
 * Keeps Google Map markers in step with a growing list of deals, grouping deals that share a
 * position under one pin. addElementsAsync and resetElements run the private addElements, which
 * records new positions and deals and emits a list of MarkerWrapper objects to the caller's
 * Subscriber on the main thread. paintMarkers is the method that takes such a list: it puts the
 * markers on the map, fills markerDeals and posts bus events. The lists locations, deals and
 * multipleDeals and the markerDeals map are shared state, and updateElementsOnAdapter keeps each
 * PositionDeals list complete as later batches arrive. selectMarker swaps pin icons and plays a
 * short bounce animation.
 */
package es.landeto.letsbonus.ui.adapter;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Deal;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapMarkersAdapter {
    private final static String TAG = MapMarkersAdapter.class.getSimpleName();
    private GoogleMap map;
    /**
     * Distinct positions seen across all batches since the last reset; addElements uses it to
     * decide which positions still need a marker.
     */
    private ArrayList<LatLng> locations;
    /**
     * Distinct deals across all batches, compared with contains; this is the list that
     * getDealsByLocation and updateElementsOnAdapter search.
     */
    private ArrayList<Deal> deals;
    /**
     * Marker set by selectMarker, switched back to the off icon when another is chosen; null after
     * a reset.
     */
    private Marker oldMarker;
    /**
     * Static but reassigned by every constructor call, so all instances share the icons of the
     * latest construction.
     */
    private static BitmapDescriptor imgOff;
    private static BitmapDescriptor imgOn;
    /**
     * Filled only by paintMarkers, one entry per marker it adds; its PositionDeals are separate
     * objects from those in multipleDeals, though built from the same deals.
     */
    private HashMap<Marker, PositionDeals> markerDeals;
    /**
     * One PositionDeals per new position, appended in addElements in the order positions first
     * appear; paintMarkers hands this list to the bottom pager.
     */
    private ArrayList<PositionDeals> multipleDeals;
    private boolean selectedTheClosest;

    public MapMarkersAdapter(GoogleMap map, GoogleMap.OnMarkerClickListener onMarkerClickListener) {
        this.map = map;
        locations = new ArrayList<>();
        deals = new ArrayList<>();
        markerDeals = new HashMap<>();
        multipleDeals = new ArrayList<>();
        imgOff = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_off);
        imgOn = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_on);
        map.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     * Clears the map and all tracked state, then rebuilds from dealList. When dealList is empty,
     * subs is never subscribed, so it receives no callbacks at all.
     */
    public void resetElements(final ArrayList<Deal> dealList, Subscriber subs) {
        if (map != null) {
            oldMarker = null;
            map.clear();
            deals.clear();
            locations.clear();
            multipleDeals.clear();
            // Replaced with a new map rather than cleared, so a map earlier returned by
            // getMarkerDeals keeps its old entries.
            markerDeals = new HashMap<>();

            if (!dealList.isEmpty()) {
                // Schedulers.immediate runs addElements on the calling thread; only the callbacks
                // to subs move to the main thread.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        Log.d(TAG, "resetElements--->" + String.valueOf(dealList.size()));
                        addElements(dealList, subscriber);
                    }
                }).subscribeOn(Schedulers.immediate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subs);
            }
        }
    }

    /**
     * Same pipeline as resetElements but without clearing, so positions already known get no
     * second marker.
     */
    public void addElementsAsync(final ArrayList<Deal> dealList, Subscriber subs) {
        if (map != null) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    Log.d(TAG, "addElementsAsync--->" + String.valueOf(dealList.size()));
                    addElements(dealList, subscriber);
                }
            }).subscribeOn(Schedulers.immediate())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subs);
        }
    }

    /**
     * Returns a fresh list on every call, so the groups built from it never share a list.
     */
    private ArrayList<Deal> getDealsByLocation(LatLng loc) {
        ArrayList<Deal> result = new ArrayList<>();

        for (Deal d : deals) {
            if (d.getPosition().equals(loc) && !result.contains(d)) {
                result.add(d);
            }
        }

        return result;
    }

    /**
     * Calls onStart, then onNext with the markers to add, then onCompleted; an exception along the
     * way goes to onError and the rest of that sequence is skipped.
     */
    private void addElements(ArrayList<Deal> dealList, Subscriber subs) {
        if (map != null) {
            ArrayList<LatLng> newLocations = new ArrayList<>();

            try {
                if (subs != null)
                    subs.onStart();

                for (Deal deal : dealList) {
                    // A position is new only if no earlier batch held it: with P known from a
                    // first batch, a second batch with deals at P and Q yields a marker only for
                    // Q.
                    if (!locations.contains(deal.getPosition())) {
                        locations.add(deal.getPosition());

                        if (!newLocations.contains(deal.getPosition()))
                            newLocations.add(deal.getPosition());
                    }

                    if (!deals.contains(deal))
                        deals.add(deal);
                }

                ArrayList<MarkerWrapper> resultToPaint = new ArrayList<>();
                MarkerOptions options;

                for (LatLng loc : newLocations) {
                    options = new MarkerOptions();
                    options.icon(imgOff);
                    options.position(loc);

                    resultToPaint.add(new MarkerWrapper(options, loc));
                    multipleDeals.add(new PositionDeals(getDealsByLocation(loc), loc));
                }

                if (subs != null)
                    subs.onNext(resultToPaint);

                // In the example above, the second batch's deal at P is appended to P's existing
                // groups here.
                updateElementsOnAdapter();

                Log.d(TAG, "location--->" + String.valueOf(locations.size()));
                Log.d(TAG, "newLocations--->" + String.valueOf(newLocations.size()));
                Log.d(TAG, "markerDeals--->" + String.valueOf(markerDeals.size()));

                if (subs != null)
                    subs.onCompleted();

            } catch (Exception e) {
                if (subs != null)
                    subs.onError(e);

                Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * For each group in markerDeals and in multipleDeals, appends any tracked deal at the same
     * location that the group lacks, so groups built from an earlier batch pick up deals from
     * later ones.
     */
    private void updateElementsOnAdapter() {
        for (PositionDeals p : markerDeals.values()) {

            for (Deal d : deals) {

                if (d.getPosition().equals(p.getLocation()) && !p.getDeals().contains(d)) {
                    p.getDeals().add(d);
                }
            }
        }

        for (PositionDeals p : multipleDeals) {

            for (Deal d : deals) {

                if (d.getPosition().equals(p.getLocation()) && !p.getDeals().contains(d)) {
                    p.getDeals().add(d);
                }
            }
        }
    }

    /**
     * Adds one off-icon marker per deal straight to the map, so deals sharing a position get
     * stacked markers, and records nothing in locations, deals or markerDeals.
     */
    public void addElements(ArrayList<Deal> dealList) {
        if (map != null) {
            for (Deal deal : dealList) {
                MarkerOptions options = new MarkerOptions();
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_off));
                options.position(deal.getPosition());
                map.addMarker(options);
            }

            Log.d(TAG, "addElements--->" + String.valueOf(dealList.size()));
        }
    }

    public void selectMarker(Marker marker) {
        // The bounce height depends on the camera zoom at the moment of selection.
        animateUpDown(marker, true, map.getCameraPosition().zoom);

        if (oldMarker != null) {
            oldMarker.setIcon(imgOff);
        }

        marker.setIcon(imgOn);
        oldMarker = marker;
        // A marker not added through paintMarkers has no entry, hence the null branch.
        if (markerDeals.get(marker) == null)
            Log.d(TAG, "SelectMarker--NULL->" + String.valueOf(markerDeals.get(marker)) + "--markerDeals:" + String.valueOf(markerDeals.size()));
        else
            Log.d(TAG, "SelectMarker--->" + String.valueOf(markerDeals.get(marker)));

        // Any explicit selection clears the closest-deal flag.
        setSelectedTheClosest(false);
    }

    /**
     * Produces values on the computation scheduler and moves the marker on the main thread. The
     * step currentZoom * multiplier reduces to 10^(-zoom/3.5) degrees, e.g. 0.0001 at zoom 14. The
     * loop emits running totals (one step, two, three) 50 ms apart until the total passes three
     * steps, and each emission shifts the marker's current latitude by that total. The up pass
     * then starts a down pass with the same zoom, which subtracts the same series and returns the
     * marker to its start; the info window shows after each pass.
     */
    private void animateUpDown(final Marker marker, final boolean isUp, final float currentZoom) {
        Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                int sleepInterval = 50;
                double multiplier = 1 / (currentZoom * Math.pow(10, (currentZoom / 3.5)));
                float value = 0;

                try {
                    do {
                        value += (currentZoom * multiplier);
                        subscriber.onNext(value);
                        Thread.sleep(sleepInterval);
                    } while (value <= (currentZoom * multiplier) * 3);

                    subscriber.onCompleted();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Float>() {
            @Override
            public void onCompleted() {
                marker.showInfoWindow();

                if (isUp) {
                    animateUpDown(marker, false, currentZoom);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Float aFloat) {
                LatLng position = marker.getPosition();

                if (isUp) {
                    marker.setPosition(new LatLng(position.latitude + aFloat, position.longitude));
                } else {
                    marker.setPosition(new LatLng(position.latitude - aFloat, position.longitude));
                }
            }
        });
    }

    /**
     * Selects the first marker in markerDeals whose group sits at the deal's position; when none
     * matches, only the flag is cleared.
     */
    public void selectMarker(Deal deal) {
        for (Marker m : markerDeals.keySet()) {
            if (markerDeals.get(m).getLocation().equals(deal.getPosition())) {
                selectMarker(m);
                break;
            }
        }

        setSelectedTheClosest(false);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<LatLng> getLocations() {
        return locations;
    }

    /**
     * Adds each wrapped marker to the map and records its deal group. It then posts, when markers
     * were added and selection is allowed, a select event for the first entry of markerDeals, a
     * HashMap whose iteration order does not follow insertion; always the full multipleDeals list
     * for the bottom pager; and either the group of the selected marker, null when none is
     * selected or mapped, or a request to center on the user and all deals.
     */
    public void paintMarkers(ArrayList<MarkerWrapper> markerWrappers, String currentVerticalId, boolean canSelectDealOnMap) {
        for (MarkerWrapper mw : markerWrappers) {
            markerDeals.put(map.addMarker(mw.getOptions()), new PositionDeals(getDealsByLocation(mw.getLocation()), mw.getLocation()));
        }

        if (!markerWrappers.isEmpty() && canSelectDealOnMap) {
            BusHelper.post(new BusEvents.EventSelectDealOnMap(currentVerticalId, markerDeals.entrySet().iterator().next().getValue(), true));
        }

        BusHelper.post(new BusEvents.EventPopulateBottomPager(getMultipleDeals(), currentVerticalId, true));

        if (canSelectDealOnMap == false)
            BusHelper.post(new BusEvents.EventSelectItemBottom(getMarkerDeals().get(oldMarker), currentVerticalId));
        else
            BusHelper.post(new BusEvents.EventCenterMapUserLocationAndDeal(currentVerticalId, deals));
    }

    public HashMap<Marker, PositionDeals> getMarkerDeals() {
        return markerDeals;
    }

    public boolean isEmpty() {
        return markerDeals.isEmpty();
    }

    public boolean isSelectedTheClosest() {
        return selectedTheClosest;
    }

    public ArrayList<PositionDeals> getMultipleDeals() {
        return multipleDeals;
    }

    public Marker getOldMarker() {
        return oldMarker;
    }

    public void setSelectedTheClosest(boolean selectedTheClosest) {
        this.selectedTheClosest = selectedTheClosest;
    }

    /**
     * Deals sharing one map position; equals and hashCode use only location, so two groups at the
     * same position are equal whatever deals they hold.
     */
    public class PositionDeals {
        private ArrayList<Deal> deals;
        private LatLng location;

        public PositionDeals(ArrayList<Deal> deals, LatLng location) {
            this.deals = deals;
            this.location = location;
        }

        public ArrayList<Deal> getDeals() {
            return deals;
        }

        public LatLng getLocation() {
            return location;
        }

        @Override
        public String toString() {
            return "PositionDeals{" +
                    "deals=" + deals.size() +
                    ", location=" + location +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PositionDeals that = (PositionDeals) o;

            // Equal when both locations are null or when location.equals holds.
            return !(location != null ? !location.equals(that.location) : that.location != null);

        }

        @Override
        public int hashCode() {
            return location != null ? location.hashCode() : 0;
        }
    }

    /**
     * Pairs marker options with their position so paintMarkers can look up the deals for a marker
     * before it is added to the map.
     */
    public class MarkerWrapper {
        MarkerOptions options;
        LatLng location;

        public MarkerWrapper(MarkerOptions options, LatLng location) {
            this.options = options;
            this.location = location;
        }

        public MarkerOptions getOptions() {
            return options;
        }

        public LatLng getLocation() {
            return location;
        }
    }
}
