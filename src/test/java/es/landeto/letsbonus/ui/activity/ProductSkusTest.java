/*
 * Opens a listed product deal through DealBaseActivity.startDealWithData, waits for its products
 * tab to fill and works on the first card. A size must be chosen from a list dialog before the
 * product can be added. The product's detail screen is then opened for a result, and its confirmed
 * choice is fed back to the deal screen. The buy button count and the card's tag number are read
 * after each step, so both screens are checked against one cart.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.DealsTestSupport.caller;
import static es.landeto.letsbonus.ui.DealsTestSupport.listedDeal;
import static es.landeto.letsbonus.ui.DealsTestSupport.startedFrom;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.DealsTestSupport;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the sizes and quantities of a product deal with several products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProductSkusTest {

    @Before
    public void setUp() {
        DealsTestSupport.startInMadrid();
    }

    /**
     * Reads the text of the TextView with this id under root; throws if the view is missing or of
     * another type.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The row view is made from the adapter, and the position also serves as the item id passed to
     * the list's listener.
     */
    private static void chooseInLatestDialog(int position) {
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void sizesAreChosenOnTheCardsAndQuantitiesInTheProductDetail() {
        Activity caller = caller();
        DealBaseActivity.startDealWithData(caller, listedDeal("3", "1201"));
        final DealProductActivity screen = startedFrom(caller, DealProductActivity.class);
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                // All three checks are needed: the pager adapter, the products tab and its first
                // row each appear at a different moment while the deal loads.
                return screen.mPagerAdapter != null && screen.getTabProducts() != null && screen.getTabProducts().linearLayout.getChildCount() > 0;
            }
        });
        // Two products side by side, each with sizes to choose.
        ViewGroup row = (ViewGroup) screen.getTabProducts().linearLayout.getChildAt(0);
        View card = row.getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_product_card_size_layout).getVisibility());

        // Adding before choosing a size only asks for one.
        card.findViewById(R.id.item_product_card_add_to_car_layout).performClick();
        // Without a size the click only shows this toast, and the cart stays empty.
        assertEquals("Elige una opción antes de añadir", ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.item_product_card_size_layout).performClick();
        // Row 1 of the size dialog is size 40 in this deal's data.
        chooseInLatestDialog(1);
        assertEquals("40", text(card, R.id.item_product_card_size_change_text));
        card.findViewById(R.id.item_product_card_add_to_car_layout).performClick();
        assertEquals("Comprar (1)", text(screen.getWindow().getDecorView(), R.id.activity_deal_buy));
        // The tag text keeps a trailing space after the count.
        assertEquals("1 ", text(card, R.id.item_product_card_tag_number));

        // The product's own screen edits the same cart: size 40 is in it, two of them now.
        card.performClick();
        // The card starts the detail screen for a result, with the request code the deal screen
        // expects back.
        ShadowActivity.IntentForResult detailIntent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DealProductActivity.INTENT_REQUEST_CODE_SKU_DETAIL, detailIntent.requestCode);
        DealProductDetailActivity detail = Robolectric.buildActivity(DealProductDetailActivity.class, detailIntent.intent).setup().get();
        detail.findViewById(R.id.activity_deal_product_detail_sku_widget).performClick();
        chooseInLatestDialog(1);
        // Choosing the same row selects size 40 again, so the detail edits the cart line the card
        // already added.
        assertEquals("40", text(detail.getWindow().getDecorView(), R.id.item_card_sku_widget_layout_value));
        // The cancel control shows once a size is chosen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_deal_product_detail_cancel).getVisibility());
        // Index 1 of the quantity picker, with the confirm below, brings this size to two units.
        DealScreensTest.tapPickerValue((HorizontalPicker) detail.findViewById(R.id.item_layout_product_quantity_horizontal_picker), 1);
        detail.findViewById(R.id.activity_deal_product_detail_confirm).performClick();

        ShadowActivity shadowDetail = shadowOf(detail);
        assertEquals(Activity.RESULT_OK, shadowDetail.getResultCode());
        // Robolectric returns no result by itself, so the detail's result is handed to the deal
        // screen as onActivityResult would receive it.
        shadowOf(screen).receiveResult(detailIntent.intent, shadowDetail.getResultCode(), shadowDetail.getResultIntent());
        assertEquals("Comprar (2)", text(screen.getWindow().getDecorView(), R.id.activity_deal_buy));
        assertEquals("2 ", text(card, R.id.item_product_card_tag_number));
    }
}
