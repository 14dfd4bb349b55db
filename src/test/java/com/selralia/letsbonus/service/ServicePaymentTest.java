package com.selralia.letsbonus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelPurchaseResponse;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.Validations;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.TestServer;

/** The older version's payment against the stand-in server, and the card check it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServicePaymentTest {

    private Context context;
    private String userId;

    @Before
    public void setUp() throws Exception {
        TestServer.server().reset();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.PREFERENCES.LETSBONUS_HOST, TestServer.baseUrl()).commit();
        userId = register("ana@example.com", "secret");
    }

    @After
    public void tearDown() {
        TestServer.server().reset();
    }

    @Test
    public void cardPaymentIsMadeOnlyWhenTheAuthorityPays() throws Exception {
        LetsBonusWebServiceResponse declined = pay();
        assertFalse(declined.isOKResponse());
        assertEquals("Pago rechazado", declined.getMessage());

        TestServer.server().setPaymentAuthorizer(payment -> true);
        ModelPurchaseResponse sale = new ModelPurchaseResponse();
        LetsBonusWebServiceResponse paid = new ServicePayment().performPayment(context, purchase(), sale, "1001", null);
        assertTrue(paid.isOKResponse());
        assertEquals(TestServer.server().sales("paid").get(0), sale.getIdSale());
    }

    @Test
    public void creditCardCheckCountsDigitsFromTheRight() {
        assertTrue(Validations.validateCreditCard("4111 1111 1111 1111"));
        assertTrue(Validations.validateCreditCard("378282246310005"));
        assertFalse(Validations.validateCreditCard("378282246310006"));
    }

    private LetsBonusWebServiceResponse pay() throws Exception {
        return new ServicePayment().performPayment(context, purchase(), new ModelPurchaseResponse(), "1001", null);
    }

    private ModelPurchase purchase() {
        ModelPurchase.resetPurchase();
        ModelPurchase purchase = ModelPurchase.getInstance();
        purchase.addBasicRequestParameter("idVariation", "10011");
        purchase.addBasicRequestParameter("idCity", "10");
        purchase.addBasicRequestParameter("quantity", "1");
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

    /** Test set-up only: a user registered straight on the server. */
    private static String register(String mail, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/android/users/version/3/user/").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=Ana&surname=Ruiz&gender=M&birthDate=1990-01-01&idCity=10&mail=" + mail
                    + "&password=" + password).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONObject("body").getString("idUser");
        }
    }
}
