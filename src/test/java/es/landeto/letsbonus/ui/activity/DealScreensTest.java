package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.DealsTestSupport.caller;
import static es.landeto.letsbonus.ui.DealsTestSupport.listedDeal;
import static es.landeto.letsbonus.ui.DealsTestSupport.startedFrom;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.DealsTestSupport;
import es.landeto.letsbonus.ui.widget.PhotoGalleryViewPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J9: a deal of each kind opens from its list entry with its header, gallery and information. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DealScreensTest {

    @Before
    public void setUp() {
        DealsTestSupport.startInMadrid();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static PhotoGalleryViewPagerFragment gallery(DealBaseActivity screen) {
        for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGalleryViewPagerFragment) {
                return (PhotoGalleryViewPagerFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void offerShowsHeaderPricesAndInformationAndItsPhotoGallery() {
        Activity caller = caller();
        DealBaseActivity.startDealWithData(caller, listedDeal("1", "1001"));
        final DealOfferActivity screen = startedFrom(caller, DealOfferActivity.class);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return text(screen, R.id.activity_deal_price).length() > 0;
            }
        });

        assertEquals("-50% Menú de 7 platos con bodega", text(screen, R.id.fragment_deal_title));
        assertEquals("60 €", text(screen, R.id.activity_deal_old_price));
        // The list gave no detail texts; the information tab shows those the deal call brought.
        assertEquals(2, screen.mPager.getAdapter().getCount());
        assertTrue(screen.getTabLeft().highlightsdescriptionTextView.getText().length() > 0);
        assertEquals(View.VISIBLE, screen.getTabLeft().conditionsLayout.getVisibility());
        assertTrue(screen.getTabRight().highlightsdescriptionTextView.getText().length() > 0);

        // A tap on a header photo opens the gallery over the screen; back closes it, and only the
        // next back leaves the deal.
        ViewGroup photos = (ViewGroup) screen.findViewById(R.id.fragment_photo_view_pager_container);
        photos.getChildAt(0).performClick();
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return gallery(screen) != null;
            }
        });
        assertTrue(gallery(screen).isOpen());
        assertEquals(0f, screen.toolbar.getAlpha(), 0f);
        screen.onBackPressed();
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return gallery(screen) == null;
            }
        });
        assertFalse(screen.isFinishing());
        assertEquals(1f, screen.toolbar.getAlpha(), 0f);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
