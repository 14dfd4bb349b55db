/*
 * Launches the app from MainActivity and walks its screens with the NewAppScreens helpers. follow
 * moves from a screen to the one it started, launchInCity reaches the navigation screen with a
 * chosen city, tap and texts act on and read views, and waitUntil polls. Each test starts and ends
 * with a cleared session cache and points the app at the server first. The checks cover tutorial
 * routing, drawer typologies, city and country picking, paging of a typology's deals, logout on an
 * invalid session, tracked screen names, and the rate prompt driven by two preference values.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.NewAppScreens.follow;
import static es.landeto.letsbonus.NewAppScreens.launchInCity;
import static es.landeto.letsbonus.NewAppScreens.openDrawer;
import static es.landeto.letsbonus.NewAppScreens.tap;
import static es.landeto.letsbonus.NewAppScreens.texts;
import static es.landeto.letsbonus.NewAppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import es.landeto.letsbonus.NewAppScreens;
import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.ui.fragment.DealsNoTabFragment;
import es.landeto.letsbonus.ui.fragment.HomePagerFragment;
import es.landeto.letsbonus.utils.UtilsJson;
import es.landeto.letsbonus.utils.UtilsLocation;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new app from its launcher: first-launch routing, tutorial, navigation shell, city pick,
 * home page, deals of a typology with paging, forced logout, screens tracked in the data layer,
 * rate the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    /**
     * The application context, set before every test and used for preferences, strings and the
     * session cache.
     */
    private Context app;

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        // The session's memory outlives a test in this JVM, as it never outlives a process.
        LetsbonusApp.Session.clearCache();
        // Runs after the cache is cleared, so the first request of each test goes to the
        // configured server.
        NewAppScreens.pointAtServer(app);
    }

    @After
    public void forgetTheSession() {
        // Cleared again afterwards, so a later class in this JVM does not inherit this test's user
        // or city.
        LetsbonusApp.Session.clearCache();
    }

    @Test
    public void firstLaunchShowsTheTutorialThenTheNavigation() {
        // The FIRST_TIME flag is read with default true, so false shows that reaching the tutorial
        // stored it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TutorialActivity tutorial = follow(main, TutorialActivity.class);
        assertFalse(UtilsPreferences.getBooleanFromPreferences(app, NewAppScreens.FIRST_TIME, true));

        // Skipping goes straight to the navigation screen.
        tutorial.findViewById(R.id.tutorial_skip).performClick();
        follow(tutorial, NavigationActivity.class);
    }

    @Test
    public void nextLaunchAsksTheCityOnceThenListsItsTypologiesInTheDrawer() {
        NavigationActivity navigation = launchInCity("Madrid");
        List<String> drawer = openDrawer(navigation);
        // The drawer list is the failure message, so a missing entry shows what was there instead.
        assertTrue(drawer.toString(), drawer.containsAll(java.util.Arrays.asList("Madrid", "Todas las ofertas", "Ofertas locales", "Viajes", "Productos")));

        // With the city already stored, a new launch goes to NavigationActivity, and the null
        // check shows it starts no city picker or other screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationActivity next = follow(again, NavigationActivity.class);
        assertNull(shadowOf(next).getNextStartedActivity());
        // La Tasca Real is one of Madrid's deals, so seeing it shows the home page loaded for the
        // stored city.
        assertTrue(waitUntil(() -> texts(next).contains("La Tasca Real")));
    }

    @Test
    public void pickingAnotherCityShowsItsDeals() {
        NavigationActivity madrid = launchInCity("Madrid");
        assertTrue(texts(madrid).contains("La Tasca Real"));

        // The drawer's city entry opens CityPickActivity.
        tap(madrid.findViewById(R.id.navigation_drawer_city));
        CityPickActivity pick = follow(madrid, CityPickActivity.class);
        assertTrue(waitUntil(() -> texts(pick).contains("Barcelona")));
        tap(pick, "Barcelona");

        NavigationActivity barcelona = follow(pick, NavigationActivity.class);
        assertTrue(waitUntil(() -> texts(barcelona).contains("Bar del Born")));
        List<String> shown = texts(barcelona);
        assertTrue(shown.toString(), shown.contains("Vela Barcelona"));
        assertFalse(shown.toString(), shown.contains("La Tasca Real"));
        // The pick is also stored as the default city for later launches.
        assertEquals("Barcelona", UtilsLocation.getDefaultCityName(app));
    }

    @Test
    public void theCityPickerOpensOnTheCountryOfTheCurrentCity() {
        NavigationActivity madrid = launchInCity("Madrid");
        tap(madrid.findViewById(R.id.navigation_drawer_city));
        CityPickActivity pick = follow(madrid, CityPickActivity.class);
        // For Madrid the picker opens on España; tapping it and then Portugal switches the list to
        // Portuguese cities.
        assertTrue(waitUntil(() -> texts(pick).contains("España")));
        tap(pick, "España");
        tap(pick, "Portugal");
        assertTrue(waitUntil(() -> texts(pick).contains("Lisboa")));
        tap(pick, "Lisboa");

        NavigationActivity lisboa = follow(pick, NavigationActivity.class);
        tap(lisboa.findViewById(R.id.navigation_drawer_city));
        CityPickActivity again = follow(lisboa, CityPickActivity.class);
        assertTrue(waitUntil(() -> texts(again).contains("Lisboa")));
        // After Lisboa is chosen the picker opens on Portugal: Lisboa is listed and Madrid is not.
        assertFalse(texts(again).contains("Madrid"));
    }

    @Test
    public void scrollingTheDealsOfATypologyLoadsTheNextPage() {
        NavigationActivity navigation = launchInCity("Madrid");
        openDrawer(navigation);
        tap(navigation, "Ofertas locales");

        // dealsOf finds the Ofertas locales page among the pager's children by its vertical id
        // "1".
        DealsNoTabFragment deals = dealsOf(navigation, "1");
        RecyclerView list = (RecyclerView) deals.getCardListFragment().getView().findViewById(R.id.fragment_card_list_card_list);
        // Page 1 holds 10 of Madrid's 13 local offers; a list that short asks for page 2 itself,
        // and scrolling to its end asks for the next page too.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() >= 10));
        // Scrolling to the last loaded row asks for the next page, and the count then settles at
        // 13: 10 from page 1 and 3 from page 2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 13));
        // A condition that never holds makes the wait run its full time, so a stray extra page
        // request can land before the counts below are read.
        waitUntil(() -> false);
        List<Deal> shown = deals.getCardListFragment().getAdapter().getItems();
        assertEquals(13, shown.size());
        // A HashSet of the same size shows that no two items are equal, so no page was appended
        // twice.
        assertEquals(13, new java.util.HashSet<>(shown).size());
    }

    @Test
    public void anInvalidSessionLogsTheUserOut() {
        // Stored credentials and a user parsed from a canned JSON answer make the session look
        // logged in before launch.
        LetsbonusApp.Session.getCache().setUserCredentials(app, new UserCredentials("nadie@example.com", "secreto"));
        LetsbonusApp.Session.getCache().setUser(app, (UserResponseApiOld) UtilsJson.parseJsonObject(
                "{\"status\":{\"code\":200},\"body\":{\"id\":\"77\",\"mail\":\"nadie@example.com\",\"name\":\"Nadie\"}}", UserResponseApiOld.class));
        assertTrue(LetsbonusApp.Session.getCache().isUserLoggedIn(app));

        launchInCity("Madrid");
        // Launching ends with the user logged out and the credentials removed, which the app does
        // by itself after start.
        assertTrue(waitUntil(() -> !LetsbonusApp.Session.getCache().isUserLoggedIn(app)));
        assertNull(LetsbonusApp.Session.getCache().getUserCredentials(app));
    }

    @Test
    public void screensAreTrackedUnderTheCountryOfTheCity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        follow(main, TutorialActivity.class);
        // Before a city is chosen, the country prefix of the screen name is not-set.
        assertEquals("not-set.android-app.shop.example/bienvenido-a-tienda", trackedScreen());

        NavigationActivity madrid = launchInCity("Madrid");
        tap(madrid.findViewById(R.id.navigation_drawer_city));
        follow(madrid, CityPickActivity.class);
        // With Madrid chosen, the prefix becomes the country code ES.
        assertEquals("ES.android-app.shop.example/select-city", trackedScreen());
    }

    @Test
    public void theFifthLaunchAfterThreeDaysAsksToRateTheAppAndRatingOpensTheStore() {
        launchInCity("Madrid");
        // Puts the first launch four days back, past the three-day threshold, stored as
        // milliseconds in a string.
        UtilsPreferences.setStringInPreferences(app, String.valueOf(System.currentTimeMillis() - 4 * 24 * 3600000L), RATE_FIRST_LAUNCH);
        // Launches while the stored count is below 4 and checks each time that no prompt shows;
        // the setup after the loop is then the fifth launch.
        while (Integer.parseInt(UtilsPreferences.getStringFromPreferences(app, RATE_LAUNCHES)) < 4) {
            Robolectric.buildActivity(NavigationActivity.class).setup();
            assertNull(rateQuestion());
        }
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        android.support.v7.app.AlertDialog question = rateQuestion();
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !question.isShowing());
        // The positive button opens the app's store entry through a market: link.
        assertEquals("market://details?id=es.landeto.letsbonus", shadowOf(navigation).getNextStartedActivity().getDataString());

        // Resetting clears the recorded dialogs, so getLatestDialog forgets the answered prompt
        // and the null below shows that the next launch asks nothing.
        org.robolectric.shadows.ShadowDialog.reset();
        Robolectric.buildActivity(NavigationActivity.class).setup();
        assertNull(rateQuestion());
    }

    /**
     * Preference keys for the rate prompt's first-launch time and launch count.
     */
    private static final String RATE_FIRST_LAUNCH = "com.letsbonus.letsbonus.SP_APPIRATER_FIRST_LAUNCH";
    private static final String RATE_LAUNCHES = "com.letsbonus.letsbonus.SP_APPIRATER_LAUNCH_COUNT";

    /**
     * Returns the latest dialog only if it is a showing support AlertDialog whose texts include
     * the rate title; otherwise null, so other dialogs never count as the prompt.
     */
    private android.support.v7.app.AlertDialog rateQuestion() {
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (shown instanceof android.support.v7.app.AlertDialog && shown.isShowing()
                && texts(shown.getWindow().getDecorView()).contains(app.getString(R.string.appirater_title))) {
            return (android.support.v7.app.AlertDialog) shown;
        }
        return null;
    }

    private String trackedScreen() {
        // Reads the screenName value last pushed to the Tag Manager data layer.
        return (String) com.google.android.gms.tagmanager.TagManager.getInstance(app).getDataLayer().get("screenName");
    }

    /**
     * Returns the home pager's child page whose vertical id equals typologyId. It fails the test
     * when none matches, for example before the pages exist.
     */
    private static DealsNoTabFragment dealsOf(NavigationActivity navigation, String typologyId) {
        Fragment pager = navigation.getSupportFragmentManager().findFragmentByTag(HomePagerFragment.class.getSimpleName());
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof DealsNoTabFragment && typologyId.equals(((DealsNoTabFragment) page).getVerticalId())) {
                return (DealsNoTabFragment) page;
            }
        }
        throw new AssertionError("no deal list of typology " + typologyId);
    }
}
