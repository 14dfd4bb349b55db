/*
 * Defines the message types that screens exchange through the shared Otto bus wrapped by
 * BusHelper. Each nested class extends Event. The poster builds an instance, and Otto hands it to
 * the subscribers registered for that event's class, so every class here is its own message kind.
 * Classes with no fields are pure signals: show or hide requests for the map, bubbles, bottom
 * pager, shadows and profile. The rest carry what a subscriber needs, usually a vertical id plus
 * deals or a category. No payload field has a setter, so the references an event carries stay
 * fixed once it is posted.
 */
package es.landeto.letsbonus.bus;

import android.view.View;

import es.landeto.letsbonus.modelApiOld.data.Category;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.adapter.MapMarkersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Classes nested in an interface are implicitly public and static, so any code can write new
 * BusEvents.EventShowMap(true) without an outer instance.
 */
public interface BusEvents {

    /**
     * One class covers both states: subscribers read the single flag through isShown instead of
     * listening for separate show and hide events.
     */
    public class EventShowMap extends Event {
        private final boolean shown;

        public EventShowMap(boolean shown) {
            this.shown = shown;
        }

        public boolean isShown() {
            return shown;
        }
    }

    /**
     * Bundles a list, a click listener and one Category, so a single post hands the receiver all
     * three at once.
     */
    public class EventSetCategoriesToView extends Event {

        /**
         * Raw List, so elements come back as Object and subscribers must cast them. The caller's
         * list reference is stored as given, so later changes to that list are visible to whoever
         * holds the event.
         */
        private final List categories;
        private final View.OnClickListener listener;
        private final Category category;

        public EventSetCategoriesToView(List categories, View.OnClickListener listener, Category category) {
            this.categories = categories;
            this.listener = listener;
            this.category = category;
        }

        public List getCategories() {
            return categories;
        }

        public Category getCategory() {
            return category;
        }

        public View.OnClickListener getListener() {
            return listener;
        }
    }

    public class EventHideProfile extends Event {
    }

    public class EventShowProfile extends Event {
    }

    /**
     * Pairs the chosen Category with a vertical id. The fields are not final, but with no setters
     * they keep their constructor values.
     */
    public class EventSelectCategory extends Event {

        private Category category;
        private String verticalId;

        public EventSelectCategory(Category category, String verticalId) {
            this.category = category;
            this.verticalId = verticalId;
        }

        public Category getCategory() {
            return category;
        }

        public String getVerticalId() {
            return verticalId;
        }
    }

    public class EventHideBubbles extends Event {
    }


    /**
     * Carries a string id, unlike the field-less hide and show load-more events below, which only
     * signal.
     */
    public class EventLoadMoreButton extends Event {
        private final String id;

