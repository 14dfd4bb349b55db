/*
 * Drives the home screen from NavigationActivity to the offers typology's card list, switches that
 * list to its map, answers the location permission request and waits for the bottom pager of
 * places. It then scrolls the pager across every page and uses reflection on Otto's Bus to check
 * that each handler registered for EventOnAnimateViewMap belongs to a card still attached to the
 * window. Last, it taps the card on the shown page and looks for a DealOfferActivity intent among
 * those the hub started. DealsTestSupport supplies the application and the waitUntil polling used
 * between steps.
 */
package es.landeto.letsbonus.ui.fragment;

import static es.landeto.letsbonus.ui.DealsTestSupport.app;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.squareup.otto.Bus;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.ui.DealsTestSupport;
import es.landeto.letsbonus.ui.HeldAnswers;
import es.landeto.letsbonus.ui.activity.DealOfferActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.adapter.AdapterBottomPagerDeal;
import es.landeto.letsbonus.ui.widget.DealCardWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

/** The map of the deals of a typology, with the pager of its places at the bottom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapOfDealsTest {

    @Before
    public void setUp() {
        DealsTestSupport.startInMadrid();
    }

    /**
     * Depth-first search of the fragment tree that returns null when nothing matches. Each
     * fragment is tested itself before its child fragments are searched. It must be added and have
     * a presenter whose vertical id matches. instanceof is false for null entries, and the second
     * check skips them before descending.
     */
    private static CardListFragment cardListOf(FragmentManager manager, String verticalId) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CardListFragment && fragment.isAdded()
                    && ((CardListFragment) fragment).getPresenter() != null
                    && verticalId.equals(((CardListFragment) fragment).getPresenter().getVerticalId())) {
                return (CardListFragment) fragment;
            }
            if (fragment != null && fragment.isAdded()) {
                CardListFragment inside = cardListOf(fragment.getChildFragmentManager(), verticalId);
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }

    @Test
    public void theMapShowsEachPlaceInTheBottomPagerAndACardOpensItsDeal() throws Exception {
        Activity caller = DealsTestSupport.caller();
        NavigationActivity.startAndClear(caller);
        Intent navigation = shadowOf(caller).getNextStartedActivity();
        // The finally makes release run even when building or setting up the hub throws, so the
        // hold never outlives this step.
        HeldAnswers.hold();
        final NavigationActivity hub;
        try {
            hub = Robolectric.buildActivity(NavigationActivity.class, navigation).setup().get();
        } finally {
            HeldAnswers.release();
        }
        // The offers typology ("ofertas", shown with a map) is the home pager's second page.
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                ViewPager pages = (ViewPager) hub.findViewById(R.id.home_pager_fragment_pager);
                return pages != null && pages.getAdapter() != null && pages.getAdapter().getCount() > 1;
            }
        });
        ((ViewPager) hub.findViewById(R.id.home_pager_fragment_pager)).setCurrentItem(1);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Searches the whole tree, because the list sits among the pager's page fragments,
                // until the one with vertical id "1" is added with a presenter.
                return cardListOf(hub.getSupportFragmentManager(), "1") != null;
            }
        });
        // Looked up again because the condition's result is not kept.
        CardListFragment offers = cardListOf(hub.getSupportFragmentManager(), "1");
        // The toolbar's map switch of a typology shown with a map.
        shadowOf(hub).clickMenuItem(R.id.menu_deals_no_tab_map);

        // Without location the switch asks for it; the user grants it and the system answers.
        ShadowActivity.PermissionsRequest asked = shadowOf(hub).getLastRequestedPermission();
        assertNotNull("the map switch asked for no permission", asked);
        // Exactly one permission must be asked for, fine location.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // The grant goes to the shadow application first, so the hub's later permission checks
        // pass. The result is then delivered with the request's own code, so the hub can match it.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        hub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        final ViewPager places = (ViewPager) offers.getView().findViewById(R.id.fragment_map_list_bottom_pager);
        assertNotNull(places);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits for the pager to be visible with exactly 13 pages and some child views
                // laid out, which the tap loop below needs.
                return places.getVisibility() == View.VISIBLE && places.getAdapter().getCount() == 13 && places.getChildCount() > 0;
            }
        });

        // Stepping through the places drops the cards of the pages left behind, and the bus keeps
        // none of them.
        for (int i = places.getAdapter().getCount() - 1; i >= 0; i--) {
            // Jumps without smooth scrolling from the last page to the first, so every page change
            // happens at once; the pager ends on item 0.
            places.setCurrentItem(i, false);
        }
        // Otto keeps its handler sets private, so reflection reads the set for the event type and
        // each handler's target object.
        Method handlers = Bus.class.getDeclaredMethod("getHandlersForEventType", Class.class);
        handlers.setAccessible(true);
        Field target = Class.forName("com.squareup.otto.EventHandler").getDeclaredField("target");
        target.setAccessible(true);
        for (Object handler : (Set<?>) handlers.invoke(BusHelper.getBus(), BusEvents.EventOnAnimateViewMap.class)) {
            assertTrue("a card off the screen is on the bus", ((DealCardWidget) target.get(handler)).itemView.isAttachedToWindow());
        }

        // The card on the page shown opens its deal.
        for (int i = 0; i < places.getChildCount(); i++) {
            View page = places.getChildAt(i);
            // Pages carry a PositionWrapper tag; only the page whose position equals the current
            // item is clicked.
            if (page.getTag() instanceof AdapterBottomPagerDeal.PositionWrapper
                    && ((AdapterBottomPagerDeal.PositionWrapper) page.getTag()).getPositionList() == places.getCurrentItem()) {
                page.performClick();
            }
        }
        Intent deal;
        // getNextStartedActivity removes intents in the order they were started, so this skips any
        // other screens opened first; null means none is left.
        do {
            deal = shadowOf(hub).getNextStartedActivity();
        } while (deal != null && !deal.getComponent().getClassName().equals(DealOfferActivity.class.getName()));
        assertNotNull("no deal opened", deal);
        assertEquals(DealOfferActivity.class.getName(), deal.getComponent().getClassName());
    }
}
