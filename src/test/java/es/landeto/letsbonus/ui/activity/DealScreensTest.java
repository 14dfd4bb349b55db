/*
 * Opens deal screens from a plain caller activity, as a list entry would. startDealWithData picks
 * the screen from the deal's flow, and startedFrom builds that screen while server answers are
 * held until it is laid out. Each test then runs the looper until the deal call's data shows. It
 * checks texts, tabs, the photo gallery, back handling and the product quantity picker. Before
 * each test the app is pointed at the test server, with Madrid as city and its typologies stored,
 * so the list and deal calls resolve.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.DealsTestSupport.caller;
import static es.landeto.letsbonus.ui.DealsTestSupport.listedDeal;
import static es.landeto.letsbonus.ui.DealsTestSupport.startedFrom;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.DealsTestSupport;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;
import es.landeto.letsbonus.ui.widget.PhotoGalleryViewPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A deal of each kind opens from its list entry with its header, gallery and information; a
 * single product takes its quantity in the header.
 */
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

    /**
     * Returns null while no gallery fragment is added, which the tests use to tell an open gallery
     * from a closed one.
     */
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
        // A listed deal lacks detail texts, so the screen has to fetch the deal to fill its tabs.
        DealBaseActivity.startDealWithData(caller, listedDeal("1", "1001"));
        final DealOfferActivity screen = startedFrom(caller, DealOfferActivity.class);
        // The price stays empty until the deal call has answered.
        waitForPrice(screen);

        assertEquals("-50% Menú de 7 platos con bodega", text(screen, R.id.fragment_deal_title));
        assertEquals("60 €", text(screen, R.id.activity_deal_old_price));
        // The list gave no detail texts; the information tab shows those the deal call brought.
        assertEquals(2, screen.mPager.getAdapter().getCount());
        assertTrue(screen.getTabLeft().highlightsdescriptionTextView.getText().length() > 0);
        // The offer's left tab shows its conditions block.
        assertEquals(View.VISIBLE, screen.getTabLeft().conditionsLayout.getVisibility());
        assertTrue(screen.getTabRight().highlightsdescriptionTextView.getText().length() > 0);

        // A tap on a header photo opens the gallery over the screen; back closes it, and only the
        // next back leaves the deal.
        ViewGroup photos = (ViewGroup) screen.findViewById(R.id.fragment_photo_view_pager_container);
        // A tap on the first photo of the header pager.
        photos.getChildAt(0).performClick();
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return gallery(screen) != null;
            }
        });
        assertTrue(gallery(screen).isOpen());
        // While the gallery is open the toolbar is fully transparent; the zero tolerance requires
        // exactly 0.
        assertEquals(0f, screen.toolbar.getAlpha(), 0f);
        // The first back closes only the gallery.
        screen.onBackPressed();
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return gallery(screen) == null;
            }
        });
        // The deal screen is still running after the gallery closes.
        assertFalse(screen.isFinishing());
        assertEquals(1f, screen.toolbar.getAlpha(), 0f);
        screen.onBackPressed();
        // With the gallery gone, back leaves the screen.
        assertTrue(screen.isFinishing());
    }

    private static void waitForPrice(final Activity screen) {
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return text(screen, R.id.activity_deal_price).length() > 0;
            }
        });
    }

    @Test
    public void travelShowsFromPriceBookingAndTravelConditions() {
        Activity caller = caller();
        DealBaseActivity.startDealWithData(caller, listedDeal("2", "1101"));
        // This deal's flow opens the travel screen, not the offer screen.
        DealTravelActivity screen = startedFrom(caller, DealTravelActivity.class);
        waitForPrice(screen);

        assertEquals("89 €", text(screen, R.id.activity_deal_price));
        // The visible "from" label marks the price as a starting price.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_deal_from).getVisibility());
        assertEquals("Reservar", text(screen, R.id.activity_deal_buy));
        // Included, not included, special and children's conditions, each as its own block.
        assertEquals(4, screen.getTabRight().extraLayout.getChildCount());
    }

    @Test
    public void singleProductSetsItsQuantityInTheHeader() {
        Activity caller = caller();
        DealBaseActivity.startDealWithData(caller, listedDeal("3", "1203"));
        final DealProductActivity screen = startedFrom(caller, DealProductActivity.class);
        // The buy label shows a count only after the product's quantities are applied.
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return text(screen, R.id.activity_deal_buy).startsWith("Comprar (");
            }
        });
        // The cart starts with the least one may buy, priced in the bottom bar.
        assertEquals("Comprar (1)", text(screen, R.id.activity_deal_buy));
        // Product prices are shown without the space used in the offer's prices.
        assertEquals("15€", text(screen, R.id.activity_deal_price));

        HorizontalPicker picker = (HorizontalPicker) screen.findViewById(R.id.item_layout_product_quantity_horizontal_picker);
        // Two places right of the selected 1 selects 3: 3 × 15 € = 45 €, and the old price of 105
        // € is 3 × 35 €.
        tapPickerValue(picker, 2);
        assertEquals("Comprar (3)", text(screen, R.id.activity_deal_buy));
        assertEquals("45€", text(screen, R.id.activity_deal_price));
        assertEquals("105€", text(screen, R.id.activity_deal_old_price));
    }

    @Test
    public void anUnknownFlowOpensNothingAndADealTheServerDoesNotKnowClosesItsScreen() {
        Activity caller = caller();
        Deal unknownFlow = listedDeal("1", "1001");
        // startDealWithData knows no screen for this flow.
        unknownFlow.setFlow("bono");
        DealBaseActivity.startDealWithData(caller, unknownFlow);
        // The toast text exactly as the app spells it.
        assertEquals("Offerta invalida", ShadowToast.getTextOfLatestToast());
        // Nothing was started for the unknown flow.
        assertNull(shadowOf(caller).getNextStartedActivity());

        Deal gone = listedDeal("1", "1001");
        // The flow still picks the offer screen, but the server knows no such id, so the deal call
        // fails and the screen closes itself.
        gone.setId("999999");
        DealBaseActivity.startDealWithData(caller, gone);
        final DealOfferActivity screen = startedFrom(caller, DealOfferActivity.class);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        // The closing toast differs in spelling from the unknown-flow one.
        assertEquals("Oferta no válida", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the value that lies steps places right of the selected one. */
    static void tapPickerValue(HorizontalPicker picker, int steps) {
        // Values sit 56 dp apart; density turns that into pixels, e.g. at density 1.5 and width
        // 480 two steps tap x = 240 + 168 = 408.
        float density = picker.getResources().getDisplayMetrics().density;
        float x = picker.getWidth() / 2f + steps * 56 * density;
        float y = picker.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart read as a tap rather than a drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
