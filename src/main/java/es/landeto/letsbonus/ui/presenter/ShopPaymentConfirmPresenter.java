/*
 * Runs the checkout confirmation screen. On construction it reads the Purchase from the launching
 * intent, shows the step count and total price, and fetches the logged-in user's saved cards for
 * display. A saved card, a new card returned by the add-card screen, or PayPal each writes the
 * payment method and card onto the shared Purchase. Completing the shop needs a payment method and
 * accepted terms, then chains asynchronous calls: a handshake that supplies a nonce, a
 * tokenization call when the card has no stored id, the payment request, and a result screen.
 * Every callback checks that the view has not finished before touching it.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusApiOldTransformer;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.data.UserCard;
import es.landeto.letsbonus.modelApiOld.requestApiOld.HandShakeRequestApiOld;
import es.landeto.letsbonus.modelApiOld.requestApiOld.PaymentRequestApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.HandShakeResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PaymentResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.ui.activity.ShopPaymentConfirmActivity;
import es.landeto.letsbonus.ui.activity.ShopPaymentNewCardActivity;
import es.landeto.letsbonus.ui.activity.ShopResultActivity;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopPaymentConfirmPresenter {

    /**
     * Order being paid for. It is changed in place by each selection and by the responses: the
     * nonce from the handshake, and the sale id or PayPal URL from the payment.
     */
    Purchase purchase;
    /**
     * Only onClickTerms sets this, and nothing here clears it; onClickCompleteShop will not start
     * payment while it is false.
     */
    boolean termsAccepted = false;
    /**
     * Stays null until the card request succeeds or a card is added. Its indices match the rows
     * built by showCardList, so positions passed to selectCard and setCvvToCard index straight
     * into it.
     */
    ArrayList<UserCard> userCardArrayList;

    ShopPaymentConfirmActivity view;

    public ShopPaymentConfirmPresenter(ShopPaymentConfirmActivity view) {
        this.view = view;
        // The launching intent must carry a Purchase under "extra_purchase", because the next line
        // dereferences it.
        purchase = view.getIntent().getParcelableExtra("extra_purchase");
        view.showSteps(purchase.getStepsCount());
        // The card request is asynchronous, so the price is shown at once without waiting for
        // cards.
        requestCardList();
        calculatePrice();
    }


    /**
     * The request is sent only when credentials are cached; without them there is no progress
     * dialog and userCardArrayList stays null. The call goes through the Facebook token executor,
     * which gets both the request body and the listener.
     */
    private void requestCardList() {
        //RetroFit Listener
        Callback<UserResponseApiOld> listener = new Callback<UserResponseApiOld>() {
            @Override
            public void success(UserResponseApiOld userResponseApiOld, Response response) {
                // A response that arrives after the screen finished is dropped, so no dialog or
                // toast is driven from a dead activity.
                if (!view.isFinished()) {
                    if (LetsbonusRestErrorHandler.checkResponseStatusOK(userResponseApiOld)) {
                        userCardArrayList = userResponseApiOld.getBody().getCreditCards();
                        // An OK response with a null or empty card list shows the empty state
                        // instead of an empty list.
                        if (userCardArrayList != null && userCardArrayList.size() > 0) {
                            showCardList();
                        } else {
                            view.showNoCards();
                        }
                        Utils.dismissProgressDialog();
                    } else if (LetsbonusApp.Session.getCache().isUserLoggedIn(view) && LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(userResponseApiOld)) {
                        // The user is read here, before the cached session is logged out a few
                        // lines below.
                        User user = LetsbonusApp.Session.getCache().getUser(view).getBody();
                        MelvarelController.logout(view, user);
                        LoginManager.getInstance().logOut();
                        LetsbonusApp.Session.getCache().logOutUser(view);
                        Utils.dismissProgressDialog();
                    } else {
                        Utils.dismissProgressDialog();
                        Utils.showToast(view, LetsbonusRestErrorHandler.getErrorText(userResponseApiOld));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    // A network failure shows the empty-card state as well as the general error
                    // text.
                    view.showNoCards();
                    Utils.dismissProgressDialog();
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                }
            }
        };
        //Request user card list
        if (LetsbonusApp.Session.getCache().getUserCredentials(view) != null) {
            final String auth = LetsbonusApp.Session.getCache().getUserCredentials(view).getAuthentication();
            Utils.showProgressDialog(view);
            // Country code from the cached city typologies, or "" when there are none or their
            // code is empty. An empty locale picks the getUser overload without a locale argument.
            final String locale = LetsbonusApp.Session.getCache().getCityTypologies(view) != null && !TextUtils.isEmpty(LetsbonusApp.Session.getCache().getCityTypologies(view).getCountryCode()) ? LetsbonusApp.Session.getCache().getCityTypologies(view).getCountryCode() : "";
            //If user is logged by facebook Access Token must be renewed for api call
            LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
                @Override
                public void executeRequest() {
                    if (TextUtils.isEmpty(locale)) {
                        LetsbonusRestClient.getInstance(this.getContext()).getApiOld().getUser(auth, listener);
                    } else {
                        LetsbonusRestClient.getInstance(this.getContext()).getApiOld().getUser(auth, locale, listener);
                    }
                }

                @Override
                public Context getContext() {
                    return view.getBaseContext();
                }
            }, listener);
        }
    }

    /**
     * The price arrives already formatted with its currency; nothing is computed here.
     */
    private void calculatePrice() {
        String price = purchase.getPriceTotalWithCurrency();
        view.showTotalPrice(price);
    }

    /**
     * Masked numbers are added in list order, so displayed row i is userCardArrayList.get(i).
     */
    private void showCardList() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (UserCard userCard : userCardArrayList) {
            stringArrayList.add(userCard.getNumberWithMask());
        }
        view.showCardList(stringArrayList);
    }

    /**
     * Creates the list when the card request failed or returned none, redraws it, then selects the
     * last index. With two saved cards, the new card becomes position 2 and is selected.
     */
    private void addCard(UserCard card) {
        if (userCardArrayList == null) userCardArrayList = new ArrayList<>();
        userCardArrayList.add(card);
        showCardList();
        selectCard(userCardArrayList.size() - 1);
    }

    /**
     * The position must be a valid index into userCardArrayList, which must not be null. The
     * purchase is marked as a card payment using that card object.
     */
    public void selectCard(int position) {
        UserCard card = userCardArrayList.get(position);
        purchase.setPaymentMethod("payment_method_card");
        purchase.setUserCard(card);
        view.setCardSelected(position);
    }

    /**
     * The CVV is stored on the listed card itself, and reselecting makes the purchase point at
     * that card.
     */
    public void setCvvToCard(int position, String cvv) {
        userCardArrayList.get(position).setCvv(cvv);
        selectCard(position);
    }

    public void onClickAddCard() {
        // 101 is the request code that onResult matches.
        ShopPaymentNewCardActivity.startWithDealIdForResult(view, 101);
    }

    public void onClickPaypal() {
        purchase.setPaymentMethod("payment_method_paypal");
        // With no card on the purchase, completePaymentRequestObject adds no card fields to a
        // PayPal payment.
        purchase.setUserCard(null);
        view.setPaypalSelected();
    }

    /**
     * Only request code 101 with RESULT_OK is handled, and then the data must hold a UserCard
     * under "extra_card_new". Cancelled or other results are ignored.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    UserCard card = data.getParcelableExtra("extra_card_new");
                    addCard(card);
                }
                break;
        }
    }

    public void onClickTerms() {
        termsAccepted = true;
    }

    public void onClickCompleteShop() {
        // The payment method is checked first, so a user who chose none gets that message even if
        // the terms are not accepted.
        if (purchase.hasPaymentMthod()) {
            if (termsAccepted) {
                makeHandShake();
            } else {
                Utils.showToast(view, view.getString(R.string.shop_payment_confirm_message_accept_term));
            }
        } else {
            Utils.showToast(view, view.getString(R.string.shop_payment_confirm_message_no_payment_method));
        }
    }

    private void makeHandShake() {
        // This dialog stays up through the handshake, tokenization and payment. It is dismissed
        // only in the final payment callback or in a failure path.
        Utils.showProgressDialog(view);
        HandShakeRequestApiOld handShakeRequestApiOld = new HandShakeRequestApiOld();
        handShakeRequestApiOld.setApiAccessKey("YOUR_API_ACCESS_KEY");
        handShakeRequestApiOld.setApiAccessToken("YOUR_API_ACCESS_TOKEN");
        handShakeRequestApiOld.setResponseFormat("json");

        LetsbonusRestClient.getInstance(view.getApplicationContext()).getApiOld().postHandShake(LetsbonusApiOldTransformer.getHandShakeMap(handShakeRequestApiOld), new Callback<HandShakeResponseApiOld>() {
            @Override
            public void success(HandShakeResponseApiOld handShakeResponseApiOld, Response response) {
                if (!view.isFinished()) {
                    // The nonce must be stored before payment, since completePaymentRequestObject
                    // passes it to setNonceAndSignature.
                    purchase.setNonce(handShakeResponseApiOld.getNonce());

                    //If previous payment method was a credit card
                    if (purchase.getPaymentMethod().equals("payment_method_card")) {
                        verifyCreditCardNewOrOld();
                    } else {
                        completePaypalPayment();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                }
            }
        });
    }


    /**
     * A card with a stored id reuses that id as its token. A card without one has its details
     * posted to the payment endpoint to get a token. When the purchase has no card, nothing
     * happens.
     */
    private void verifyCreditCardNewOrOld() {
        if (purchase.getUserCard() != null) {
            UserCard creditCard = purchase.getUserCard();
            //Check if user card has credit_card_id parameter
            if (creditCard.getCreditCardId() != null) {
                //if is registered use the credit card id as token in next api call
                purchase.getUserCard().setToken(creditCard.getCreditCardId());
                completeCreditCardPayment();
            } else {
                //If is new request a token from the payment endpoint
                HashMap<String, String> map = new HashMap<>();
                map.put("number", creditCard.getNumber());
                map.put("holder", creditCard.getName());
                map.put("month", creditCard.getMonth());
                // The year is sent in its short form, as returned by getYearShort.
                map.put("year", creditCard.getYearShort());
                map.put("cvc", creditCard.getCvv());
                LetsbonusRestClient.getInstance(view, LetsbonusRestClient.getPaymentEndpoint()).getApiOldDynamic().postCreditCard(map, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        if (!view.isFinished()) {
                            // The token is the element's JSON text with every double quote
                            // removed. A JSON string abc123 serializes as "abc123" and becomes
                            // abc123.
                            String token = jsonElement.toString().replace("\"", "");
                            purchase.getUserCard().setToken(token);
                            completeCreditCardPayment();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!view.isFinished()) {
                            Utils.dismissProgressDialog();
                            // A tokenization failure opens the result screen in its failed state
                            // instead of showing a toast.
                            ShopResultActivity.startWithKo(view, error.getLocalizedMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * The payment is sent to the main API, so the purchase must already have its nonce and, for
     * new cards, its token. Status "ok" in any letter case stores the sale id and opens the
     * success result; any other status opens the failed result with the exception message.
     */
    private void completeCreditCardPayment() {
        PaymentRequestApiOld paymentRequestApiOld = completePaymentRequestObject();
        LinkedHashMap<String, String> map = LetsbonusApiOldTransformer.getPaymentMap(paymentRequestApiOld);
        LetsbonusRestClient.getInstance(view.getApplicationContext()).getApiOld().postPayment(map, new Callback<PaymentResponseApiOld>() {
            @Override
            public void success(PaymentResponseApiOld paymentResponseApiOld, Response response) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    if (paymentResponseApiOld.getStatus().equalsIgnoreCase("ok")) {
                        purchase.setIdSale(paymentResponseApiOld.getIdSale());
                        ShopResultActivity.startWithOk(view, purchase);
                    } else {
                        ShopResultActivity.startWithKo(view, paymentResponseApiOld.getExceptionMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    ShopResultActivity.startWithKo(view, error.getLocalizedMessage());
                }
            }
        });
    }

    private void completePaypalPayment() {
        // The PayPal endpoint is chosen by the device's default country code.
        String dynamicUrl = LetsbonusRestClient.getPayPalLetbonusEndPoint(UtilsLocation.getDefaultCountryCode(view));
        PaymentRequestApiOld paymentRequestApiOld = completePaymentRequestObject();
        HashMap<String, String> map = LetsbonusApiOldTransformer.getPaymentMap(paymentRequestApiOld);
        LetsbonusRestClient.getInstance(view, dynamicUrl).getApiOldDynamic().postPaymentPayPal(map, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement element, Response response) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    // The body must be a JSON object with "status". On "success" the values
                    // paypalUrl and idSale are read from its "response" object; otherwise its
                    // "error" text is logged and shown.
                    JsonObject jsonObj = element.getAsJsonObject();
                    if (jsonObj.get("status").getAsString().equalsIgnoreCase("success")) {
                        JsonObject jsonResponse = jsonObj.getAsJsonObject("response");
                        String payPalUrl = jsonResponse.get("paypalUrl").getAsString();
                        String idSale = jsonResponse.get("idSale").getAsString();
                        purchase.setPaypalUrl(payPalUrl);
                        purchase.setPaypalIdSale(idSale);
                        // The result screen gets the purchase carrying the PayPal URL and sale id.
                        ShopResultActivity.startWithPayPal(view, purchase);
                    } else {
                        BMLog.e(jsonObj.get("error").getAsString());
                        ShopResultActivity.startWithKo(view, jsonObj.get("error").getAsString());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    ShopResultActivity.startWithKo(view, error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Builds the payment request from the cached user, the purchase and the default location, so a
     * user must be cached. The credit line and promo code are sent only when present.
     */
    private PaymentRequestApiOld completePaymentRequestObject() {
        User user = LetsbonusApp.Session.getCache().getUser(view).getBody();
        PaymentRequestApiOld paymentRequestApiOld = new PaymentRequestApiOld();

        // The nonce set by the handshake callback.
        paymentRequestApiOld.setNonceAndSignature(purchase.getNonce());
        paymentRequestApiOld.setApiAccessKey("YOUR_API_ACCESS_KEY");
        paymentRequestApiOld.setSaleTrackingMedium("mobile");
        paymentRequestApiOld.setSaleTrackingSource("android");
        paymentRequestApiOld.setResponseFormat("json");
        paymentRequestApiOld.setEmail(user.getMail());
        paymentRequestApiOld.setName(user.getCompleteName());
        // The total quantity is sent as a decimal string, for example 3 becomes "3".
        paymentRequestApiOld.setQuantity(String.valueOf(purchase.getTotalQuantity()));
        paymentRequestApiOld.setIdCity(UtilsLocation.getDefaultCityId(view));
        paymentRequestApiOld.setIdClient(user.getId());
        paymentRequestApiOld.setIdVariation(purchase.getVariationId());
        paymentRequestApiOld.setUserAgent(Utils.UserAgent(view));

        if (purchase.getCredit() != null) {
            paymentRequestApiOld.setIdCreditLine(purchase.getCredit().getId());
        }

        if (purchase.getPromoCodeData() != null) {
            paymentRequestApiOld.setIdPromoCode(purchase.getPromoCodeData().getIdPromoCode());
        }

        if (purchase.getUserCard() != null) {
            UserCard creditCard = purchase.getUserCard();
            // A stored card is sent by its id alone. A new card sends its save flag and the token
            // set in verifyCreditCardNewOrOld, which must have run first.
            if (creditCard.getCreditCardId() != null) {
                paymentRequestApiOld.setCreditCardId(creditCard.getCreditCardId());
            } else {
                paymentRequestApiOld.setCreditCardSave(creditCard.isSave());
                paymentRequestApiOld.setCreditCardToken(creditCard.getToken());
            }
        }

        paymentRequestApiOld.setTravellers(purchase.getTravellers());
        paymentRequestApiOld.setAddress(purchase.getAddress());
        paymentRequestApiOld.setVariationItem(purchase.getSkusCart());

        return paymentRequestApiOld;
    }
}
