/*
 * Exercises the payment step, the new-card screen and the result screen in Robolectric against the
 * TestServer, whose PaymentAuthorizer decides whether a payment is approved. setUp logs in a new
 * user, so the payment step finds no saved cards and shows its new-card option. tearDown restores
 * DECLINE_ALL so that an approving authorizer set by one test cannot affect another. A card
 * payment reaches ShopResultActivity with a success or failure layout. A PayPal payment instead
 * loads a checkout page in that screen's WebView, and it is settled when the page's return address
 * is intercepted. Screens launched by another screen are started by hand from the recorded
 * intents, and their results are fed back with receiveResult.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.activity.ShopTestSupport.click;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.logInNewUser;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.next;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.purchaseOf;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.start;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.openDeal;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.pointAtServerWithCity;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.UserCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaymentAuthorizer;
import stubserver.TestServer;

/**
 * The payment part of a purchase (payment step, new card, result and PayPal hand-off) against the
 * stand-in server, which refuses payments unless a test approves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopPaymentTest {

    /**
     * Application of the running test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        pointAtServerWithCity(context);
        // A newly registered user, so the payment step starts with no saved cards.
        logInNewUser(context);
    }

    @After
    public void tearDown() {
        // The authorizer is set on TestServer.server(), so it is reset here to refuse every
        // payment; an approving authorizer would otherwise carry into later tests.
        TestServer.server().setPaymentAuthorizer(PaymentAuthorizer.DECLINE_ALL);
        LetsbonusApp.Session.clearCache();
    }

    /**
     * Starts the payment step for purchase and returns once the new-card option is visible and the
     * screen is still open.
     */
    private ShopPaymentConfirmActivity paymentStep(Purchase purchase) {
        ShopPaymentConfirmActivity payment = start(ShopPaymentConfirmActivity.class,
                new Intent(context, ShopPaymentConfirmActivity.class).putExtra(ShopPaymentConfirmActivity.EXTRA_PURCHASE, purchase));
        // the user's saved cards: a new user has none
        waitFor(() -> payment.newCardView.getVisibility() == View.VISIBLE && !payment.isFinishing());
        return payment;
    }

    /** The new-card screen as the payment step opens it, filled in and saved. */
    private void addNewCard(ShopPaymentConfirmActivity payment, String number) {
        // Tapping "new card" starts the new-card screen for a result; the recorded intent is then
        // used to start that screen here.
        click(payment.findViewById(R.id.activity_shop_payment_confirm_card_new));
        ShadowActivity.IntentForResult forResult = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(ShopPaymentNewCardActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ShopPaymentNewCardActivity newCard = start(ShopPaymentNewCardActivity.class, forResult.intent);
        newCard.numberEditText.setText(number);
        // Expiry is written straight into the fields the month picker fills, so the picker's
        // dialog is skipped.
        newCard.finalMonth = "12";
        newCard.finalYear = "2031";
        newCard.cvvEditText.setText("123");
        newCard.cardholderEditText.setText("Ana García");
        click(newCard.findViewById(R.id.activity_shop_payment_new_card_save));
        // Save finishes the new-card screen and sets its result.
        assertTrue(newCard.isFinishing());
        // Removes the new-card intent from the recorded started activities, so later waits on
        // peekNextStartedActivity can only be met by the screen started after paying.
        shadowOf(payment).getNextStartedActivity();
        // Delivers the new-card screen's result code and intent to the payment step under the
        // original request, as onActivityResult would receive them.
        shadowOf(payment).receiveResult(forResult.intent, shadowOf(newCard).getResultCode(), shadowOf(newCard).getResultIntent());
    }

    /**
     * The terms radio must be ticked before continue will pay.
     */
    private void acceptTermsAndPay(ShopPaymentConfirmActivity payment) {
        click(payment.findViewById(R.id.activity_shop_payment_confirm_term_radio));
        click(payment.findViewById(R.id.item_shop_payment_start_bottom_continue));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentNeedsAMethodAndTheTermsAndTheServerRefusesTheCard() {
        // Two units of variation "10021" of deal 1002 are shown as 48€, which is 24€ each; the
        // approving test expects "24.00" for one unit.
        ShopPaymentConfirmActivity payment = paymentStep(purchaseOf(openDeal(context, "1002"), "10021", 2));
        assertEquals("48€", text(payment, R.id.item_shop_payment_start_bottom_price));

        click(payment.findViewById(R.id.item_shop_payment_start_bottom_continue));
        // Continue with neither a card nor PayPal chosen is refused with a toast.
        assertEquals(context.getString(R.string.shop_payment_confirm_message_no_payment_method), ShadowToast.getTextOfLatestToast());

        addNewCard(payment, "4111111111111111");
        LinearLayout cards = payment.findViewById(R.id.item_shop_payment_confirm_card_list_container);
        assertEquals(1, cards.getChildCount());
        // The card row shows only the last four digits of the number, and the new card is selected
        // at once.
        assertEquals("**** 1111", ((TextView) cards.getChildAt(0).findViewById(R.id.item_shop_payment_confirm_card_row_text)).getText().toString());
        assertTrue(cards.getChildAt(0).findViewById(R.id.item_shop_payment_confirm_card_row_radio).isSelected());

        click(payment.findViewById(R.id.item_shop_payment_start_bottom_continue));
        // A chosen card is not enough while the terms are unticked.
        assertEquals(context.getString(R.string.shop_payment_confirm_message_accept_term), ShadowToast.getTextOfLatestToast());

        acceptTermsAndPay(payment);
        // The payment request is asynchronous, and the result screen starts once the server
        // answers.
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        ShopResultActivity result = next(payment, ShopResultActivity.class);
        assertEquals(View.VISIBLE, result.koLayout.getVisibility());
        assertEquals(View.GONE, result.okLayout.getVisibility());
        // Under DECLINE_ALL the server refuses the card and records no paid sale.
        assertEquals("Pago rechazado", text(result, R.id.activity_shop_result_ko_message));
        assertTrue(TestServer.server().sales("paid").isEmpty());

        click(result.findViewById(R.id.activity_shop_result_ko_continue));
        // Continue on the failure layout just closes the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void anApprovedCardPaymentShowsTheSale() {
        TestServer.server().setPaymentAuthorizer(new PaymentAuthorizer() {
            @Override
            public boolean authorize(Payment payment) {
                // Approves only a card payment of exactly "24.00", the price of the single unit
                // bought below; a different method or amount would show the failure layout.
                return "card".equals(payment.method) && "24.00".equals(payment.amount);
            }
        });
        ShopPaymentConfirmActivity payment = paymentStep(purchaseOf(openDeal(context, "1002"), "10021", 1));
        addNewCard(payment, "4111111111111111");
        acceptTermsAndPay(payment);
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);

        ShopResultActivity result = next(payment, ShopResultActivity.class);
        assertEquals(View.VISIBLE, result.okLayout.getVisibility());
        // The sale id the result screen received is both listed as paid by the server and shown in
        // the success text.
        String idSale = result.purchase.getIdSale();
        assertNotNull(idSale);
        assertTrue(TestServer.server().sales("paid").contains(idSale));
        assertEquals(context.getString(R.string.buy_label_result_ok_sale, idSale), text(result, R.id.activity_shop_result_ok_sale));

        click(result.findViewById(R.id.activity_shop_result_ok_continue));
        // Continue after a success goes to NavigationActivity.
        assertEquals(NavigationActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCardChecksEveryFieldAndReturnsTheCard() {
        // Started on its own with an empty intent, outside any payment step.
        ShopPaymentNewCardActivity newCard = start(ShopPaymentNewCardActivity.class, new Intent(context, ShopPaymentNewCardActivity.class));
        newCard.numberEditText.setText("4111111111111111");
        newCard.cvvEditText.setText("123");
        newCard.cardholderEditText.setText("Ana García");
        // no expiry picked yet
        click(newCard.findViewById(R.id.activity_shop_payment_new_card_save));
        // Number, CVV and holder are filled, so the missing expiry alone makes the check fail.
        assertEquals(context.getString(R.string.shop_payment_new_card_message_verify_data), ShadowToast.getTextOfLatestToast());
        assertFalse(newCard.isFinishing());

        click(newCard.findViewById(R.id.activity_shop_payment_new_card_month));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Accepting the picker's preset choice fills finalMonth and finalYear, and the field shows
        // them as month/year.
        click(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(newCard.finalMonth + "/" + newCard.finalYear, newCard.monthEditText.getText().toString());

        // The radio marks the card to be saved, which is read back below as isSave.
        click(newCard.findViewById(R.id.activity_shop_payment_new_card_radio));
        click(newCard.findViewById(R.id.activity_shop_payment_new_card_save));
        assertTrue(newCard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(newCard).getResultCode());
        // The card comes back under EXTRA_CARD_NEW, the key the payment step reads.
        UserCard card = shadowOf(newCard).getResultIntent().getParcelableExtra(ShopPaymentConfirmActivity.EXTRA_CARD_NEW);
        assertEquals("4111111111111111", card.getNumber());
        assertEquals("123", card.getCvv());
        assertTrue(card.isSave());
    }

    @Test
    public void payPalHandsOffToItsPageAndItsReturnTellsTheResult() {
        TestServer.server().setPaymentAuthorizer(new PaymentAuthorizer() {
            @Override
            public boolean authorize(Payment payment) {
                // Approves any PayPal payment, whatever its amount.
                return "paypal".equals(payment.method);
            }
        });
        ShopPaymentConfirmActivity payment = paymentStep(purchaseOf(openDeal(context, "1002"), "10021", 1));
        click(payment.findViewById(R.id.activity_shop_payment_confirm_paypal_layout));
        // Tapping the PayPal row selects PayPal as the method.
        assertTrue(payment.paypalImageView.isSelected());
        acceptTermsAndPay(payment);
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);

        ShopResultActivity payPal = next(payment, ShopResultActivity.class);
        WebView web = payPal.payPalWebView;
        assertEquals(View.VISIBLE, web.getVisibility());
        // Robolectric's WebView records the URL it was asked to load instead of fetching it.
        String checkout = shadowOf(web).getLastLoadedUrl();
        assertTrue(checkout, checkout.startsWith(TestServer.baseUrl() + "/payments/mobile/paypal/checkout/"));

        // PayPal's page takes the payment and sends the browser to the shop's return address
        String returnUrl = redirectOf(checkout);
        // The checkout page redirects to a URL that carries the PAYPAL_SALE_OK marker the result
        // screen looks for.
        assertTrue(returnUrl, returnUrl.contains(ShopResultActivity.PAYPAL_SALE_OK));
        // Calls the screen's WebViewClient as the WebView would when navigating to the return URL;
        // the screen treats that URL as a successful sale.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, returnUrl);
        assertEquals(View.VISIBLE, payPal.okLayout.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // The PayPal sale id kept on the purchase is among the sales the server marks as paid.
        assertTrue(TestServer.server().sales("paid").contains(payPal.purchase.getPaypalIdSale()));
    }

    /** Where a page of the stand-in server sends the browser. */
    private static String redirectOf(String url) {
        // Makes a real HTTP request to the TestServer, outside the Android shadows.
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Redirects are not followed, so the first response's Location header is read instead
            // of the target page.
            connection.setInstanceFollowRedirects(false);
            // Reading a header sends the request; the result is null if the response has no
            // Location header.
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            return location;
        } catch (java.io.IOException e) {
            // An I/O failure fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void leavingPayPalsPageClosesTheSale() {
        ShopPaymentConfirmActivity payment = paymentStep(purchaseOf(openDeal(context, "1002"), "10021", 1));
        click(payment.findViewById(R.id.activity_shop_payment_confirm_paypal_layout));
        acceptTermsAndPay(payment);
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        ShopResultActivity payPal = next(payment, ShopResultActivity.class);
        // The PayPal sale id already exists while the PayPal page is showing, before any approval.
        String idSale = payPal.purchase.getPaypalIdSale();

        // Back on the PayPal page makes the screen cancel the sale with the server and close; the
        // closing happens asynchronously, hence the wait.
        payPal.onBackPressed();
        waitFor(payPal::isFinishing);
        // The abandoned sale is recorded as cancelled.
        assertTrue(TestServer.server().sales("cancelled").contains(idSale));
    }
}
