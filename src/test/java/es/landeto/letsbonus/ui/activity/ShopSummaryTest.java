/*
 * Covers the options screen and the purchase summary it opens, from choosing a variation and
 * quantity to the point where the summary hands over to address confirmation, the travellers form
 * or payment. The summary helper starts the options screen for a deal's first option at quantity
 * one, then starts the summary from the recorded intent. It waits until the summary's credit list
 * is either hidden or filled. With no one logged in, the summary first asks for login and has no
 * presenter while that login is open. Totals arrive asynchronously, so tests poll the total text.
 * One test checks the Purchase credit and total arithmetic directly, without any screen.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.activity.ShopTestSupport.next;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.purchaseOf;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.start;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.click;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.logInNewUser;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.openDeal;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.pointAtServerWithCity;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.Credit;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.PromoCodeData;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Buying from an open deal: the options and quantity, then the purchase summary with its login
 * gate, promo code, credit and shipping cost, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopSummaryTest {

    /**
     * Application of the running test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        pointAtServerWithCity(context);
    }

    @After
    public void tearDown() {
        // The session cache holds the login, credentials and stored addresses, so it is cleared
        // after each test.
        LetsbonusApp.Session.clearCache();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts the options screen directly, with the deal as an extra.
     */
    private ShopOptionsActivity options(Deal deal) {
        return start(ShopOptionsActivity.class, new Intent(context, ShopOptionsActivity.class).putExtra(ShopOptionsActivity.EXTRA_DEAL, deal));
    }

    /** The summary as the options screen opens it, for the first option and a quantity of one. */
    private ShopPaymentStartActivity summary(String idDeal) {
        // The first option is selected from the start, and the quantity defaults to one.
        ShopOptionsActivity options = options(openDeal(context, idDeal));
        click(options.findViewById(R.id.activity_deal_buy));
        ShopPaymentStartActivity summary = next(options, ShopPaymentStartActivity.class);
        // Waits until the credit list is either hidden or holds at least one row.
        waitFor(() -> !summary.creditPaymentView.isShown() || summary.creditPaymentView.getChildCount() > 0);
        return summary;
    }

    private void waitForTotal(ShopPaymentStartActivity summary, String total) {
        // Polls until the total price text equals total exactly, formatting included, e.g. "29,90
        // €".
        waitFor(() -> total.equals(text(summary, R.id.item_shop_payment_start_total_price)));
    }

    @Test
    public void optionsListTheVariationsWithTheirQuantitiesAndPrices() {
        ShopOptionsActivity options = options(openDeal(context, "1001"));
        ViewGroup rows = options.findViewById(R.id.activity_shop_options_linear);
        // Deal 1001 has two variations; the first is selected from the start and is priced 29,90
        // €.
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildAt(0).findViewById(R.id.item_shop_options_row_imageview).isSelected());
        assertEquals("29,90 €", text(options, R.id.activity_deal_price));

        // Clicking the second row's text-and-button area selects that row and deselects the first.
        rows.getChildAt(1).findViewById(R.id.item_shop_options_row_linear_text_and_button).performClick();
        assertFalse(rows.getChildAt(0).findViewById(R.id.item_shop_options_row_imageview).isSelected());
        HorizontalPicker picker = (HorizontalPicker) ((ViewGroup) options.findViewById(R.id.item_layout_product_quantity_horizontal_picker_container)).getChildAt(0);
        // from the minimum to the maximum a user may buy, one by one
        assertEquals("1", picker.getSelectedItemByIndex(0));
        assertEquals("10", picker.getSelectedItemByIndex(9));
        // Index 2 holds "3", so three units of the second variation are priced 161,46 €.
        options.setQuantity(picker.getSelectedItemByIndex(2));
        assertEquals("161,46 €", text(options, R.id.activity_deal_price));

        click(options.findViewById(R.id.activity_deal_buy));
        Intent summary = shadowOf(options).getNextStartedActivity();
        assertEquals(ShopPaymentStartActivity.class.getName(), summary.getComponent().getClassName());
        // With no user logged in, the summary receives the second variation's id, the quantity and
        // EXTRA_NO_SESSION.
        assertEquals("10012", summary.getStringExtra(ShopPaymentStartActivity.EXTRA_VARIATION_ID));
        assertEquals(3, summary.getIntExtra(ShopPaymentStartActivity.EXTRA_QUANTITY, 0));
        assertTrue(summary.hasExtra(ShopPaymentStartActivity.EXTRA_NO_SESSION));
    }

    @Test
    public void summaryWaitsForTheLogInAndClosesWithoutIt() {
        ShopPaymentStartActivity summary = summary("1001");
        // With no session, the summary starts login for a result under its login request code and
        // has no presenter yet.
        ShadowActivity.IntentForResult login = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(ShopPaymentStartActivity.INTENT_REQUEST_CODE_LOGIN, login.requestCode);
        assertNull(summary.presenter);

        ShopPaymentStartActivity other = summary("1002");
        ShadowActivity.IntentForResult otherLogin = shadowOf(other).getNextStartedActivityForResult();
        // Cancelling the login closes the summary.
        shadowOf(other).receiveResult(otherLogin.intent, Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());

        // Logging in before RESULT_OK arrives lets the summary load the priced offer: one row at
        // 29,90 €.
        logInNewUser(context);
        shadowOf(summary).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        waitForTotal(summary, "29,90 €");
        assertEquals(1, summary.offerDetailListLayout.getChildCount());
    }

    @Test
    public void promoCodeAndCreditLowerTheTotal() {
        logInNewUser(context);
        ShopPaymentStartActivity summary = summary("1001");
        // For a logged-in user the credit list becomes visible.
        waitFor(() -> summary.creditPaymentView.getVisibility() == View.VISIBLE);
        waitForTotal(summary, "29,90 €");

        summary.couponTextView.setText("NOEXISTE");
        click(summary.couponButton);
        // An unknown code only brings the server's message, and no discount line appears.
        waitFor(() -> "Código promocional no válido".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, summary.couponPriceView.getVisibility());

        summary.couponTextView.setText("BIENVENIDA5");
        click(summary.couponButton);
        // 29,90 € minus the 5 € code is 24,90 €, and the button now offers to cancel the code.
        waitForTotal(summary, "24,90 €");
        assertEquals("-5€", text(summary, R.id.item_shop_payment_start_subtotal_coupon));
        assertEquals(context.getString(R.string.shop_payment_start_validate_label_cancel), summary.couponButton.getText().toString());

        // the welcome credit of a new user
        summary.creditPaymentView.getChildAt(0).performClick();
        // The 5 € welcome credit comes on top: 29,90 − 5 − 5 = 19,90 €.
        waitForTotal(summary, "19,90 €");
        assertEquals("-5€", text(summary, R.id.item_shop_payment_start_subtotal_credit));
        int[] reported = {0};
        // A counting listener checks that tapping the same row once more reports exactly one
        // choice.
        summary.creditPaymentView.setOnCreditSelectedListener(credit -> reported[0]++);
        summary.creditPaymentView.getChildAt(0).performClick();
        assertEquals("one tap reports one choice", 1, reported[0]);

        // the button now takes the code away
        click(summary.couponButton);
        // Removing the code leaves the credit in place, 29,90 − 5 = 24,90 €, so the second tap on
        // the credit row kept it applied.
        waitForTotal(summary, "24,90 €");
        assertEquals(View.GONE, summary.couponPriceView.getVisibility());
    }

    @Test
    public void shippingCostFollowsTheZoneOfTheAddressAndTheNumberOfItems() {
        logInNewUser(context);
        Deal deal = openDeal(context, "1201");
        // Two units of one SKU and one unit of another: three items.
        HashMap<String, Integer> skus = new HashMap<>();
        skus.put("120101", 2);
        skus.put("120102", 1);
        // as the product screen opens it with the cart
        ShopPaymentStartActivity summary = start(ShopPaymentStartActivity.class, new Intent(context, ShopPaymentStartActivity.class)
                .putExtra(ShopPaymentStartActivity.EXTRA_DEAL, deal).putExtra(ShopPaymentStartActivity.EXTRA_SKUS_MAP, skus));
        // The products total 89,85 € before shipping, and the shipment block is shown.
        waitForTotal(summary, "89,85 €");
        assertEquals(View.VISIBLE, summary.findViewById(R.id.item_shop_payment_start_shipment_view).getVisibility());

        // no address yet
        click(summary.bottomPriceView);
        // Continuing needs an address when shipping is required.
        assertEquals(context.getString(R.string.shop_payment_start_message_need_to_complete_address), ShadowToast.getTextOfLatestToast());

        click(summary.findViewById(R.id.item_shop_payment_start_shipment_layout_click));
        ShadowActivity.IntentForResult form = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(ShopAddressActivity.class.getName(), form.intent.getComponent().getClassName());
        // The address form is opened for a result with the deal id, so it loads that deal's zones.
        assertEquals("1201", form.intent.getStringExtra(ShopAddressActivity.EXTRA_DEAL_ID));

        // three items to the peninsula: the 3 to 10 band
        shadowOf(summary).receiveResult(form.intent, Activity.RESULT_OK, addressResult("28", "Madrid", "1"));
        // Zone "1" adds 5,95 €: 89,85 + 5,95 = 95,80 €.
        waitForTotal(summary, "95,80 €");
        assertEquals("+5,95 €", text(summary, R.id.item_shop_payment_start_subtotal_shipment));

        shadowOf(summary).receiveResult(form.intent, Activity.RESULT_OK, addressResult("7", "Illes Balears", "2"));
        // Zone "2" replaces the earlier cost: 99,80 − 89,85 = 9,95 € for the islands.
        waitForTotal(summary, "99,80 €");
        // The shipment line joins street, town and province with hyphens.
        assertEquals("Calle Mayor-Madrid-Illes Balears", text(summary, R.id.item_shop_payment_start_shipment_text));

        click(summary.bottomPriceView);
        // With an address set, continuing goes to the address confirmation.
        assertEquals(ShopAddresConfirmActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the intent the address form returns: an address with the given geographic area and
     * province, plus the delivery zone id as a separate extra.
     */
    private static Intent addressResult(String idArea, String province, String idZone) {
        Address address = new Address();
        address.setName("Ana");
        address.setAddress("Calle Mayor");
        address.setTown("Madrid");
        address.setIdGeographicArea(idArea);
        address.setProvince(province);
        return new Intent()
                .putExtra(ShopPaymentStartActivity.EXTRA_ADDRESS_ADDRESS, address)
                .putExtra(ShopPaymentStartActivity.EXTRA_ADDRESS_ID_DELIVERY_ZONE, idZone);
    }

    @Test
    public void creditCoversAtMostWhatIsOwedAfterThePromoCodeAndTheShipping() {
        // One unit of variation "10021" at 24 €, with no screen involved.
        Purchase purchase = purchaseOf(openDeal(context, "1002"), "10021", 1);
        PromoCodeData promo = new PromoCodeData();
        promo.setDiscount(5f);
        purchase.setPromoCodeData(promo);
        Credit credit = new Credit();
        credit.setCreditAvailable("30.00");
        purchase.setCredit(credit);
        // 24 − 5 promo = 19 owed, which is below the 30 available, so credit covers all 19 and
        // nothing is left to pay.
        assertEquals(19f, purchase.getCreditToUse(), 0.001f);
        assertEquals(0f, purchase.getPriceTotal(), 0.001f);

        purchase.setShipmentRequired(true);
        purchase.setShipmentRequiredPrice("3.95");
        // Shipping counts toward what credit may cover: 24 − 5 + 3,95 = 22,95.
        assertEquals(22.95f, purchase.getCreditToUse(), 0.001f);
        assertEquals(0f, purchase.getPriceTotal(), 0.001f);

        credit.setCreditAvailable("10.00");
        // With only 10 available the credit runs out: 22,95 − 10 = 12,95 left to pay.
        assertEquals(12.95f, purchase.getPriceTotal(), 0.001f);
    }

    @Test
    public void travelDealsThatNeedTravellersAskForThemBeforePaying() {
        logInNewUser(context);
        ShopPaymentStartActivity summary = summary("1101");
        // Deal 1101 needs travellers, so continuing opens the travellers form.
        waitForTotal(summary, "89€");
        click(summary.bottomPriceView);
        assertEquals(ShopTravellerInfoActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());

        ShopPaymentStartActivity noTravellers = summary("1103");
        waitForTotal(noTravellers, "79€");
        click(noTravellers.bottomPriceView);
        // Deal 1103 needs none, so continuing goes straight to payment.
        assertEquals(ShopPaymentConfirmActivity.class.getName(), shadowOf(noTravellers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSessionRefusedDuringCheckoutComesBackThroughTheLoginGate() {
        String mail = logInNewUser(context);
        // the password changed elsewhere: the kept credentials no longer open the session
        LetsbonusApp.Session.getCache().setUserCredentials(context, new UserCredentials(mail, "otra"));
        // The kept credentials pair the registered mail with a wrong password, so the summary's
        // attempt to open the session is refused.
        ShopPaymentStartActivity summary = summary("1001");
        // The refusal comes back asynchronously and shows up as a login request.
        waitFor(() -> shadowOf(summary).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(ShopPaymentStartActivity.INTENT_REQUEST_CODE_LOGIN, login.requestCode);
        // The refused session is dropped, and the user no longer counts as logged in.
        assertFalse(LetsbonusApp.Session.getCache().isUserLoggedIn(context));

        logInNewUser(context);
        // After a new login the summary loads just as it does on the normal path.
        shadowOf(summary).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        waitForTotal(summary, "29,90 €");
        assertEquals(1, summary.offerDetailListLayout.getChildCount());
    }
}
