/*
 * Flattens each old-API request object into a string-keyed parameter map, with one static method
 * per request kind and keys named after the form fields. Each method builds a fresh map, copies
 * getter values under fixed keys and returns it, and nothing is shared between calls. Most methods
 * return a HashMap, so their iteration order is unspecified. The payment builder instead returns a
 * LinkedHashMap, adds optional groups only when they are present, and uses bracketed keys such as
 * travellers[0][name] for nested data.
 */
package es.landeto.letsbonus.connection;

import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.Traveller;
import es.landeto.letsbonus.modelApiOld.requestApiOld.HandShakeRequestApiOld;
import es.landeto.letsbonus.modelApiOld.requestApiOld.PayPalCloseRequestApiOld;
import es.landeto.letsbonus.modelApiOld.requestApiOld.PaymentRequestApiOld;
import es.landeto.letsbonus.modelApiOld.requestApiOld.PromoCodeRequestApiOld;
import es.landeto.letsbonus.modelApiOld.requestApiOld.RegisterRequestApiOld;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LetsbonusApiOldTransformer {


    /**
     * Returns a new, empty mutable map on each call, so a caller can add its own entries without
     * affecting other callers.
     */
    public static HashMap<String, String> getMap(){
        HashMap<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * Copies the seven registration fields, including the password, under fixed keys; idCity goes
     * through String.valueOf, so it is stored as its text form. A getter that returns null is
     * stored as a null value, since HashMap accepts them.
     */
    public static HashMap<String, String> getRegisterMap(RegisterRequestApiOld baseRequestRegister){
        HashMap<String, String> params = new HashMap<>();

        params.put("name", baseRequestRegister.getName());
        params.put("surname", baseRequestRegister.getSurname());
        params.put("password", baseRequestRegister.getPassword());
        params.put("gender", baseRequestRegister.getGender());
        params.put("birthDate", baseRequestRegister.getBirthDate());
        params.put("idCity", String.valueOf(baseRequestRegister.getIdCity()));
        params.put("mail", baseRequestRegister.getMail());

        return params;
    }

    /**
     * Builds the same entries as getRegisterMap except the password, so a map built here never
     * contains a password key.
     */
    public static HashMap<String, String> getUpdateUserMap(RegisterRequestApiOld baseRequestRegister){
        HashMap<String, String> params = new HashMap<>();

        params.put("name", baseRequestRegister.getName());
        params.put("surname", baseRequestRegister.getSurname());
        params.put("gender", baseRequestRegister.getGender());
        params.put("birthDate", baseRequestRegister.getBirthDate());
        params.put("idCity", String.valueOf(baseRequestRegister.getIdCity()));
        params.put("mail", baseRequestRegister.getMail());

        return params;
    }

    /**
     * Copies nine string fields as they are, including the access key, the access token and the
     * response format, with no conversion or null filtering.
     */
    public static HashMap<String, String> getPromoCodeMap(PromoCodeRequestApiOld promoCodeRequestApiOld){
        HashMap<String, String> params = new HashMap<>();

        params.put("promoCode", promoCodeRequestApiOld.getPromoCode());
        params.put("idProduct", promoCodeRequestApiOld.getIdProduct());
        params.put("total", promoCodeRequestApiOld.getTotal());
        params.put("isoCountry", promoCodeRequestApiOld.getIsoCountry());
        params.put("idClient", promoCodeRequestApiOld.getIdClient());
        params.put("source", promoCodeRequestApiOld.getSource());
        params.put("apiAccessKey", promoCodeRequestApiOld.getApiAccessKey());
        params.put("apiAccessToken", promoCodeRequestApiOld.getApiAccessToken());
        params.put("responseFormat", promoCodeRequestApiOld.getResponseFormat());

        return params;
    }

    /**
     * Carries only the access key, the access token and the response format, which are three
     * entries that the promo-code and PayPal close maps also include.
     */
    public static HashMap<String, String> getHandShakeMap(HandShakeRequestApiOld handShakeRequestApiOld){
        HashMap<String, String> params = new HashMap<>();

        params.put("apiAccessKey", handShakeRequestApiOld.getApiAccessKey());
        params.put("apiAccessToken", handShakeRequestApiOld.getApiAccessToken());
        params.put("responseFormat", handShakeRequestApiOld.getResponseFormat());

        return params;
    }

    /**
     * Uses a LinkedHashMap so entries iterate in insertion order: the thirteen always-present
     * fields come first, starting with nonce and apiSignature, followed by each optional group in
     * the order coded below.
     */
    public static LinkedHashMap<String, String> getPaymentMap(PaymentRequestApiOld paymentRequestApiOld){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("nonce", paymentRequestApiOld.getNonce());
        params.put("apiSignature", paymentRequestApiOld.getApiSignature());
        params.put("apiAccessKey", paymentRequestApiOld.getApiAccessKey());
        params.put("saleTracking[medium]", paymentRequestApiOld.getSaleTrackingMedium());
        params.put("saleTracking[source]", paymentRequestApiOld.getSaleTrackingSource());
        params.put("responseFormat", paymentRequestApiOld.getResponseFormat());
        params.put("userAgent", paymentRequestApiOld.getUserAgent());
        params.put("email", paymentRequestApiOld.getEmail());
        params.put("name", paymentRequestApiOld.getName());
        params.put("idClient", paymentRequestApiOld.getIdClient());
        params.put("quantity", paymentRequestApiOld.getQuantity());
        params.put("idCity", paymentRequestApiOld.getIdCity());
        params.put("idVariation", paymentRequestApiOld.getIdVariation());


        // Credit line and promo code ids are added only when non-null, so an absent value leaves
        // the key out entirely instead of storing a null.
        if(paymentRequestApiOld.getIdCreditLine() != null) {
            params.put("idCreditLine", paymentRequestApiOld.getIdCreditLine());
        }
        if(paymentRequestApiOld.getIdPromoCode() != null) {
            params.put("idPromoCode", paymentRequestApiOld.getIdPromoCode());
        }
        // Token and stored card id are checked separately, so a request with both gets both key
        // sets. creditCardToken[save] holds the boolean as "true" or "false" and appears only
        // alongside a token.
        if(paymentRequestApiOld.getCreditCardToken() != null || paymentRequestApiOld.getCreditCardId() != null) {
            if(paymentRequestApiOld.getCreditCardToken() != null) {
                params.put("creditCardToken[token]", paymentRequestApiOld.getCreditCardToken());
                params.put("creditCardToken[save]", String.valueOf(paymentRequestApiOld.isCreditCardSave()));
            }
            if(paymentRequestApiOld.getCreditCardId() != null) {
                params.put("creditCardId", paymentRequestApiOld.getCreditCardId());
            }
        }
        if (paymentRequestApiOld.getTravellers() != null) {

            // ii is the zero-based position in the traveller list and fills the # in each key
            // template. For example, two travellers yield travellers[0][name], [0][surname],
            // [0][dni], [0][mail], [0][phoneNumber] and [0][gender], then travellers[1][name],
            // [1][surname] and [1][dni].
            int ii = 0;
            for (Traveller t : paymentRequestApiOld.getTravellers()) {
                String travellerName = "travellers[#][name]";
                String travellerSurname = "travellers[#][surname]";
                String travellerDni = "travellers[#][dni]";

                travellerName = travellerName.replace("#", String.valueOf(ii));
                travellerSurname = travellerSurname.replace("#", String.valueOf(ii));
                travellerDni = travellerDni.replace("#", String.valueOf(ii));

                params.put(travellerName, t.getName());
                params.put(travellerSurname, t.getSurname());
                params.put(travellerDni, t.getDni());

                // Contact details are only sent for the first traveller
                if (ii == 0) {
                    String travellerMail = "travellers[#][mail]";
                    String travellerPhone = "travellers[#][phoneNumber]";
                    String travellerGender = "travellers[#][gender]";

                    travellerMail = travellerMail.replace("#", String.valueOf(ii));
                    travellerPhone = travellerPhone.replace("#", String.valueOf(ii));
                    travellerGender = travellerGender.replace("#", String.valueOf(ii));

                    params.put(travellerMail, t.getMail());
                    params.put(travellerPhone, t.getPhoneNumber());
                    params.put(travellerGender, t.getGender());
                }
                // Incremented after both blocks, so the first traveller is the only one with ii ==
                // 0 and the indexes stay consecutive.
                ii++;
            }
        }
        // All eleven postal fields are written whenever an address object exists; an individual
        // null field is kept as a null value rather than skipped.
        if(paymentRequestApiOld.getAddress() != null) {
                Address pa = paymentRequestApiOld.getAddress();
                params.put("postal[address]", pa.getAddress());
                params.put("postal[postalCode]", pa.getPostalCode());
                params.put("postal[extraAddress3]", pa.getExtraAddress3());
                params.put("postal[idGeographicArea]", pa.getIdGeographicArea());
                params.put("postal[phoneNumber]", pa.getPhoneNumber());
                params.put("postal[name]", pa.getName());
                params.put("postal[surname]", pa.getSurname());
                params.put("postal[extraAddress1]", pa.getExtraAddress1());
                params.put("postal[province]", pa.getProvince());
                params.put("postal[extraAddress2]", pa.getExtraAddress2());
                params.put("postal[town]", pa.getTown());
        }
        if(paymentRequestApiOld.getVariationItem() != null) {
            // Each entry becomes variationItem[key] with the integer count as text; for example,
            // key "12" with value 3 gives variationItem[12] = "3". Order follows the source map's
            // iteration.
            for(Map.Entry<String,Integer> variationItemValue : paymentRequestApiOld.getVariationItem().entrySet()){
                String startString = "variationItem[#]";
                    startString = startString.replace("#", String.valueOf(variationItemValue.getKey()));
                params.put(startString, String.valueOf(variationItemValue.getValue()));
            }
        }

        return params;
    }


    /**
     * Six entries covering the client, sale and source plus the access key, access token and
     * response format, copied as they are.
     */
    public static HashMap<String, String> getPayPalCloseMap(PayPalCloseRequestApiOld payPalCloseRequestApiOld){
        HashMap<String, String> params = new HashMap<>();

        params.put("idClient", payPalCloseRequestApiOld.getIdClient());
        params.put("idSale", payPalCloseRequestApiOld.getIdSale());
        params.put("source", payPalCloseRequestApiOld.getSource());
        params.put("apiAccessKey", payPalCloseRequestApiOld.getApiAccessKey());
        params.put("apiAccessToken", payPalCloseRequestApiOld.getApiAccessToken());
        params.put("responseFormat", payPalCloseRequestApiOld.getResponseFormat());

        return params;
    }
}
