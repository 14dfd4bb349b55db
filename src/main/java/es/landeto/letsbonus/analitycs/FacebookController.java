/*
 * Sends one purchase to Facebook App Events in euros as a single item, using the PayPal sale id or
 * the sale id as content id and the variation or deal name as content type; any exception along
 * the way is printed and the event is dropped.
 */
package es.landeto.letsbonus.analitycs;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import es.landeto.letsbonus.modelApiOld.data.Purchase;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookController {
    public static void logPurchase(Context context, Purchase purchase){
        try {
            String paypalId, namevariation;
            // A null or empty PayPal id falls back to the sale id.
            if (purchase.getPaypalIdSale() != null && !purchase.getPaypalIdSale().equalsIgnoreCase(""))
                paypalId = purchase.getPaypalIdSale();
            else
                paypalId = purchase.getIdSale();

            // A null deal, flow or variation throws here, and the catch below skips logging.
            if (purchase.getDeal().getFlow().equalsIgnoreCase("skuproduct"))
                namevariation = purchase.getDeal().getShortDescription();
            else
                namevariation = purchase.getVariation().getName();


            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle purchaseParams = new Bundle();
            purchaseParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "EUR");
            purchaseParams.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
            purchaseParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, paypalId);
            purchaseParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, namevariation);
            float price = purchase.getPriceTotal();
            // The float total is widened to double before conversion, so 19.99f is sent as
            // 19.989999771118164.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("EUR"), purchaseParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
