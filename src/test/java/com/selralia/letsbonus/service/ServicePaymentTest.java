/*
 * Calls the payment and credit services directly against the TestServer and checks
 * Validations.validateCreditCard. setUp resets the server, points the app's host at it, registers
 * and logs in a user, and saves that user's mail, password and country in
 * ObscuredSharedPreferences. The payment test then pays twice: first the server declines, then it
 * accepts once an authorizer is set. purchase() fills the shared ModelPurchase with the basic and
 * card parameters each payment sends, using the id login returned.
 */
package com.selralia.letsbonus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selralia.letsbonus.model.ModelCreditLines;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelPurchaseResponse;
import com.selralia.letsbonus.model.ModelSkuCarro;
import com.selralia.letsbonus.model.ModelSkus;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.util.Validations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

/** The older version's payment services against the stand-in server, and the card check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServicePaymentTest {

    private Context context;
    /**
     * Id the server assigns at login; purchase() sends it as idClient.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Resetting before and after each test keeps users, sales and the payment authorizer from
        // leaking between tests.
        TestServer.server().reset();
        context = RuntimeEnvironment.getApplication();
        // Services read the host from the default preferences, so they call the TestServer.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.PREFERENCES.LETSBONUS_HOST, TestServer.baseUrl()).commit();
        ModelUser user = new ModelUser();
        user.setName("Ana");
        user.setSurname("Ruiz");
        user.setMail("ana@example.com");
        user.setPassword("se&cret");
        user.setGender("M");
        user.setBirthDate("1990-01-01");
        user.setIdCity("10");
        // Registration must succeed before login, or login would fail and userId would stay unset.
        assertTrue(new ServiceUser().register(context, user).isOKResponse());
        ModelUser logged = new ModelUser();
        assertTrue(new ServiceUser().login(context, logged, "ana@example.com", "se&cret").isOKResponse());
        userId = logged.getId();
        // These values go into the obscured preferences, which the services read when they need
        // the user's credentials and country.
        new ObscuredSharedPreferences(context).edit().putString(Constants.PREFERENCES.USER_MAIL, "ana@example.com")
                .putString(Constants.PREFERENCES.USER_PASSWD_MD5, "se&cret").putString(Constants.PREFERENCES.COUNTRY_ID, "1")
                .commit();
    }

    @After
    public void tearDown() {
        TestServer.server().reset();
    }

    @Test
    public void cardPaymentIsMadeOnlyWhenTheAuthorityPays() throws Exception {
        // Until an authorizer is set, the server declines the payment with the message "Pago
        // rechazado".
        LetsBonusWebServiceResponse declined = pay();
        assertFalse(declined.isOKResponse());
        assertEquals("Pago rechazado", declined.getMessage());

        // An authorizer that accepts every payment makes the server pay.
        TestServer.server().setPaymentAuthorizer(payment -> true);
        ModelPurchaseResponse sale = new ModelPurchaseResponse();
        LetsBonusWebServiceResponse paid = new ServicePayment().performPayment(context, purchase(), sale, "1001", null);
        assertTrue(paid.isOKResponse());
        // The sale id that performPayment writes into the response is the first sale the server
        // lists as paid.
        assertEquals(TestServer.server().sales("paid").get(0), sale.getIdSale());
    }

    @Test
    public void creditForACartIsAskedWithItsItems() throws Exception {
        ModelSkus sku = new ModelSkus();
        sku.setId("120301");
        List<ModelSkuCarro> cart = new ArrayList<ModelSkuCarro>();
        // The cart holds 2 units of sku 120301.
        cart.add(new ModelSkuCarro(2, "Reloj deportivo Negro", null, sku));
        ModelCreditLines lines = new ModelCreditLines();

        assertTrue(new ServiceUser().retrieveUserCredit(context, lines, "12031", "30", cart).isOKResponse());
        // The server answers with a single credit line, offering 5 of credit.
        assertEquals(1, lines.size());
        assertEquals(5f, lines.get(0).getCreditAvailable(), 0.001f);
    }

    @Test
    public void creditCardCheckCountsDigitsFromTheRight() {
        // The accepted numbers differ in length (16 digits written with spaces, 15 without), so
        // the check must take spaces and both lengths.
        assertTrue(Validations.validateCreditCard("4111 1111 1111 1111"));
        assertTrue(Validations.validateCreditCard("378282246310005"));
        // Differs from the accepted number above only in its last digit, which flips the result.
        assertFalse(Validations.validateCreditCard("378282246310006"));
    }

    private LetsBonusWebServiceResponse pay() throws Exception {
        return new ServicePayment().performPayment(context, purchase(), new ModelPurchaseResponse(), "1001", null);
    }

    private ModelPurchase purchase() {
        // Resets the shared purchase and then fills it, once for each payment.
        ModelPurchase.resetPurchase();
        ModelPurchase purchase = ModelPurchase.getInstance();
        purchase.addBasicRequestParameter("idVariation", "10011");
        purchase.addBasicRequestParameter("idCity", "10");
        purchase.addBasicRequestParameter("quantity", "1");
        // The name and email are given already URL-encoded (%20, %40), while the card holder name
        // keeps its raw space and "&".
        purchase.addBasicRequestParameter("name", "Ana%20Ruiz");
        purchase.addBasicRequestParameter("email", "ana%40example.com");
        purchase.addBasicRequestParameter("idClient", userId);
        purchase.addCreditCardRequestParameter("creditCardName", "Ana Ruiz & Co");
        purchase.addCreditCardRequestParameter("creditCardNumber", "4111111111111111");
        purchase.addCreditCardRequestParameter("creditCardExpiryMonth", "12");
        purchase.addCreditCardRequestParameter("creditCardExpiryYear", "2099");
        purchase.addCreditCardRequestParameter("creditCardVV", "123");
        return purchase;
    }
}
