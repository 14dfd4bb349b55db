package com.selralia.letsbonus.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selralia.letsbonus.mapper.BaseServiceMapper;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelPromoCodeResponse;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelPurchaseResponse;
import com.selralia.letsbonus.model.ModelSkuCarro;
import com.selralia.letsbonus.rest.HttpCredentials;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestHeaders;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.rest.RestClient;
import com.selralia.letsbonus.rest.WebServiceResources;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Promo codes, the payment hand-shake and buy, and the PayPal sale start and cancel. A promo code
 * or a payment counts only when the service answers results.status "ok"; otherwise the response
 * carries results.message and no status.
 */
public class ServicePayment extends BaseServiceMapper {

    public LetsBonusWebServiceResponse promocod(Context context, String idClient, String isoCountry, String code, String total, String idProduct) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();
            requestParameters.add(RequestParameters.PROMOCOD.CODE, code);
            requestParameters.add(RequestParameters.PROMOCOD.ID_PROD, idProduct);
            requestParameters.add(RequestParameters.PROMOCOD.TOTAL, total);
            requestParameters.add(RequestParameters.PROMOCOD.COUNTRY, isoCountry);
            requestParameters.add(RequestParameters.PROMOCOD.ID_CLIENT, idClient);
            requestParameters.add(RequestParameters.PROMOCOD.SOURCE, "android");

            SharedPreferences prefs = new ObscuredSharedPreferences(context);
            RequestHeaders requestHeaders = new RequestHeaders();
            requestHeaders.add("Authentication", prefs.getString(Constants.PREFERENCES.USER_MAIL, Constants.CHECK.EMPTY_STRING)
                    + " " + prefs.getString(Constants.PREFERENCES.USER_PASSWD_MD5, Constants.CHECK.EMPTY_STRING));

