/*
 * Reports purchases, checkout starts, logins and sign-ups to Crashlytics Answers through static
 * methods that each build one event and log it at once. Purchase and checkout events share helpers
 * that derive a price, an item count and a name from a Purchase's deal, variation and flow. Every
 * event except sign-up reads the user's mail through getMail. Missing data becomes "undefined" or
 * zero rather than stopping the event, and the currency is always euros.
 */
package es.landeto.letsbonus.analitycs;

import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;

import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;

import java.math.BigDecimal;
import java.util.Currency;

public class CrashlyticsTracker {

    public static boolean OK = true;
    public static boolean KO = false;

    public static String METHOD_FACEBOOK = "method_facebook";
    public static String METHOD_CREDENTIALS = "method_credentials";

    private static final String CURRENCY = "EUR";
    private static final String USER_MAIL = "user_mail";
    private static final String REASON = "error_message";
    /**
     * Fallback returned by getMail; trackPurchase and getNamePurchase use their own literal with
     * the same text.
     */
    private static String undefinedDefaultValue = "undefined";



    /**
     * A null purchase logs nothing. The item type is the deal's category, or "undefined" when
     * there is no deal. Success is always true, so this event never reports a failure.
     */
    public static void trackPurchase(Purchase purchase,UserResponseApiOld responseUser) {

        if (purchase!= null) {
            String category = "undefined";
            if (purchase.getDeal()!=null)
                   category = purchase.getDeal().getCategory();
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(getPrice(purchase))
                    .putCurrency(Currency.getInstance(CURRENCY))
                    .putItemName(getNamePurchase(purchase))
                    .putCustomAttribute(USER_MAIL,getMail(responseUser))
                    .putItemType(category)
                    .putItemId(purchase.getIdSale())
                    .putSuccess(true)
            );
        }

    }

    /**
     * The body's mail is returned as it is, so it may itself be null; only a missing response or
     * body yields "undefined".
     */
    private static String getMail(UserResponseApiOld user) {
        if (user != null && user.getBody() != null)
            return user.getBody().getMail();
        else return undefinedDefaultValue;
    }

    /**
     * A null purchase is skipped. The total comes from the same getPrice helper the purchase event
     * uses, so both events agree on the amount.
     */
    public static void trackCheckout(Purchase purchase,UserResponseApiOld responseUser) {
        if (purchase!= null) {


            Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                    .putTotalPrice(getPrice(purchase))
                    .putCurrency(Currency.getInstance(CURRENCY))
                    .putCustomAttribute(USER_MAIL,getMail(responseUser))
                    .putItemCount(getItemCount(purchase))
            );
        }
    }

    /**
     * Flow is compared ignoring case. Example: flow "bundle" with three variations gives 3; flow
     * "SKUProduct" gives 1 whatever its variations; a null deal, a null flow, or a non-skuproduct
     * flow with null variations gives 0.
     */
    private static int getItemCount(Purchase purchase) {
        //Numero de variaciones si no es skuproduct, 1 si es skuproduct, 0 en otro caso
        return (purchase.getDeal() != null &&
                purchase.getDeal().getFlow() != null &&
                !purchase.getDeal().getFlow().equalsIgnoreCase("skuproduct") &&
                purchase.getDeal().getVariations() != null) ?
                purchase.getDeal().getVariations().size() : ((purchase.getDeal() != null &&
                purchase.getDeal().getFlow() != null &&
                purchase.getDeal().getFlow().equalsIgnoreCase("skuproduct") ) ? 1 : 0);

    }

    public static void trackLogin(String method, boolean success,UserResponseApiOld responseUser) {

        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(method)
                .putCustomAttribute(USER_MAIL,getMail(responseUser))
                .putSuccess(success)
        );

    }

    /**
     * Same as the three-argument overload, but the error message is added under error_message so a
     * failed login carries its reason.
     */
    public static void trackLogin(String method, boolean success,String errorMessage,UserResponseApiOld responseUser) {

        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(method)
                .putCustomAttribute(REASON,errorMessage)
                        .putCustomAttribute(USER_MAIL,getMail(responseUser))
                .putSuccess(success)
        );

    }

    /**
     * Takes the mail directly instead of a user response, so no "undefined" fallback applies and
     * the mail is passed as given.
     */
    public static void trackSignUp(String method,boolean success,String mail) {
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(method)
                .putCustomAttribute(USER_MAIL,mail)
                .putSuccess(success)
        );
    }

    public static void trackSignUp(String method,boolean success,String errorMessage,String mail) {
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(method)
                .putCustomAttribute(REASON,errorMessage)
                .putCustomAttribute(USER_MAIL,mail)
                .putSuccess(success)
        );
    }


    /**
     * Any exception while reading or converting the total gives zero, so the event is still built
     * with a price.
     */
    private static BigDecimal getPrice(Purchase purchase) {
        BigDecimal price;
        try {
            price = BigDecimal.valueOf(purchase.getPriceTotal());
        } catch(Exception e) {price = new BigDecimal("0");}


        return price;
    }

    /**
     * The variation name is used only when the flow is not skuproduct, and the deal's short
     * description only when it is; empty strings count as missing. A null flow gives "undefined".
     */
    private static String getNamePurchase(Purchase purchase) {
        String name = "undefined";
        if (purchase.getVariation()!=null &&
                !TextUtils.isEmpty(purchase.getVariation().getName()) &&
                purchase.getDeal()!=null &&
                purchase.getDeal().getFlow()!=null &&
                !purchase.getDeal().getFlow().equalsIgnoreCase("skuproduct"))
            name = purchase.getVariation().getName();
        else if (purchase.getDeal() != null &&
                !TextUtils.isEmpty(purchase.getDeal().getShortDescription()) &&
                purchase.getDeal()!=null &&
                purchase.getDeal().getFlow()!=null &&
                purchase.getDeal().getFlow().equalsIgnoreCase("skuproduct"))
            name = purchase.getDeal().getShortDescription();
        return name;
    }
}