        public EventLoadMoreButton(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public class EventHideLoadMoreButton extends Event {
    }

    public class EventShowLoadMoreButton extends Event {
    }

    public class EventShowBubbles extends Event {
    }

    public class EventShowBottomPagerShadow extends Event {
    }

    public class EventHideBottomPagerShadow extends Event {
    }

    public class EventHideBubbleShadow extends Event {
    }

    public class EventHideBottomPager extends Event {
    }

    public class EventShowBottomPager extends Event {
    }

    /**
     * Field-less signal; the posting of the event is the whole message.
     */
    public class MapPermissionOk extends Event {
    }

    /**
     * The moveMap flag is passed through unchanged for the subscriber to read with isMoveMap,
     * alongside the id and the PositionDeals entry.
     */
    public class EventSelectDealOnMap extends Event {
        private String id;
        private MapMarkersAdapter.PositionDeals deal;
        private boolean moveMap;

        public EventSelectDealOnMap(String id, MapMarkersAdapter.PositionDeals deal, boolean moveMap) {
            this.id = id;
            this.deal = deal;
            this.moveMap = moveMap;
        }

        public boolean isMoveMap() {
            return moveMap;
        }

        public String getId() {
            return id;
        }

        public MapMarkersAdapter.PositionDeals getDeal() {
            return deal;
        }
    }

    public class EventSetCurrentVerticalId extends Event {
        private String id;

        public EventSetCurrentVerticalId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Carries one PositionDeals entry together with the vertical id it belongs to.
     */
    public class EventSelectItemBottom extends Event {

        private MapMarkersAdapter.PositionDeals positionDeals;
        private String verticalId;

        public EventSelectItemBottom(MapMarkersAdapter.PositionDeals positionDeals, String verticalId) {
            this.positionDeals = positionDeals;
            this.verticalId = verticalId;
        }

        public String getVerticalId() {
            return verticalId;
        }

        public MapMarkersAdapter.PositionDeals getPositionDeals() {
            return positionDeals;
        }
    }

    public class EventSelectItemBottomPager extends Event {

        private ArrayList<Deal> deal;
        private String verticalId;
        private boolean moveMap;

        /**
         * The two-argument form sets moveMap to true. For example, new
         * EventSelectItemBottomPager(deals, "v") reports isMoveMap() == true, the same as passing
         * true explicitly.
         */
        public EventSelectItemBottomPager(ArrayList<Deal> deal, String verticalId) {
            this.deal = deal;
            this.verticalId = verticalId;
            moveMap = true;
        }

        public EventSelectItemBottomPager(ArrayList<Deal> deal, String verticalId, boolean moveMap) {
            this.deal = deal;
            this.verticalId = verticalId;
            this.moveMap = moveMap;
        }

        public boolean isMoveMap() {
            return moveMap;
        }

        public ArrayList<Deal> getDeal() {
            return deal;
        }

        public String getVerticalId() {
            return verticalId;
        }
    }

    /**
     * shouldResetAdapter travels with the deals so the receiver can tell from one event whether to
     * rebuild or extend. The list reference is stored as given.
     */
    public class EventPopulateBottomPager extends Event {

        private ArrayList<MapMarkersAdapter.PositionDeals> deals;
        private String verticalId;
        private boolean shouldResetAdapter;

        public EventPopulateBottomPager(ArrayList<MapMarkersAdapter.PositionDeals> deals, String verticalId, boolean shouldResetAdapter) {
            this.deals = deals;
            this.verticalId = verticalId;
            this.shouldResetAdapter = shouldResetAdapter;
        }

        public boolean isShouldResetAdapter() {
            return shouldResetAdapter;
        }

        public String getVerticalId() {
            return verticalId;
        }

        public ArrayList<MapMarkersAdapter.PositionDeals> getDeals() {
            return deals;
        }
    }

    /**
     * Carries the vertical id and the deal list in one event.
     */
    public class EventCenterMapUserLocationAndDeal extends Event {

        private String verticalId;
        private ArrayList<Deal> deals;

        public EventCenterMapUserLocationAndDeal(String verticalId, ArrayList<Deal> deals) {
            this.verticalId = verticalId;
            this.deals = deals;
        }

        public String getVerticalId() {
            return verticalId;
        }

        public ArrayList<Deal> getDeals() {
            return deals;
        }
    }

    public class EventOnAnimateViewMap extends Event {
        private String dealId;


        /**
         * The constructor argument is stored as dealId and read back by getDealId, whatever the
         * parameter is called.
         */
        public EventOnAnimateViewMap(String verticalId) {
            this.dealId = verticalId;

        }

        public String getDealId() {
            return dealId;
        }
    }

    /**
     * Field-less signal, like the lock and unlock events that follow.
     */
    public class EventOnUserUpdate extends Event {

    }

    public class EventUnLockCameraMap extends Event {

    }

    public class EventUnLockPager extends Event {

    }

    public class EventLockPager extends Event {

    }

    public class EventShowBubbleShadow extends Event {
    }

    public class EventSetDealsToMap extends Event {

        /**
         * Raw List stored by reference; subscribers must cast its elements.
         */
        private final List deals;

        public EventSetDealsToMap(List deals) {
            this.deals = deals;
        }

        public List getDeals() {
            return deals;
        }
    }
}
