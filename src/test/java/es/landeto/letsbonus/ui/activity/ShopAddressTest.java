/*
 * Drives the shipping address form in Robolectric against the test server that setUp points the
 * app at. A form opened with a deal id loads that deal's zones, and one opened with a country ISO
 * code starts from the address kept in the session cache. The first test checks that saving is
 * refused until a region is picked, and that the result carries the address, its geographic area
 * and its delivery zone. The last test checks that tapping the picker after a failed zone request
 * does not close the form. tearDown clears the session cache, because saving writes the address
 * into it and the second test seeds it.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.activity.ShopTestSupport.click;
import static es.landeto.letsbonus.ui.activity.ShopTestSupport.start;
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
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.utils.UtilsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The shipping address form of a purchase, with the zones the stand-in server gives for a deal or
 * a country.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopAddressTest {

    /**
     * Robolectric's application for the running test, used to build intents, read strings and
     * reach the session cache and preferences.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        pointAtServerWithCity(context);
    }

    @After
    public void tearDown() {
        // The first test's save stores an address and the second test seeds one; without this,
        // either address could prefill a form in a later test.
        LetsbonusApp.Session.clearCache();
    }

    /**
     * Sets the text of a field under parent, as typing would; the view must be a TextView or the
     * cast fails.
     */
    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's current text as a plain String for assertions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addressFormNeedsEveryRequiredFieldAndReturnsTheAddressWithItsZone() {
        // The deal id makes the form load that deal's zones.
        ShopAddressActivity form = start(ShopAddressActivity.class,
                new Intent(context, ShopAddressActivity.class).putExtra(ShopAddressActivity.EXTRA_DEAL_ID, "1201"));
        // Zone loading is asynchronous, so the test waits until the activity has set its address
        // field before touching the form.
        waitFor(() -> form.address != null);
        View root = form.getWindow().getDecorView();
        // The name label is marked as required by a trailing asterisk.
        assertEquals(context.getString(R.string.buy_label_name) + "*", text(form, R.id.activity_shop_address_label_name));

        type(root, R.id.activity_shop_address_field_name, "Ana");
        type(root, R.id.activity_shop_address_field_surname, "García");
        type(root, R.id.activity_shop_address_field_address, "Calle Mayor");
        type(root, R.id.activity_shop_address_field_number, "3");
        type(root, R.id.activity_shop_address_field_town, "Palma");
        type(root, R.id.activity_shop_address_field_postal_code, "07001");
        type(root, R.id.activity_shop_address_field_phone, "600000000");
        // no region yet
        click(form.findViewById(R.id.activity_shop_address_save));
        // Every other field is filled, so this toast shows that the missing region alone blocks
        // saving, and the form stays open.
        assertEquals(context.getString(R.string.shop_address_message_completa_all_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // the deal's zones: Madrid, Barcelona, Sevilla (peninsula) and Illes Balears
        click(form.findViewById(R.id.activity_shop_address_region_picker));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Four rows, one per zone named above; index 3 is the last one, Illes Balears.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog.getListView()).performItemClick(3);
        assertEquals("Illes Balears", text(form, R.id.activity_shop_address_region_field));

        click(form.findViewById(R.id.activity_shop_address_save));
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        Address address = result.getParcelableExtra("extra_address_address");
        assertEquals("Palma", address.getTown());
        // The returned address carries the picked zone's geographic area "7" and its province, and
        // the delivery zone "2" comes as a separate extra; the summary test uses the same pair for
        // Illes Balears.
        assertEquals("7", address.getIdGeographicArea());
        assertEquals("Illes Balears", address.getProvince());
        assertEquals("2", result.getStringExtra("extra_address_id_delivery_zone"));
        // kept for the next purchase
        assertEquals("Calle Mayor", LetsbonusApp.Session.getCache().getAddress(context).getAddress());
    }

    @Test
    public void addressFormOfACountryStartsFromTheKeptAddress() {
        // Seeds the session cache with a partial address before the form opens.
        Address kept = new Address();
        kept.setName("Ana");
        kept.setTown("Sevilla");
        kept.setIdGeographicArea("41");
        LetsbonusApp.Session.getCache().setAddress(context, kept);

        // An ISO code instead of a deal id makes the form load the country's zones.
        ShopAddressActivity form = start(ShopAddressActivity.class,
                new Intent(context, ShopAddressActivity.class).putExtra(ShopAddressActivity.EXTRA_ISO_CODE, "ES"));
        waitFor(() -> form.address != null);
        // Both the region field and the name come from the kept address, whose area is "41".
        assertEquals("Sevilla", text(form, R.id.activity_shop_address_region_field));
        assertEquals("Ana", text(form, R.id.activity_shop_address_field_name));
        // With no deal there is no delivery zone, even after the address has loaded.
        assertNull(form.idDeliveryZone);
    }

    @Test
    public void regionPickerOfAFormWhoseZonesFailedToLoadDoesNothing() {
        // nothing listens on port 1: the zone request fails
        UtilsPreferences.setStringInPreferences(context, "http://127.0.0.1:1", LetsbonusRestClient.PREFERENCE_API_HOST);
        // The API host preference was just redirected to a closed local port, so this form's zone
        // request fails.
        ShopAddressActivity form = start(ShopAddressActivity.class,
                new Intent(context, ShopAddressActivity.class).putExtra(ShopAddressActivity.EXTRA_DEAL_ID, "1201"));
        // The failed request shows a toast, and waiting for it ensures the zone load has ended
        // before the picker is tapped.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        click(form.findViewById(R.id.activity_shop_address_region_picker));
        // With no zones loaded, tapping the picker must neither crash nor close the form.
        assertFalse(form.isFinishing());
    }
}
