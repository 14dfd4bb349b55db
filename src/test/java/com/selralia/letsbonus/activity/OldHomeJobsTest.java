/*
 * Drives each home-screen feature through the UI the way a user would, against the local
 * TestServer, and checks the result against the city data that ControllerModelCity holds. Each
 * test starts a home for city 10 through OldApp, clicks or types into its views, and then reads
 * the fragment that ends up in the home container. The helpers pager, shownList and shown all look
 * inside that container, so they only work while the expected fragment is the one shown. Because
 * clicks post their work, the main looper is idled, or OldApp.waitFor polls, before any result is
 * read.
 */
package com.selralia.letsbonus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.controller.ControllerModelSearchOffer;
import com.selralia.letsbonus.fragment.DialogLBFragmentFilter;
import com.selralia.letsbonus.fragment.DialogLBFragmentPopUp;
import com.selralia.letsbonus.fragment.FragmentCity;
import com.selralia.letsbonus.fragment.FragmentDetailOffer;
import com.selralia.letsbonus.fragment.FragmentOffersMap;
import com.selralia.letsbonus.fragment.FragmentSearch;
import com.selralia.letsbonus.fragment.FragmentVerticalHome;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

/** The jobs of the older version's home, each started as a user starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldHomeJobsTest {

    /**
     * Pairs with tearDown, which calls OldApp.close, so every test runs between one pointAtServer
     * and one close.
     */
    @Before
    public void setUp() throws Exception {
        OldApp.pointAtServer();
    }

    @After
    public void tearDown() {
        OldApp.close();
    }

    /**
     * Casts whatever sits in the home container to FragmentVerticalHome, so it throws
     * ClassCastException once a click has swapped another fragment into that container.
     */
    private static ViewPager pager(ActivityHome home) {
        FragmentVerticalHome verticalHome = (FragmentVerticalHome) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeContainer);
        return (ViewPager) verticalHome.getView().findViewById(R.id.viewPagerVertical);
    }

    /** The offer list of the page the pager shows. */
    private static ListView shownList(ActivityHome home) {
        FragmentVerticalHome verticalHome = (FragmentVerticalHome) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeContainer);
        // Takes the page fragment from the pager adapter at getSelectedVertical, so the result
        // follows the page the home fragment thinks is selected; that page's view must already
        // exist, or getView gives null.
        Fragment page = verticalHome.getVerticalHomePagerAdapter().getItem(verticalHome.getSelectedVertical());
        return (ListView) page.getView().findViewById(R.id.listViewDeals);
    }

    /**
     * Index 0 is the first typology of the current city and the first page of the pager, which the
     * tests rely on when they compare lists with typology(0).
     */
    private static ModelTypology typology(int index) {
        return ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(index);
    }

    private static Fragment shown(ActivityHome home) {
        // Idling first lets pending fragment transactions and posted clicks run, so the lookup
        // sees the fragment that a click has just asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentHomeContainer);
    }

    /** Waits for the detail the home shows to be downloaded and returns its title view's text. */
    private static String detailTitle(final ActivityHome home) throws Exception {
        final FragmentDetailOffer detail = (FragmentDetailOffer) shown(home);
        final TextView title = (TextView) detail.getView().findViewById(R.id.textViewDetailOfferTitle);
        // The title is empty until the offer has been fetched, so it is polled rather than read
        // straight after the click.
        OldApp.waitFor(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    @Test
    public void drawerMenuAndTheOffersOfEachTypology() throws Exception {
        // City 10 is the city whose data and banner the later asserts expect.
        ActivityHome home = OldApp.home(10);

        ListView menu = (ListView) home.findViewById(R.id.menuListView);
        // The drawer needs one row for each entry of R.array.menu.
        assertEquals(home.getResources().getStringArray(R.array.menu).length, menu.getAdapter().getCount());

        ViewPager pager = pager(home);
        // Requires at least two typologies, so the loop below really switches pages instead of
        // checking only the first.
        assertTrue(ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().size() > 1);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false skips the smooth scroll, so the page changes at once and the idle
            // below is enough to attach it.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter list = shownList(home).getAdapter();
            ModelTypology typology = typology(page);
            assertTrue(typology.getOffers().size() > 0);
            // Both the count and the first offer's id must match the typology, which shows that
            // each page lists its own typology's offers in order.
            assertEquals(typology.getOffers().size(), list.getCount());
            assertEquals(typology.getOffers().get(0).getId(), ((ModelOffer) list.getItem(0)).getId());
        }
    }

    @Test
    public void pagerArrowsStillStepAfterTheLeftArrowOnTheFirstPage() throws Exception {
        ActivityHome home = OldApp.home(10);
        View verticalHome = home.getSupportFragmentManager().findFragmentById(R.id.fragmentHomeContainer).getView();
        // The left arrow is pressed while the first page is shown; afterwards the right arrow must
        // still move from page 0 to page 1.
        verticalHome.findViewById(R.id.imageViewLeftArrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        verticalHome.findViewById(R.id.imageViewRigthArrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager(home).getCurrentItem());
    }

    @Test
    public void offerRowOpensItsDetailFromTheServer() throws Exception {
        ActivityHome home = OldApp.home(10);
        ListView list = shownList(home);
        ModelOffer offer = typology(0).getOffers().get(1);

        // Clicks the second row; since the list is at its top, child 1 is the view for position 1,
        // which is offer 1 of typology 0.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        // The detail's title must be the short description of the offer whose row was clicked.
        assertEquals(offer.getShortDescription(), detailTitle(home));
    }

    @Test
    public void mapShowsTheOffersAndItsInfoWindowOpensTheDetail() throws Exception {
        ActivityHome home = OldApp.home(10);
        // The map button replaces the home container's fragment with FragmentOffersMap.
        home.findViewById(R.id.layout_map).performClick();
        Fragment map = shown(home);
        assertTrue(map instanceof FragmentOffersMap);

        SupportMapFragment mapFragment = (SupportMapFragment) map.getChildFragmentManager()
                .findFragmentById(R.id.layout__fragment_offers_map);
        GoogleMap googleMap = mapFragment.getMap();
        // Idling after getMap lets the map finish laying out, so its projection gives real screen
        // points.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a cluster zooms in to its offers; a tap on one offer's marker shows its info
        // window, and a tap there opens the offer's detail.
        ModelOffer offer = typology(0).getOffers().get(0);
        ViewGroup surface = (ViewGroup) mapFragment.getView();
        // Each tap on a cluster only zooms in, so the marker's screen point is computed again
        // after every zoom, and tapping goes on until a child view appears on the map surface, for
        // at most 10 rounds.
        for (int i = 0; i < 10 && surface.getChildCount() == 0; i++) {
            android.graphics.Point point = googleMap.getProjection()
                    .toScreenLocation(new LatLng(offer.getLatitude(), offer.getLongitude()));
            // Google Maps anchors a default marker at the bottom centre of its icon, so tapping 5
            // pixels above the offer's point lands on the icon itself.
            tap(surface, point.x, point.y - 5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(surface.getChildCount() > 0);
        // The last child added to the map view is taken as the info window, and clicking it must
        // open the offer's detail.
        surface.getChildAt(surface.getChildCount() - 1).performClick();

        assertFalse(detailTitle(home).isEmpty());
    }

    /**
     * A tap is sent as an ACTION_DOWN followed by an ACTION_UP at the same point, 50 ms apart,
     * dispatched straight to the view with no modifier keys.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void searchListsTheOffersTheServerFinds() throws Exception {
        ActivityHome home = OldApp.home(10);
        // The search button shows editTextSearch; the query is sent by the keyboard's Go action,
        // not by a button.
        home.findViewById(R.id.layout_search).performClick();
        EditText search = (EditText) home.findViewById(R.id.editTextSearch);
        search.setText("cena");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);

        final FragmentSearch fragment = (FragmentSearch) shown(home);
        final ListView results = (ListView) fragment.getView().findViewById(R.id.listViewSearch);
        OldApp.waitFor(() -> results.getAdapter().getCount() > 0);
        // "Cena japonesa con sake" is found, "Masaje relajante" is not.
        assertEquals(fragment.getOffers().getOffers().size(), results.getAdapter().getCount());
        assertNotNull(fragment.getOffers().getOffer(1007));
        assertEquals(null, fragment.getOffers().getOffer(1002));
    }

    @Test
    public void aSearchThatFailsSaysSoAndIsNotKept() throws Exception {
        ActivityHome home = OldApp.home(10);
        // Pointing the host at port 1 on the loopback address means the search request cannot
        // reach the TestServer, so it fails.
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString(Constants.PREFERENCES.LETSBONUS_HOST, "http://127.0.0.1:1").commit();
        home.findViewById(R.id.layout_search).performClick();
        EditText search = (EditText) home.findViewById(R.id.editTextSearch);
        search.setText("cena");
        // Counts the toasts before the search, so the wait below detects a new toast and not one
        // shown earlier.
        int toasts = ShadowToast.shownToastCount();
        search.onEditorAction(EditorInfo.IME_ACTION_GO);

        assertTrue(shown(home) instanceof FragmentSearch);
        OldApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // After a failed search the controller still reports that a download is required, so
        // nothing from the failure was kept as results.
        assertTrue(ControllerModelSearchOffer.INSTANCE.isDownloadRequired());
    }

    @Test
    public void categoryFilterLeavesTheOffersOfTheCategory() throws Exception {
        ActivityHome home = OldApp.home(10);
        home.findViewById(R.id.layout_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogLBFragmentFilter dialog = (DialogLBFragmentFilter) home.getSupportFragmentManager()
                .findFragmentByTag(DialogLBFragmentFilter.class.getSimpleName());
        ExpandableListView categories = (ExpandableListView) dialog.getView()
                .findViewById(R.id.expandableListViewCategories);
        // The category at group 1 is picked; its id is what every offer left in the list must
        // carry.
        ModelCategory chosen = (ModelCategory) categories.getExpandableListAdapter().getGroup(1);

        // With no group expanded, flat position 1 of the expandable list is group 1, the category
        // read above.
        categories.performItemClick(categories.getChildAt(1), 1, categories.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter list = shownList(home).getAdapter();
        assertTrue(list.getCount() > 0);
        // The count must be positive but smaller than the whole first typology, which proves the
        // filter removed some offers and kept others.
        assertTrue(list.getCount() < typology(0).getOffers().size());
        for (int i = 0; i < list.getCount(); i++) {
            boolean inCategory = false;
            for (ModelCategory category : ((ModelOffer) list.getItem(i)).getCategories()) {
                // An offer counts as inside the category when any one of its categories has the
                // chosen id.
                inCategory |= category.getId().equals(chosen.getId());
            }
            assertTrue(inCategory);
        }
        // Choosing a category also closes the filter dialog.
        assertFalse(dialog.isVisible());
    }

    @Test
    public void aFilterMadeAgainByTheSystemCloses() throws Exception {
        ActivityHome home = OldApp.home(10);
        home.findViewById(R.id.layout_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating the activity, as the system does on a configuration change, must not bring
        // back the open filter dialog.
        ActivityHome again = OldApp.recreate(home);
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag(DialogLBFragmentFilter.class.getSimpleName()));
        // and opens again with its categories
        again.findViewById(R.id.layout_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogLBFragmentFilter dialog = (DialogLBFragmentFilter) again.getSupportFragmentManager()
                .findFragmentByTag(DialogLBFragmentFilter.class.getSimpleName());
        // Opened again, the dialog must list more than one category row, so recreation has not
        // left it empty.
        assertTrue(((ExpandableListView) dialog.getView().findViewById(R.id.expandableListViewCategories)).getCount() > 1);
    }

    @Test
    public void cityChangeFromTheDrawerStartsAgainWithTheNewCity() throws Exception {
        ActivityHome home = OldApp.home(10);
        ListView menu = (ListView) home.findViewById(R.id.menuListView);
        // Row 0 of the drawer opens FragmentCity; a null view is enough because only the position
        // is used.
        menu.performItemClick(null, 0, 0);
        FragmentCity cityFragment = (FragmentCity) shown(home);
        AutoCompleteTextView picker = (AutoCompleteTextView) cityFragment.getView()
                .findViewById(R.id.autoCompleteTextViewCity);
        // Calls the picker's listener directly, with id 20 as the chosen city, which the assert
        // after the splash checks.
        picker.getOnItemClickListener().onItemClick(null, null, 0, 20);

        // Changing city restarts the app from ActivitySplash and finishes the home that made the
        // change.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        ActivitySplash splash = OldApp.start(ActivitySplash.class, restart);
        Intent next = OldApp.waitForStart(splash);
        // Only once the splash has finished is the current city the new one, 20.
        assertEquals(20, ControllerModelCity.INSTANCE.getCurrentCity().getIdCity());
        ActivityHome lisbon = OldApp.start(ActivityHome.class, next);
        ModelOffer first = (ModelOffer) shownList(lisbon).getAdapter().getItem(0);
        // The new home lists city 20's offers, whose first offer has id 1017.
        assertEquals(1017, first.getId());
    }

    @Test
    public void cityBannerPopsUpOnceInItsLifetime() throws Exception {
        ActivityHome home = OldApp.home(10);
        DialogLBFragmentPopUp banner = (DialogLBFragmentPopUp) home.getSupportFragmentManager()
                .findFragmentByTag(DialogLBFragmentPopUp.class.getSimpleName());
        assertNotNull(banner);
        // The banner's URL is built from the server base, the city id 10 and the phone portrait
        // variant.
        assertEquals(TestServer.baseUrl() + "/images/banner-10-mobile-portrait.png",
                banner.getArguments().getString("bannerUrl"));

        // A second home started with the same intent shows no banner, so the banner is shown only
        // once for the city.
        ActivityHome again = OldApp.start(ActivityHome.class, home.getIntent());
        assertEquals(null, again.getSupportFragmentManager()
                .findFragmentByTag(DialogLBFragmentPopUp.class.getSimpleName()));
    }
}
