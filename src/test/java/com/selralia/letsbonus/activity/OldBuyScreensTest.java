/*
 * Drives the log-in, registration, tickets and purchase screens through their real widgets against
 * the TestServer. The server refuses payments until a payment authorizer says yes. Robolectric
 * only records the intents that activities start. So each next screen is built from the recorded
 * intent: step builds it and stores the intent, and back later returns the step's result with that
 * intent. Shared singletons hold state across tests: the city, cart, purchase and tickets
 * controllers, and the server. setUp and tearDown both reset them, so no test sees another's
 * cities, cart or purchase.
 */
package com.selralia.letsbonus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selralia.letsbonus.activity.OldApp.waitFor;
import static com.selralia.letsbonus.activity.OldApp.waitForStart;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.landscape.ActivityDetailLandscape;
import com.selralia.letsbonus.controller.ControllerCart;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.controller.ControllerModelTickets;
import com.selralia.letsbonus.fragment.FragmentDetailProducts;
import com.selralia.letsbonus.fragment.FragmentRegister;
import com.selralia.letsbonus.fragment.FragmentTickets;
import com.selralia.letsbonus.fragment.FragmentUser;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelPurchaseResponse;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.service.ServicePayment;
import com.selralia.letsbonus.service.ServiceUser;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.view.LBDateForm;
import com.selralia.letsbonus.view.LBTravellerForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.TestServer;

