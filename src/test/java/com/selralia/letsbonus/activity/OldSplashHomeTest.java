package com.selralia.letsbonus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.fragment.FragmentVerticalHome;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.TestServer;

/** The older version from its splash (city choice, city download) to its home lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldSplashHomeTest {

    private Context context;

    @Before
    public void setUp() {
        TestServer.server().reset();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.PREFERENCES.LETSBONUS_HOST, TestServer.baseUrl())
                .putString("velratorReportHost", TestServer.baseUrl()).commit();
        ControllerModelCity.INSTANCE.setModelCities(null);
        ControllerModelCity.INSTANCE.setCurrentCity(null);
    }

    @After
    public void tearDown() {
        ControllerModelCity.INSTANCE.setModelCities(null);
        ControllerModelCity.INSTANCE.setCurrentCity(null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void firstLaunchChoosesCityDownloadsItAndHomeListsItsOffers() throws Exception {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, new Intent()).setup().get();
        waitFor(() -> ControllerModelCity.INSTANCE.getModelCities() != null
                && ControllerModelCity.INSTANCE.getModelCities().size() > 0);

        AutoCompleteTextView picker = (AutoCompleteTextView) splash.findViewById(R.id.autoCompleteTextView);
        picker.getOnItemClickListener().onItemClick(null, null, 0, 10);
        final Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertEquals(ActivityHome.class.getName(), home[0].getComponent().getClassName());
        assertEquals("10", new ObscuredSharedPreferences(context).getString("cityId", null));
        assertEquals(10, ControllerModelCity.INSTANCE.getCurrentCity().getIdCity());

        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class, home[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentVerticalHome verticalHome = (FragmentVerticalHome) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeContainer);
        assertNotNull(verticalHome);
        ViewPager pager = (ViewPager) verticalHome.getView().findViewById(R.id.viewPagerVertical);
        assertEquals(ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().size(), pager.getAdapter().getCount());
        ListView deals = (ListView) pager.findViewById(R.id.listViewDeals);
        assertTrue(deals.getAdapter().getCount() > 0);
    }
}
