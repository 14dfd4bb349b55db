/*
 * Checks the tablet layout, selected by the sw600dp portrait qualifiers, from the home to an
 * offer's detail. The home must be multi-pane and request the tablet banner for city 10. Clicking
 * the first offer starts ActivityDetailLandscape, whose title must match ControllerModelOffer's
 * current offer and which must hold a fragment in its right pane.
 */
package com.selralia.letsbonus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.landscape.ActivityDetailLandscape;
import com.selralia.letsbonus.fragment.DialogLBFragmentPopUp;
import com.selralia.letsbonus.fragment.FragmentVerticalHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.TestServer;

/** The older version's tablet variant: home with a right panel, offers opening the side-by-side detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "sw600dp-w800dp-h1280dp-port")
public class OldTabletTest {

    /**
     * Paired with OldApp.close in tearDown, as in the other activity tests.
     */
    @Before
    public void setUp() throws Exception {
        OldApp.pointAtServer();
    }

    @After
    public void tearDown() {
        OldApp.close();
    }

    /** The first view of the tree that reacts to a click. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabletHomeShowsItsBannerAndOpensOffersBesideTheList() throws Exception {
        ActivityHome home = OldApp.home(10);
        // The tablet qualifiers make the home multi-pane.
        assertTrue(home.isMultiPane());
        DialogLBFragmentPopUp banner = (DialogLBFragmentPopUp) home.getSupportFragmentManager()
                .findFragmentByTag(DialogLBFragmentPopUp.class.getSimpleName());
        // On a tablet the banner URL uses the tablet portrait image for city 10, not the phone
        // one.
        assertEquals(TestServer.baseUrl() + "/images/banner-10-tablet-portrait.png",
                banner.getArguments().getString("bannerUrl"));

        FragmentVerticalHome verticalHome = (FragmentVerticalHome) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeContainer);
        Fragment page = verticalHome.getVerticalHomePagerAdapter().getItem(verticalHome.getSelectedVertical());
        ListView grid = (ListView) page.getView().findViewById(R.id.listViewDeals);
        // The first offer row is clicked through the first view inside it that has a click
        // listener.
        clickable(grid.getChildAt(0)).performClick();

        // On a tablet the offer opens in a separate ActivityDetailLandscape instead of replacing
        // the home fragment.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailLandscape.class.getName(), detail.getComponent().getClassName());
        ActivityDetailLandscape landscape = OldApp.start(ActivityDetailLandscape.class, detail);
        final TextView title = (TextView) landscape.findViewById(R.id.textViewDetailOfferTitle);
        OldApp.waitFor(() -> title.getText().length() > 0);
        // The title is compared with the offer that ControllerModelOffer holds after the download,
        // once the title is no longer empty.
        assertEquals(com.selralia.letsbonus.controller.ControllerModelOffer.INSTANCE.getModelOffer().getShortDescription(),
                title.getText().toString());
        assertNotNull(landscape.getSupportFragmentManager().findFragmentById(R.id.layout_right_pane));
    }
}
