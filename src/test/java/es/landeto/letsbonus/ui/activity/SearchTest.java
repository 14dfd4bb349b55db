package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.NewAppScreens.follow;
import static es.landeto.letsbonus.NewAppScreens.launchInCity;
import static es.landeto.letsbonus.NewAppScreens.openDrawer;
import static es.landeto.letsbonus.NewAppScreens.tap;
import static es.landeto.letsbonus.NewAppScreens.texts;
import static es.landeto.letsbonus.NewAppScreens.waitUntil;
import static es.landeto.letsbonus.ui.DealsTestSupport.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.ui.HeldAnswers;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search by a word in the city's deals, from the navigation toolbar. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void pointAtServer() {
        // The session's memory outlives a test in this JVM, as it never outlives a process.
        LetsbonusApp.Session.clearCache();
        // The stand-in server through the pass-through, so that the search screen gets its answer after its first
        // frame (its search field is made then), as on a device.
        UtilsPreferences.setStringInPreferences(RuntimeEnvironment.getApplication(), HeldAnswers.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
    }

    @After
    public void forgetTheSession() {
        LetsbonusApp.Session.clearCache();
    }

    @Test
    public void aWordFromTheToolbarListsItsDealsAndARowOpensTheDeal() {
        NavigationActivity navigation = typologyPage();
        toolbarSearch(navigation).setQuery("cena", true);
        SearchActivity screen = startedFrom(navigation, SearchActivity.class);
        // The toolbar's search closed and its logo is back.
        assertTrue(navigation.findViewById(R.id.navigation_toolbar_logo).isShown());
        ListView list = (ListView) screen.findViewById(R.id.activity_search_listview);
        assertTrue(waitUntil(() -> list.getChildCount() > 0));
        assertEquals(Arrays.asList("Cena japonesa con sake", "32 €", "Noche en parador con cena", "79 €"), texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        DealOfferActivity deal = follow(screen, DealOfferActivity.class);
        assertTrue(deal.getIntent().getBooleanExtra(DealBaseActivity.EXTRA_FLAG_SEARCH, false));
        assertTrue(waitUntil(() -> texts(deal).contains("-50% Cena japonesa con sake")));
    }

    @Test
    public void anEmptyWordStartsNothingAndAWordWithoutDealsShowsTheEmptyMessage() {
        NavigationActivity navigation = typologyPage();
        SearchView search = toolbarSearch(navigation);
        search.setQuery("", true);
        assertNull(shadowOf(navigation).getNextStartedActivity());

        search.setQuery("submarino", true);
        SearchActivity screen = startedFrom(navigation, SearchActivity.class);
        View empty = screen.findViewById(R.id.activity_search_empty);
        assertTrue(waitUntil(empty::isShown));
        ListView list = (ListView) screen.findViewById(R.id.activity_search_listview);
        assertEquals(View.GONE, list.getVisibility());

        // A later word with deals brings the list back.
        screen.searchView.setQuery("masaje", true);
        assertTrue(waitUntil(() -> list.getChildCount() > 0));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Madrid's "Viajes" page: the home page clears the toolbar's menu, search included. */
    private static NavigationActivity typologyPage() {
        NavigationActivity navigation = launchInCity("Madrid");
        openDrawer(navigation);
        tap(navigation, "Viajes");
        return navigation;
    }

    /** The toolbar's search expanded, as a tap on its icon does (its search-click listener runs). */
    private static SearchView toolbarSearch(NavigationActivity navigation) {
        MenuItem item = ((Toolbar) navigation.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.menu_navigation_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }
}