            String result = RestClient.executeHttp(context, WebServiceResources.PROMOCOD, requestParameters, requestHeaders, "POST", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (!isResultOK(response)) {
                return LetsBonusWebServiceResponse.buildResponseWithMessage(getResponseResultsMessage(response));
            }
            ModelPromoCodeResponse promoCode = new ModelPromoCodeResponse();
            promoCode.setPromoCode(getResponseResultsDataPromoCode(response));
            promoCode.setIdPromoCode(getResponseResultsDataIdPromoCode(response));
            promoCode.setDiscount(getResponseResultsDataDiscount(response));
            promoCode.setAmount(getResponseResultsDataAmount(response));

            return LetsBonusWebServiceResponse.buildResponseWithDataAndMessage(HttpStatus.OK, promoCode, getResponseResultsMessage(response));
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse performPayment(Context context, ModelPurchase purchase, ModelPurchaseResponse purchaseResponse, String offerId, List<ModelSkuCarro> carro) throws ServiceException {
        try {
            RequestParameters requestParameters = buildPaymentParameters(context, purchase, offerId, carro);

            String result = RestClient.executeHttp(context, WebServiceResources.PAYMENT, requestParameters, "POST", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (!isResultOK(response)) {
                return LetsBonusWebServiceResponse.buildResponseWithMessage(getResponseResultsMessage(response));
            }
            purchaseResponse.setIdSale(getResponseResultsIdSale(response));

            return LetsBonusWebServiceResponse.buildResponseWithDataAndMessage(HttpStatus.OK, purchaseResponse, getResponseResultsMessage(response));
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Starts a PayPal sale on the country's shop host. The URL the user must visit comes back as
     * the response message, and the sale id in purchaseResponse.
     */
    public LetsBonusWebServiceResponse performPaymentPaypal(Context context, ModelPurchase purchase, ModelPurchaseResponse purchaseResponse, String offerId, List<ModelSkuCarro> carro) throws ServiceException {
        try {
            RequestParameters requestParameters = buildPaymentParameters(context, purchase, offerId, carro);

            String result = RestClient.executeHttp(context, WebServiceResources.PAYPAL_START_URL, requestParameters, "POST", true);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (!"success".equalsIgnoreCase(response.optString("status"))) {
                return LetsBonusWebServiceResponse.buildResponseWithMessage(response.optString("error"));
            }
            JSONObject sale = response.getJSONObject("response");
            purchaseResponse.setIdSale(sale.getString("idSale"));

            return LetsBonusWebServiceResponse.buildResponseWithDataAndMessage(HttpStatus.OK, purchaseResponse, sale.getString("paypalUrl"));
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse cancelpurchase(Context context, String idClient, String idSale) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();
            requestParameters.add(RequestParameters.CANCELPAYPAL.ID_CLIENT, idClient);
            requestParameters.add(RequestParameters.CANCELPAYPAL.ID_SALE, idSale);

            String result = RestClient.executeHttp(context, WebServiceResources.PAYPAL_CANCEL_URL, requestParameters, "POST", true);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (!"success".equalsIgnoreCase(response.optString("status"))) {
                return LetsBonusWebServiceResponse.buildResponseWithMessage(response.optString("error"));
            }
            return LetsBonusWebServiceResponse.createOKResponse();
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Asks the hand-shake service for a nonce, signs the purchase with it and returns the whole
     * purchase form, the optional billing data included as invoice fields.
     */
    private RequestParameters buildPaymentParameters(Context context, ModelPurchase purchase, String offerId, List<ModelSkuCarro> carro) throws Exception {
        RequestParameters handshakeParameters = new RequestParameters();
        handshakeParameters.add(RequestParameters.HANDSHAKE.API_ACCESS_KEY, HttpCredentials.API_ACCESS_KEY);
        handshakeParameters.add(RequestParameters.HANDSHAKE.API_ACCESS_TOKEN, HttpCredentials.API_ACCESS_TOKEN);

        String result = RestClient.executeHttp(context, WebServiceResources.HANDSHAKE, handshakeParameters, "POST", false);
        JSONObject handshake = JSONObjectInstrumentation.init(result);
        purchase.setNonce(handshake.getJSONObject("results").getString("nonce"));

        Map<String, String> billing = purchase.getOpcionalPostalInfo();
        addInvoice(purchase, billing, "SocialReason", RequestParameters.INVOICE.NAME);
        addInvoice(purchase, billing, "Cif", RequestParameters.INVOICE.TAX_ID);
        addInvoice(purchase, billing, "Address", RequestParameters.INVOICE.ADDRESS);
        addInvoice(purchase, billing, "Number", RequestParameters.INVOICE.ADDRESS_NUM);
        addInvoice(purchase, billing, "Floor", RequestParameters.INVOICE.ADDRESS_FLOOR);
        addInvoice(purchase, billing, "Door", RequestParameters.INVOICE.ADDRESS_DOOR);
        addInvoice(purchase, billing, "Population", RequestParameters.INVOICE.CITY);
        addInvoice(purchase, billing, "Province", RequestParameters.INVOICE.REGION);
        addInvoice(purchase, billing, "CPShipment", RequestParameters.INVOICE.POSTAL_CODE);

        // The form is sent as built, so values are encoded here; the basic ones come encoded by
        // the purchase screen.
        Map<String, String> basic = purchase.getBasicRequestParameters();
        RequestParameters requestParameters = new RequestParameters();
        for (BasicNameValuePair pair : purchase.buildPurchaseRequestBody(context, offerId, carro)) {
            requestParameters.add(pair.getName(), basic.containsKey(pair.getName()) ? pair.getValue() : Uri.encode(pair.getValue()));
        }
        return requestParameters;
    }

    private void addInvoice(ModelPurchase purchase, Map<String, String> billing, String billingKey, String invoiceKey) {
        if (billing.containsKey(billingKey)) {
            purchase.addInvoiceRequestParameter("invoice[" + invoiceKey + "]", billing.get(billingKey));
        }
    }

    private boolean isResultOK(JSONObject response) throws Exception {
        return "ok".equalsIgnoreCase(getResponseResultsStatus(response));
    }
}
