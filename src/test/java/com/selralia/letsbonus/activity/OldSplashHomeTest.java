/*
 * Runs the app from its splash screen through choosing a city to the home lists, against the
 * TestServer. The first test also sends the store's install referrer broadcast and checks the
 * tracking report it produces and the push installation fields set for the city. The second starts
 * the splash from a newsletter link whose path has no numeric city and checks that the city list
 * is still downloaded. Both use OldApp for starting activities, choosing a city and waiting, and
 * OldApp.close after each test.
 */
package com.selralia.letsbonus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.fragment.FragmentVerticalHome;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.TestServer;

/** The older version from its splash (city choice, city download) to its home lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldSplashHomeTest {

    /**
     * The context that pointAtServer returns, used to send broadcasts and to read resources and
     * preferences.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = OldApp.pointAtServer();
    }

    @After
    public void tearDown() {
        OldApp.close();
    }

    @Test
    public void firstLaunchChoosesCityDownloadsItAndHomeListsItsOffers() throws Exception {
        ActivitySplash splash = OldApp.splash();
        // The store's install referrer arrives: the download is reported to the tracking server as
        // a lead of the app's organisation, with the referrer's tduid.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "tduid=T77&program=P1&affiliate=A1"));
        // Several reports may arrive; only the one whose organisation matches the app's
        // R.string.LB_VELRATOR_ORGANIZATION is the lead.
        final String organization = context.getString(R.string.LB_VELRATOR_ORGANIZATION);
        // A one-element array lets the polling lambda store the matching report, since a local
        // variable it captures must be effectively final.
        final Map<String, String>[] lead = new Map[1];
        // Each poll scans all tracking reports received so far and keeps the last match; waiting
        // stops once one has been found.
        OldApp.waitFor(() -> {
            for (Map<String, String> report : TestServer.server().trackingReports()) {
                if (organization.equals(report.get("organization"))) {
                    lead[0] = report;
                }
            }
            return lead[0] != null;
        });
        assertEquals(context.getString(R.string.LB_VELRATOR_EVENT_INI), lead[0].get("event"));
        assertEquals("T77", lead[0].get("tduid"));

        // Returns the intent the splash starts after city 10 is chosen and downloaded.
        Intent home = OldApp.chooseCity(splash, 10);

        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // The chosen city is stored as the string "10" in ObscuredSharedPreferences under the
        // cityId key.
        assertEquals("10", new ObscuredSharedPreferences(context).getString("cityId", null));
        assertEquals(10, ControllerModelCity.INSTANCE.getCurrentCity().getIdCity());
        // Push targeting: the installation carries the chosen city and its country.
        assertEquals("10", ParseInstallation.getCurrentInstallation().getString("idCity"));
        assertEquals("ES", ParseInstallation.getCurrentInstallation().getString("countryCode"));

        ActivityHome activity = OldApp.start(ActivityHome.class, home);
        FragmentVerticalHome verticalHome = (FragmentVerticalHome) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeContainer);
        assertNotNull(verticalHome);
        ViewPager pager = (ViewPager) verticalHome.getView().findViewById(R.id.viewPagerVertical);
        // The pager shows one page for each typology of the downloaded city.
        assertEquals(ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().size(), pager.getAdapter().getCount());
        // Searching from the pager finds the list of the first attached page in child order.
        ListView deals = (ListView) pager.findViewById(R.id.listViewDeals);
        assertTrue(deals.getAdapter().getCount() > 0);
    }

    @Test
    public void newsletterLinkWithoutANumericCityStillDownloadsTheCities() throws Exception {
        // The path carries the text 1001 but no city id the splash can use as one, and the
        // utm_source extra marks the link as coming from the newsletter.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://www.example.com/1001/madrid"))
                .putExtra("utm_source", "newsletter");
        ActivitySplash splash = OldApp.start(ActivitySplash.class, link);
        // The test goes on only once the city list has been downloaded and is non-empty.
        OldApp.waitFor(() -> ControllerModelCity.INSTANCE.getModelCities() != null
                && ControllerModelCity.INSTANCE.getModelCities().size() > 0);
        assertEquals(ActivityHome.class.getName(), OldApp.chooseCity(splash, 10).getComponent().getClassName());
    }
}
