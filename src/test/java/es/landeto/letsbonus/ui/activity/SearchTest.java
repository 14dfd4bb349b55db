package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.DealsTestSupport.caller;
import static es.landeto.letsbonus.ui.DealsTestSupport.startedFrom;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.DealsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J13: search by a word in the city's deals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTest {

    @Before
    public void setUp() {
        DealsTestSupport.startInMadrid();
    }

    private static void waitForRows(final ListView list) {
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
            }
        });
    }

    @Test
    public void aWordListsItsDealsAndARowOpensTheDeal() {
        Activity caller = caller();
        SearchActivity.startWithData(caller, "sushi");
        SearchActivity screen = startedFrom(caller, SearchActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.activity_search_listview);
        waitForRows(list);

        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.item_list_view_search_row_title);
        assertEquals("Cena japonesa con sake", title.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent deal = shadowOf(screen).getNextStartedActivity();
        assertEquals(DealOfferActivity.class.getName(), deal.getComponent().getClassName());
        assertTrue(deal.getBooleanExtra(DealBaseActivity.EXTRA_FLAG_SEARCH, false));
    }

    @Test
    public void anEmptyWordAsksNothingAndAWordWithoutDealsShowsTheEmptyMessage() {
        Activity caller = caller();
        SearchActivity.startWithData(caller, "");
        final SearchActivity screen = startedFrom(caller, SearchActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.activity_search_listview);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_search_empty).getVisibility());

        screen.searchView.setQuery("submarino", true);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return screen.findViewById(R.id.activity_search_empty).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list.getVisibility());

        // A later word with deals brings the list back.
        screen.searchView.setQuery("masaje", true);
        waitForRows(list);
        assertEquals(View.GONE, screen.findViewById(R.id.activity_search_empty).getVisibility());
    }
}
