/*
 * Opens a listed product deal, waits for its rating header and taps it to open ReviewsActivity,
 * then checks the title and count. The review list is paged: the first twenty rows come first, and
 * selecting the last loaded row asks for the rest. Once all 22 are in, showing the last row adds
 * nothing.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.DealsTestSupport.caller;
import static es.landeto.letsbonus.ui.DealsTestSupport.listedDeal;
import static es.landeto.letsbonus.ui.DealsTestSupport.startedFrom;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.DealsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reviews of a deal, opened from its rating, twenty at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReviewsTest {

    @Before
    public void setUp() {
        DealsTestSupport.startInMadrid();
    }

    @Test
    public void ratingOpensTheReviewsAndTheLastRowLoadsTheNextPageUntilTheLast() {
        Activity caller = caller();
        DealBaseActivity.startDealWithData(caller, listedDeal("3", "1201"));
        final DealProductActivity deal = startedFrom(caller, DealProductActivity.class);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                // The header of a product deal comes with the deal's data.
                TextView count = (TextView) deal.findViewById(R.id.fragment_deal_rating_count);
                // The count text is empty until the deal's data arrives, so the wait checks its
                // length and not only the view.
                return count != null && count.getText().length() > 0;
            }
        });
        assertEquals("(22)", ((TextView) deal.findViewById(R.id.fragment_deal_rating_count)).getText().toString());

        deal.findViewById(R.id.fragment_deal_rating_holder).performClick();
        ReviewsActivity reviews = startedFrom(deal, ReviewsActivity.class);
        assertEquals("Zapatillas de lona en varias tallas", ((TextView) reviews.findViewById(R.id.item_list_view_title)).getText().toString());
        // The leading space and brackets are part of the displayed count.
        assertEquals(" (22)", ((TextView) reviews.findViewById(R.id.item_list_view_number)).getText().toString());
        // The reviews list reuses the id of the city-pick list.
        final ListView list = (ListView) reviews.findViewById(R.id.fragment_city_pick_list);
        // The first page holds 20 of the 22 reviews.
        waitForRows(list, 20);

        // Selecting row 19, the last one loaded, triggers the next page, which brings the
        // remaining 2 reviews.
        list.setSelection(19);
        waitForRows(list, 22);
        assertEquals(22, list.getAdapter().getCount());
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.item_list_view_row_name);
        RatingBar rating = (RatingBar) list.getChildAt(0).findViewById(R.id.item_list_view_row_rating);
        // The first row must show a name and a non-zero rating taken from the review data.
        assertTrue(name.getText().length() > 0 && rating.getRating() > 0);

        // The last page is in: showing its last row asks for nothing more.
        list.setSelection(21);
        // Waits until row 21 is really laid out, so the count below is read after any request its
        // display could start.
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getLastVisiblePosition() == 21;
            }
        });
        assertEquals(22, list.getAdapter().getCount());
    }

    /**
     * Waits for an exact count, so a page appended twice would keep the wait going instead of
     * passing.
     */
    private static void waitForRows(final ListView list, final int rows) {
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }
}