/**
 * The older version's log-in, registration, tickets and purchase screens, from its home screen as
 * its splash starts it, against the stand-in server (which declines payments unless told to pay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldBuyScreensTest {

    /**
     * registerOnServer registers these same credentials and the forms type them, so a log-in
     * succeeds only in tests that registered first.
     */
    private static final String MAIL = "lucia@example.com";
    private static final String PASSWORD = "clave&1";

    private Context context;
    /**
     * Wraps the app's preferences. The tests read userLogged, userName and userPasswdMD5 from it
     * to see what a log-in stored.
     */
    private ObscuredSharedPreferences prefs;
    /** The intent that started each purchase step, to hand its result back. */
    private final Map<Activity, Intent> stepRequests = new HashMap<Activity, Intent>();

    @Before
    public void setUp() throws Exception {
        // pointAtServer also clears the tracking SDK instance and the server's data, so every test
        // starts with no users and no sales.
        context = OldApp.pointAtServer();
        prefs = new ObscuredSharedPreferences(context);
        // Marks the tickets as needing a download, so the tickets screen asks the server again and
        // does not reuse an earlier test's list.
        ControllerModelTickets.INSTANCE.setDownloadRequired(true);
        ControllerCart.INSTANCE.getCart().clear();
        ModelPurchase.resetPurchase();
    }

    @After
    public void tearDown() {
        // Clears the server and the singletons again so that later tests, in this class or
        // another, do not inherit this test's user, cart or purchase.
        TestServer.server().reset();
        ControllerModelCity.INSTANCE.setModelCities(null);
        ControllerModelCity.INSTANCE.setCurrentCity(null);
        ControllerCart.INSTANCE.getCart().clear();
        ModelPurchase.resetPurchase();
    }

    @Test
    public void logInRefusesAWrongPasswordAndLogsInWithTheRightOne() throws Exception {
        // The account has to exist on the server before the screens try to log in with it.
        registerOnServer();
        ActivityHome home = startHome();
        // Menu row 1 shows the user fragment; the cast on the next line fails if another fragment
        // shows.
        clickMenu(home, 1);
        FragmentUser user = (FragmentUser) shown(home);
        View form = user.getView();

        // The wrong password is refused with a toast; the log-in layout stays visible and the
        // logged flag stays false.
        logIn(form, MAIL, "otra");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sesión no válida", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("userLogged", false));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutLogin).getVisibility());

        // With the right password the test waits for the flag, because the log-in answer arrives
        // from a background request.
        logIn(form, MAIL, PASSWORD);
        waitFor(() -> prefs.getBoolean("userLogged", false));
        assertEquals("Lucía Gómez", prefs.getString("userName", null));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutUser).getVisibility());
        assertTrue(((TextView) form.findViewById(R.id.textViewWelcomeEmail)).getText().toString().contains(MAIL));
    }

    @Test
    public void registerRefusesAnEmptyFieldThenRegistersAndLogsIn() throws Exception {
        // Nothing is registered here, so the account is made only through the form.
        ActivityHome home = startHome();
        clickMenu(home, 1);
        // The register button on the user fragment replaces it with FragmentRegister in the same
        // container.
        shown(home).getView().findViewById(R.id.buttonRegister).performClick();
        idle();
        FragmentRegister register = (FragmentRegister) shown(home);
        // An empty surname must stop the form locally: a server log-in with these credentials
        // still fails, which shows nothing was registered.
        View form = fillRegister(register, "");

        form.findViewById(R.id.buttonRegister).performClick();
        idle();
        assertEquals(home.getString(R.string.fragment_register_empty_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(new ServiceUser().login(context, new ModelUser(), MAIL, PASSWORD).isOKResponse());

        // The surname is filled and the password typed again before the second try.
        text(form, R.id.editTextSurname, "Gómez");
        text(form, R.id.editTextPassword, PASSWORD);
        form.findViewById(R.id.buttonRegister).performClick();
        waitFor(() -> prefs.getBoolean("userLogged", false));
        assertEquals("Lucía Gómez", prefs.getString("userName", null));
        ModelUser registered = new ModelUser();
        assertTrue(new ServiceUser().login(context, registered, MAIL, PASSWORD).isOKResponse());
        // onDateSet got month 4 because DatePicker months start at 0, so 1990, 4, 17 is stored as
        // "1990-05-17".
        assertEquals("1990-05-17", registered.getBirthDate());
        // After registering, the home shows the user fragment again, now logged in.
        assertTrue(shown(home) instanceof FragmentUser);
    }

    /**
     * With the sw800dp-land qualifier the tablet resources apply, and the offer detail opens as
     * ActivityDetailLandscape.
     */
    @Test
    @Config(qualifiers = "sw800dp-land")
    public void tabletDetailRefusesAnUnknownUserThenRegistersWithThePasswordAsTyped() throws Exception {
        ActivityHome home = startHome();
        // What a tap on the offer's cell of the tablet grid calls.
        home.showOfferDetail("1001", "1", "", false, false, false);
        // The started intent is only recorded, so the detail activity is built from it here.
        ActivityDetailLandscape detail = Robolectric.buildActivity(ActivityDetailLandscape.class, waitForStart(home))
                .setup().get();
        View buy = detail.findViewById(R.id.buttonBuy);
        // Buy stays disabled until the offer has downloaded.
        waitFor(buy::isEnabled);
        buy.performClick();
        idle();
        Fragment panel = detail.getSupportFragmentManager().findFragmentById(R.id.layoutRightPanelFragmentContainer);

        // The account does not exist yet, so this log-in in the right panel must be refused.
        logIn(panel.getView(), MAIL, PASSWORD);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sesión no válida", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("userLogged", false));

        panel.getView().findViewById(R.id.buttonRegister).performClick();
        idle();
        FragmentRegister register = (FragmentRegister) detail.getSupportFragmentManager()
                .findFragmentById(R.id.layoutRightPanelFragmentContainer);
        View form = fillRegister(register, "Gómez");
        form.findViewById(R.id.buttonRegister).performClick();
        waitFor(() -> prefs.getBoolean("userLogged", false));
        // The preference named userPasswdMD5 holds the password exactly as typed. A server log-in
        // with that stored value must succeed.
        assertEquals(PASSWORD, prefs.getString("userPasswdMD5", null));
        assertTrue(new ServiceUser().login(context, new ModelUser(), MAIL, prefs.getString("userPasswdMD5", null))
                .isOKResponse());
    }

    @Test
    public void ticketsAskForLogInThenListTheUsersTickets() throws Exception {
        // The ticket comes from a payment made straight through ServicePayment with an authorizer
        // that approves everything, without the purchase screens.
        String userId = registerOnServer();
        TestServer.server().setPaymentAuthorizer(payment -> true);
        assertTrue(new ServicePayment().performPayment(context, cardPurchase(userId), new ModelPurchaseResponse(),
                "1001", null).isOKResponse());
        // cardPurchase filled the ModelPurchase singleton, so it is cleared before the screens use
        // it.
        ModelPurchase.resetPurchase();

        ActivityHome home = startHome();
        // Menu row 4 opens the tickets. Logged out, it first shows a log-in form, and once logged
        // in the container switches to FragmentTickets.
        clickMenu(home, 4);
        logIn(shown(home).getView(), MAIL, PASSWORD);
        waitFor(() -> shown(home) instanceof FragmentTickets);
        View tickets = shown(home).getView();
        ListView list = (ListView) tickets.findViewById(R.id.listViewTickets);
        // The list fills asynchronously; one row is the single paid sale, and the empty message is
        // hidden.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, tickets.findViewById(R.id.textViewTicketsEmpty).getVisibility());
    }

    @Test
    public void productPurchaseGoesThroughEveryStepAndIsPaidOnlyWhenThePaymentIsTaken() throws Exception {
        registerOnServer();
        ActivityHome home = startHome();
        // Page 2 of the vertical pager lists offer 1201, a product offer, so its detail is a
        // FragmentDetailProducts.
        FragmentDetailProducts detail = openOffer(home, 2, "1201");

        // SKUs, once the offer is downloaded: two units of the first product, back on the detail
        // with the cart.
        waitFor(() -> detail.getView().findViewById(R.id.buttonBuy).isEnabled());
        detail.getView().findViewById(R.id.buttonSelectProducts).performClick();
        idle();
        ListView skus = (ListView) home.findViewById(R.id.listViewSkus);
        // Two clicks on row 0 choose two units of the first SKU.
        skus.performItemClick(null, 0, 0);
        skus.performItemClick(null, 0, 0);
        home.findViewById(R.id.buttonAcceptProducts).performClick();
        idle();
        // Accepting the products shows a new detail fragment, which is awaited afresh before Buy
        // is pressed.
        FragmentDetailProducts chosen = (FragmentDetailProducts) shown(home);
        waitFor(() -> chosen.getView().findViewById(R.id.buttonBuy).isEnabled());
        chosen.getView().findViewById(R.id.buttonBuy).performClick();
        idle();

        // Buying asks for the log-in, which then opens the purchase.
        logIn(shown(home).getView(), MAIL, PASSWORD);
        // After the log-in the home starts the purchase; its intent is checked and then built by
        // hand.
        Intent toPurchase = waitForStart(home);
        assertEquals(ActivityPurchase.class.getName(), toPurchase.getComponent().getClassName());
        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class, toPurchase).setup().get();
        idle();
        // One row, because both units are of one SKU.
        assertEquals(1, ((LinearLayout) purchase.findViewById(R.id.layoutListSku)).getChildCount());

        // Shipment: the address and a province of the offer's delivery zones.
        purchase.findViewById(R.id.layoutShippingAddress).performClick();
        // step waits for the started intent and asserts it targets ActivityShipment before
        // building it.
        Activity shipment = step(purchase, ActivityShipment.class);
        Spinner provinces = (Spinner) shipment.findViewById(R.id.spinnerProvinces);
        // The provinces load asynchronously; waiting for more than one entry lets index 1 be
        // selected below.
        waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 1);
        text(shipment, R.id.editTextName, "Lucía");
        text(shipment, R.id.editTextSurname, "Gómez");
        text(shipment, R.id.editTextAddress, "Calle Luna");
        text(shipment, R.id.editTextNumber, "3");
        text(shipment, R.id.editTextPopulation, "Madrid");
        text(shipment, R.id.editTextCP, "28004");
        text(shipment, R.id.editTextPhoneNumber, "600000000");
        provinces.setSelection(1);
        idle();
        shipment.findViewById(R.id.buttonSaveDates).performClick();
        // back asserts the shipment screen finished and hands its result to the purchase. The
        // shipment block only shows after the purchase handles that result.
        back(purchase, shipment);
        waitFor(() -> purchase.findViewById(R.id.layoutShipmentDates).getVisibility() == View.VISIBLE);

        // Billing: the invoice with the company's data.
        purchase.findViewById(R.id.layoutOpcionalBilling).performClick();
        Activity billing = step(purchase, ActivityOpcionalBilling.class);
        ((CheckBox) billing.findViewById(R.id.checkBoxInvoice)).setChecked(true);
        text(billing, R.id.editTextCifBilling, "B12345678");
        text(billing, R.id.editTextProvinceBilling, "Madrid");
        billing.findViewById(R.id.buttonSaveDatesBilling).performClick();
        back(purchase, billing);
        // Checked right after back, because handling the billing result shows the billing block
        // without waiting.
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.layoutBillingDates).getVisibility());

        // Payment method: a new card.
        payWithNewCard(purchase);

        // A promo code takes its discount off the price to pay.
        text(purchase, R.id.editPromoCode, "BIENVENIDA5");
        // An accepted code turns the check button's text into the cancel string; that change is
        // what the test waits for.
        purchase.findViewById(R.id.buttonCheckPC).performClick();
        waitFor(() -> purchase.getString(R.string.btn_pc_anular)
                .equals(((TextView) purchase.findViewById(R.id.buttonCheckPC)).getText().toString()));
        // The total is formatted with a decimal comma and the euro sign, and the 5.00 discount is
        // already taken off.
        assertEquals("58,85 €", ((TextView) purchase.findViewById(R.id.textViewFinalResult)).getText().toString());
        // Cleared so that the waitFor below sees only the payment reply's toast.
        ShadowToast.reset();

        // Declined by default: the message shows and the purchase stays.
        purchase.findViewById(R.id.buttonPurchase).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Pago rechazado", ShadowToast.getTextOfLatestToast());
        // A declined payment starts no screen and records no paid sale.
        assertNull(shadowOf(purchase).getNextStartedActivity());
        assertTrue(TestServer.server().sales("paid").isEmpty());

        final String[] charged = new String[1];
        // The authorizer records the amount it was asked to charge and approves whenever that
        // amount is not null.
        TestServer.server().setPaymentAuthorizer(payment -> (charged[0] = payment.amount) != null);
        purchase.findViewById(R.id.buttonPurchase).performClick();
        // This time the purchase starts the finish screen, and the server holds exactly one paid
        // sale.
        Activity finish = step(purchase, ActivityFinishPurchase.class);
        assertEquals(1, TestServer.server().sales("paid").size());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.layoutFinish).getVisibility());
        DataLayer tracked = TagManager.getInstance(context).getDataLayer();
        // 2 x 29.95 + 3.95 shipping - 5.00 promo code; the sale is tracked with its products' total.
        assertEquals("58.85", charged[0]);
        // The tracked total is the two products alone, 2 x 29.95 = 59.9, so it differs from the
        // 58.85 charged.
        assertEquals(59.9, (Double) tracked.get("transactionTotal"), 0.001);

        // Back to the deals: the finish screen and the purchase close.
        finish.findViewById(R.id.buttonReturn).performClick();
        // After the finish screen's result, the purchase itself is finishing.
        back(purchase, finish);
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void travelPurchaseTakesItsTravellersAndADeclinedPaymentIsNotFinished() throws Exception {
        registerOnServer();
        ActivityHome home = startHome();
        // Page 1 lists offer 1101, a travel offer, whose detail only needs a Buy button, so it is
        // kept as a plain Fragment.
        Fragment detail = openOffer(home, 1, "1101");
        waitFor(() -> detail.getView().findViewById(R.id.buttonBuy).isEnabled());
        detail.getView().findViewById(R.id.buttonBuy).performClick();
        idle();
        logIn(shown(home).getView(), MAIL, PASSWORD);
        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class, waitForStart(home)).setup().get();
        idle();

        // Without its travellers the purchase is not sent.
        purchase.findViewById(R.id.buttonPurchase).performClick();
        idle();
        assertEquals(purchase.getString(R.string.generic_error_fields), ShadowToast.getTextOfLatestToast());

        purchase.findViewById(R.id.layoutTravelers).performClick();
        Activity travellers = step(purchase, ActivityTravellers.class);
        LinearLayout forms = (LinearLayout) travellers.findViewById(R.id.contentTravellers);
        // The first form in contentTravellers is the main traveller's, and the only one filled.
        LBTravellerForm principal = (LBTravellerForm) forms.getChildAt(0);
        principal.setName("Lucía");
        principal.setSurname("Gómez");
        principal.setEmail(MAIL);
        principal.setPhoneNumber("600000000");
        principal.setDNI("12345678Z");
        ((RadioButton) principal.findViewById(R.id.radioButtonWoman)).setChecked(true);
        travellers.findViewById(R.id.buttonSaveTravellersDatas).performClick();
        back(purchase, travellers);
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.layoutTravellerDatas).getVisibility());

        payWithNewCard(purchase);
        purchase.findViewById(R.id.buttonPurchase).performClick();
        // The text is checked too, because the earlier fields-error toast is still the latest
        // until the payment reply arrives.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && "Pago rechazado".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(purchase).getNextStartedActivity());
        // A declined travel purchase neither moves on nor closes.
        assertFalse(purchase.isFinishing());
    }

    // ------------------------------------------------------------------ steps

    /** Payment method → new card → back on the purchase with the card masked. */
    private void payWithNewCard(ActivityPurchase purchase) throws Exception {
        // Opens the payment method screen from the purchase.
        purchase.findViewById(R.id.layoutPaymentMethod).performClick();
        Activity method = step(purchase, ActivityPaymentMethod.class);
        ListView cards = (ListView) method.findViewById(R.id.listViewCreditCards);
        // The card list is ready once the progress layout is gone; its last row is the one that
        // opens ActivityNewCreditcard, as step asserts.
        waitFor(() -> method.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        cards.performItemClick(null, cards.getAdapter().getCount() - 1, 0);
        Activity card = step(method, ActivityNewCreditcard.class);
        text(card, R.id.editTextHolderCD, "Lucía Gómez");
        text(card, R.id.editTextNumberCD, "4111 1111 1111 1111");
        text(card, R.id.editTextCvvCD, "123");
        // The expiry date form is the first child of contentDate.
        LBDateForm date = (LBDateForm) ((LinearLayout) card.findViewById(R.id.contentDate)).getChildAt(0);
        date.setMonth("12");
        date.setYear("2099");
        card.findViewById(R.id.buttonSaveCreditcard).performClick();
        // Results go back in reverse order of opening: the card to the method screen, then the
        // method to the purchase.
        back(method, card);
        back(purchase, method);
        // The mask is twelve asterisks and the last four digits of the 16-digit number.
        assertEquals("************1111", ((TextView) purchase.findViewById(R.id.textViewCreditCard)).getText().toString());
    }

    /** Starts the activity that from asked for, as the app does, and returns it. */
    private <T extends Activity> T step(Activity from, Class<T> type) throws Exception {
        // The intent is kept by activity, because back must return the result with the very intent
        // that started the step.
        Intent intent = waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        stepRequests.put(next, intent);
        return next;
    }

    /** Hands the finished step's result back to the screen that started it. */
    private void back(Activity to, Activity step) {
        idle();
        assertTrue(step.isFinishing());
        // The result code and data are whatever the step set before it finished.
        shadowOf(to).receiveResult(stepRequests.get(step), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        idle();
    }

    /** Opens an offer of the home list of the given page, as a tap on its row does. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T openOffer(ActivityHome home, int page, String offerId) throws Exception {
        // Pages near the current one are children of the ViewPager, so the search looks through
        // each child's deals list.
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerVertical);
        pager.setCurrentItem(page, false);
        idle();
        ListView deals = null;
        for (int i = 0; i < pager.getChildCount() && deals == null; i++) {
            ListView candidate = (ListView) pager.getChildAt(i).findViewById(R.id.listViewDeals);
            for (int row = 0; candidate != null && row < candidate.getAdapter().getCount(); row++) {
                // A row matches when its adapter item id, as a string, equals the offer id; the
                // row index is passed as the click's id.
                if (offerId.equals(String.valueOf(candidate.getAdapter().getItemId(row)))) {
                    deals = candidate;
                    candidate.performItemClick(null, row, row);
                    break;
                }
            }
        }
        // Fails with the offer id if no loaded page lists it.
        assertNotNull("offer " + offerId + " is not listed", deals);
        idle();
        return (T) shown(home);
    }

    private ActivityHome startHome() throws Exception {
        // Unlike OldApp.home, these activities are built directly and are not kept for
        // OldApp.close. City 10 is the city that registerOnServer gives the user.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, new Intent()).setup().get();
        waitFor(() -> ControllerModelCity.INSTANCE.getModelCities() != null
                && ControllerModelCity.INSTANCE.getModelCities().size() > 0);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, OldApp.chooseCity(splash, 10)).setup().get();
        idle();
        return home;
    }

    private static void clickMenu(ActivityHome home, int position) {
        ListView menu = (ListView) home.findViewById(R.id.menuListView);
        // The position is also passed as the item id.
        menu.performItemClick(null, position, position);
        idle();
    }

    private static void logIn(View form, String mail, String password) {
        // Clearing the toasts first lets callers wait for a toast from this log-in alone.
        ShadowToast.reset();
        text(form, R.id.editTextEmail, mail);
        text(form, R.id.editTextPassword, password);
        form.findViewById(R.id.buttonLogin).performClick();
        idle();
    }

    private static Fragment shown(ActivityHome home) {
        // Whichever fragment the home container holds at the moment, or null when it is empty.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentHomeContainer);
    }

    /**
     * Registers, then logs in to obtain the id the server gave the user; the tickets test uses it
     * as idClient.
     */
    private String registerOnServer() throws Exception {
        ModelUser user = new ModelUser();
        user.setName("Lucía");
        user.setSurname("Gómez");
        user.setMail(MAIL);
        user.setPassword(PASSWORD);
        user.setGender("M");
        user.setBirthDate("1990-05-17");
        user.setIdCity("10");
        assertTrue(new ServiceUser().register(context, user).isOKResponse());
        ModelUser logged = new ModelUser();
        assertTrue(new ServiceUser().login(context, logged, MAIL, PASSWORD).isOKResponse());
        return logged.getId();
    }

    private static ModelPurchase cardPurchase(String userId) {
        // Cleared first because the purchase is a singleton and would otherwise keep earlier
        // parameters.
        ModelPurchase.resetPurchase();
        ModelPurchase purchase = ModelPurchase.getInstance();
        purchase.addBasicRequestParameter("idVariation", "10011");
        purchase.addBasicRequestParameter("idCity", "10");
        purchase.addBasicRequestParameter("quantity", "1");
        // The name and email are passed already percent-encoded.
        purchase.addBasicRequestParameter("name", "Luc%C3%ADa%20G%C3%B3mez");
        purchase.addBasicRequestParameter("email", "lucia%40example.com");
        purchase.addBasicRequestParameter("idClient", userId);
        purchase.addCreditCardRequestParameter("creditCardName", "Lucia Gomez");
        purchase.addCreditCardRequestParameter("creditCardNumber", "4111111111111111");
        purchase.addCreditCardRequestParameter("creditCardExpiryMonth", "12");
        purchase.addCreditCardRequestParameter("creditCardExpiryYear", "2099");
        purchase.addCreditCardRequestParameter("creditCardVV", "123");
        return purchase;
    }

    /** Fills the register form as Lucía (born 17 May 1990) with the given surname, privacy accepted. */
    private static View fillRegister(FragmentRegister register, String surname) {
        // The privacy box must be checked for the form to be accepted.
        View form = register.getView();
        text(form, R.id.editTextName, "Lucía");
        text(form, R.id.editTextSurname, surname);
        text(form, R.id.editTextEmail, MAIL);
        text(form, R.id.editTextPassword, PASSWORD);
        register.onDateSet(null, 1990, 4, 17);
        ((CheckBox) form.findViewById(R.id.checkBoxPrivacy)).setChecked(true);
        return form;
    }

    /**
     * There are two overloads because View and Activity both declare findViewById but share no
     * type that has it.
     */
    private static void text(View parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    private static void text(Activity parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    /**
     * Runs only the tasks already posted to the main looper; results from background threads need
     * waitFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
