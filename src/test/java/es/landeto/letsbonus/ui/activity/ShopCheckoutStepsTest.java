/*
 * Opens the two screens that can sit between the purchase summary and payment, passing in the
 * intent a Purchase built by purchaseOf, and checks what each screen shows and hands on. The
 * address confirmation displays the purchase's address and starts the payment step with the same
 * purchase. The travellers form builds one sub-form per unit bought and validates them. It then
 * attaches one Traveller per sub-form to the purchase before starting the payment step.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.activity.ShopTestSupport.next;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.purchaseOf;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.start;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.click;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.Traveller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The steps between the purchase summary and the payment: the shipping address confirmation and
 * the travellers' data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCheckoutStepsTest {

    /**
     * Application of the running test, used to build intents and read strings.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        pointAtServerWithCity(context);
    }

    @After
    public void tearDown() {
        // Clears the session cache after each test, so nothing stored by one test reaches the
        // next.
        LetsbonusApp.Session.clearCache();
    }

    /**
     * Writes text straight into a TextView found under parent, as typing would.
     */
    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /**
     * Reads one of the activity's TextViews as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addressConfirmationShowsTheAddressAndGoesOnToPayment() {
        // One unit of variation "12011" of deal 1201; the address is set by hand in the shape the
        // address form returns.
        Purchase purchase = purchaseOf(openDeal(context, "1201"), "12011", 1);
        Address address = new Address();
        address.setName("Ana");
        address.setSurname("García");
        address.setAddress("Calle Mayor");
        address.setTown("Palma");
        address.setPostalCode("07001");
        address.setProvince("Illes Balears");
        address.setPhoneNumber("600000000");
        purchase.setAddress(address);

        // The confirmation screen reads everything it shows from the purchase extra.
        ShopAddresConfirmActivity confirm = start(ShopAddresConfirmActivity.class,
                new Intent(context, ShopAddresConfirmActivity.class).putExtra(ShopAddresConfirmActivity.EXTRA_PURCHASE, purchase));
        // The confirmation spreads the address over numbered text views; these checks tie surname,
        // postal code and province to views 2, 8 and 9.
        assertEquals("García", text(confirm, R.id.activity_shop_address_confirm_text_2));
        assertEquals("07001", text(confirm, R.id.activity_shop_address_confirm_text_8));
        assertEquals("Illes Balears", text(confirm, R.id.activity_shop_address_confirm_text_9));
        // three steps for a product sent home: this is the second
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.item_shop_steps_layout_2).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.item_shop_steps_layout_3).getVisibility());

        // Continue starts the payment step and hands it the purchase, address included.
        click(confirm.findViewById(R.id.activity_shop_address_confirm_continue));
        Intent payment = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ShopPaymentConfirmActivity.class.getName(), payment.getComponent().getClassName());
        Purchase handed = payment.getParcelableExtra(ShopPaymentConfirmActivity.EXTRA_PURCHASE);
        assertEquals("Calle Mayor", handed.getAddress().getAddress());
    }

    @Test
    public void travellersFormAsksEveryTravellerAndTheContactOfTheFirst() {
        // Two units of variation "11011" of deal 1101, so the form expects two travellers.
        Purchase purchase = purchaseOf(openDeal(context, "1101"), "11011", 2);
        ShopTravellerInfoActivity travellers = start(ShopTravellerInfoActivity.class,
                new Intent(context, ShopTravellerInfoActivity.class).putExtra(ShopTravellerInfoActivity.EXTRA_PURCHASE, purchase));
        LinearLayout forms = travellers.findViewById(R.id.activity_shop_traveller_info_container);
        // One sub-form per unit bought.
        assertEquals(2, forms.getChildCount());
        View first = forms.getChildAt(0);
        View second = forms.getChildAt(1);
        // Only the first traveller gives contact details; the second sub-form's contact block is
        // hidden.
        assertEquals(View.GONE, second.findViewById(R.id.item_shop_traveller_form_contact).getVisibility());

        type(first, R.id.item_shop_traveller_form_name, "Ana");
        type(first, R.id.item_shop_traveller_form_surname, "García");
        type(first, R.id.item_shop_traveller_form_dni, "12345678Z");
        type(first, R.id.item_shop_traveller_form_mail, "ana@example");
        type(first, R.id.item_shop_traveller_form_phone, "600000000");
        ((RadioButton) first.findViewById(R.id.item_shop_traveller_form_female)).setChecked(true);
        type(second, R.id.item_shop_traveller_form_name, "Luis");
        type(second, R.id.item_shop_traveller_form_surname, "Pérez");
        type(second, R.id.item_shop_traveller_form_dni, "87654321X");

        // a mail without its domain is refused
        click(travellers.findViewById(R.id.activity_shop_traveller_info_continue));
        // Every other field is filled, so the first traveller's mail alone makes validation fail;
        // the toast appears and no screen starts.
        assertEquals(context.getString(R.string.buy_message_traveller_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(travellers).getNextStartedActivity());

        // Only the mail changes between the refused attempt and the accepted one.
        type(first, R.id.item_shop_traveller_form_mail, "ana@example.com");
        click(travellers.findViewById(R.id.activity_shop_traveller_info_continue));
        Intent payment = shadowOf(travellers).getNextStartedActivity();
        assertEquals(ShopPaymentConfirmActivity.class.getName(), payment.getComponent().getClassName());
        // Travellers are attached in the order of the sub-forms.
        ArrayList<Traveller> handed = ((Purchase) payment.getParcelableExtra(ShopPaymentConfirmActivity.EXTRA_PURCHASE)).getTravellers();
        assertEquals(2, handed.size());
        // The female radio ticked on the first sub-form comes out as gender "M".
        assertEquals("M", handed.get(0).getGender());
        assertEquals("ana@example.com", handed.get(0).getMail());
        assertEquals("87654321X", handed.get(1).getDni());
        // The second traveller, whose contact block was hidden, is handed on with no mail.
        assertNull(handed.get(1).getMail());
    }
}
