/*
 * Runs the first checkout screen. It builds a Purchase from the launching intent's deal and either
 * a quantity plus variation or a SKU cart, then fills the screen with line items, totals, credits
 * and shipping options. The constructor calls initView, which draws the detail for the deal's
 * flow, starts the credit and shipment checks, shows totals and, when a cached address exists,
 * chains three postal requests (geographic areas, zones of the deal, zone prices) to price
 * shipping. User actions change the shared purchase and then call calculatePriceTotal so the
 * screen matches it. Every asynchronous callback first checks view.isFinished(), so results that
 * arrive after the screen has closed are dropped.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppboyController;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusApiOldTransformer;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.Credit;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.PostalZone;
import es.landeto.letsbonus.modelApiOld.data.PostalZoneGeographic;
import es.landeto.letsbonus.modelApiOld.data.PostalZonePrice;
import es.landeto.letsbonus.modelApiOld.data.ProductItem;
import es.landeto.letsbonus.modelApiOld.data.ProductSkus;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.data.Variation;
import es.landeto.letsbonus.modelApiOld.requestApiOld.PromoCodeRequestApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CreditResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesGeographicResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesPricesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PromoCodeResponseAPiOld;
import es.landeto.letsbonus.ui.activity.LoginRegisterActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.ShopAddresConfirmActivity;
import es.landeto.letsbonus.ui.activity.ShopAddressActivity;
import es.landeto.letsbonus.ui.activity.ShopPaymentConfirmActivity;
import es.landeto.letsbonus.ui.activity.ShopPaymentStartActivity;
import es.landeto.letsbonus.ui.activity.ShopTravellerInfoActivity;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsFormat;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopPaymentStartPresenter {

    /**
     * The screen this presenter drives. It also serves as the Context for the session cache, the
     * REST client, dialogs and toasts.
     */
    ShopPaymentStartActivity view;
    /**
     * Price band picked in verifyShipmentPriceWithAddress. It stays null until some band's
     * quantity range matches the cart.
     */
    PostalZonePrice postalZonePrice = null;
    /**
     * Checkout state shared by every method here and handed to the next activity in
     * onClickContinue.
     */
    Purchase purchase;

    public ShopPaymentStartPresenter(ShopPaymentStartActivity view) {
        this.view = view;
        purchase = new Purchase();
        // The cached address may be null. In that case initView skips the postal request chain,
        // and shipping is priced only after the user picks an address.
        purchase.setAddress(LetsbonusApp.Session.getCache().getAddress(view));


        // Without a deal no purchase can be built, so the else branch returns to navigation with
        // the back stack cleared.
        if (view.getIntent().hasExtra("extra_deal")) {
            purchase.setDeal((Deal) view.getIntent().getParcelableExtra("extra_deal"));

            // Flows other than skuproduct buy one variation in a quantity, which defaults to 1
            // when the extra is missing. The first variation whose id equals the extra is chosen,
            // and the loop stops there.
            if (!purchase.getDeal().getFlow()
                    .equals("skuproduct")) {
                purchase.setVariationQuantity(
                        view.getIntent().getIntExtra("extra_quantity", 1));

                String variationId =
                        view.getIntent().getStringExtra("extra_variation_id");

                for (Variation v : purchase.getDeal().getVariations()) {
                    if (v.getId().equals(variationId)) {
                        purchase.setVariation(v);
                        break;
                    }
                }
            } else {
                // The SKU flow stores the cart map (SKU id to quantity) and derives a single
                // display variation from the deal and the products in the cart.
                purchase.setSkusCart((HashMap<String, Integer>) view.getIntent().getSerializableExtra("extra_skus_map"));
                calculateVariationValues((Deal) view.getIntent().getParcelableExtra("extra_deal"), (HashMap<String, Integer>) view.getIntent().getSerializableExtra("extra_skus_map"));
            }

            // initView reads the deal, the variation and the cart, so it must run only after they
            // are set above.
            initView();

            // These analytics events fire once per screen creation, with the purchase already
            // built.
            AppsFlyerController.trackViewCart(view, purchase);
            AppboyController.shopIntentEvent(view, purchase.getDeal());
            MelvarelController.shopIntentEvent(view, purchase.getDeal());
        } else {
            NavigationActivity.startAndClear(view);
        }
    }

    /**
     * Builds a Variation named after the deal's short description, with the deal's idVariation and
     * a rebate text such as "30 %" for a product discount of 30. The break only leaves the SKU
     * loop, so each later product with a SKU in the cart replaces the variation, and the last such
     * product wins. A null or empty cart leaves the variation unset.
     */
    private void calculateVariationValues(Deal deal, HashMap<String, Integer> itemsSkus) {
        for (ProductItem product : deal.getItems()) {
            if (product.getSkus() != null && !product.getSkus().isEmpty() && itemsSkus != null && !itemsSkus.isEmpty()) {
                for (ProductSkus proSks : product.getSkus()) {
                    if (itemsSkus.containsKey(proSks.getId())) {
                        Variation v = new Variation();
                        v.setName(deal.getShortDescription());
                        v.setId(deal.getIdVariation());
                        v.setRebateWithUnit(product.getDiscount() + " %");

                        purchase.setVariation(v);
                        break;
                    }
                }

            }
        }
    }


    /**
     * Order matters: verifyShipmentRequirement must run before calculatePriceTotal, because the
     * shipping cost line and the total read the shipment price it sets. Flows other than the three
     * named ones draw no detail but still get totals.
     */
    private void initView() {
        this.view.showSteps(purchase.getStepsCount());

        if (purchase.getDeal().getFlow().equals("deal")) {
            initOffer();
        } else if (purchase.getDeal().getFlow().equals("travel")) {
            initTravel();
        } else if (purchase.getDeal().getFlow().equals("skuproduct")) {
            initProduct();
        }

        verifyCreditAvailability();
        verifyShipmentRequirement();

        calculatePriceTotal();
        if (purchase.getAddress() != null) {
            requestWithIsoCode();
        }

    }


    /**
     * First step of the postal chain: it fetches the geographic areas for the device's country
     * code and passes them on. The progress dialog shown here is dismissed by a failure or by the
     * last step's callback.
     */
    private void requestWithIsoCode() {
        Utils.showProgressDialog(view);
        LetsbonusRestClient.getInstance(view).getApiOld().getPostalIsoCode(
                UtilsLocation.getDefaultCountryCode(view),
                new Callback<PostalZonesGeographicResponseApiOld>() {
                    @Override
                    public void success(PostalZonesGeographicResponseApiOld postalZonesGeographicResponseApi,
                                        Response response) {
                        if (!view.isFinished()) {
                            ArrayList<PostalZoneGeographic> postalZoneGeographicsArrayList =
                                    (ArrayList<PostalZoneGeographic>) postalZonesGeographicResponseApi.getBody();
                            requestWithOfferId(postalZoneGeographicsArrayList);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!view.isFinished()) {
                            Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                            Utils.dismissProgressDialog();
                        }
                    }
                }
        );
    }

    /**
     * Second step: it fetches the deal's postal zones and takes the delivery zone of a zone whose
     * id matches the address's geographic area, ignoring case. When several match, the last one
     * wins. A null zone id is passed on when none matches.
     */
    private void requestWithOfferId(final ArrayList<PostalZoneGeographic> postalZoneGeographicsArrayList) {
        LetsbonusRestClient.getInstance(view).getApiOld().getPostalZones(purchase.getDeal().getId(),
                new Callback<PostalZonesResponseApiOld>() {
                    @Override
                    public void success(PostalZonesResponseApiOld postalZonesResponseApi, Response response) {

                        if (!view.isFinished()) {
                            ArrayList<PostalZone> postalZoneArrayList = (ArrayList<PostalZone>) postalZonesResponseApi.getBody();
                            String idDeliveryZone = null;

                            // When the deal has no id, the geographic list is scanned, but the
                            // zone id stays null in every case, so prices are requested with a
                            // null zone.
                            if (purchase.getDeal().getId() != null) {
                                for (PostalZone postalZone : postalZoneArrayList) {
                                    if (postalZone.getId().equalsIgnoreCase(purchase.getAddress().getIdGeographicArea())) {
                                        idDeliveryZone = postalZone.getIdDeliveryZone();
                                    }
                                }
                            } else {
                                for (PostalZoneGeographic postalZoneGeographic : postalZoneGeographicsArrayList) {
                                    if (postalZoneGeographic.getIdGeographicArea().equalsIgnoreCase(purchase.getAddress().getIdGeographicArea())) {
                                        idDeliveryZone = null;

                                    }
                                }
                            }

                            verifyShipmentPriceWithAddress(purchase.getAddress(), idDeliveryZone);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!view.isFinished()) {
                            Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                            Utils.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Shows the deal with the chosen variation's name and price, so it relies on the constructor
     * having matched a variation.
     */
    private void initOffer() {
        view.addDealOfferDetail(
                purchase.getDeal().getShortDescription(),
                purchase.getDeal().getImageUrl(),
                purchase.getVariation().getName(),
                purchase.getVariation().getPriceWithCurrency());
    }

    private void initTravel() {
        view.addDealTravelDetail(
                purchase.getDeal().getShortDescription(),
                purchase.getDeal().getImageUrl(),
                purchase.getVariation().getName(),
                purchase.getVariation().getPriceWithCurrency());
    }

    /**
     * Each cart entry is matched against every SKU of every item, and each match adds one detail
     * row. Only the first row added gets first = true.
     */
    private void initProduct() {
        boolean first = true;
        for (Map.Entry<String, Integer> e : purchase.getSkusCart().entrySet()) {
            for (ProductItem productItem : purchase.getDeal().getItems()) {
                for (ProductSkus productSkus : productItem.getSkus()) {
                    if (productSkus.getId().equals(e.getKey())) {
                        String savings = productSkus.getSavingPerQuantity(e.getValue());

                        // A saving that parses to zero is hidden by passing null: "0.00" gives
                        // null, while "2.50" is formatted as a price.
                        if (savings != null && Float.parseFloat(savings) == 0){
                            savings = null;
                        } else {
                            savings = UtilsFormat.getPriceWithCoinFormat(savings);
                        }

                        view.addDealProductDetail(
                                productItem.getName(),
                                productItem.getImageUrl(),
                                String.valueOf(e.getValue()),
                                savings,
                                UtilsFormat.getPriceWithCoinFormat(productSkus.getPricePerQuantity(e.getValue())),
                                first);

                        first = false;
                    }
                }
            }
        }
    }



    /**
     * Builds only display strings; the arithmetic is done by Purchase.getPriceSubTotal and
     * getPriceTotal. Optional parts stay null when they do not apply, and the view receives them
     * that way. Deductions get a "-" prefix and shipping a "+" prefix, so a shipment price of
     * "4.95" shows as "+" followed by its formatted value.
     */
    public void calculatePriceTotal() {
        String subPrice = null;
        String subPricePercent = null;
        String savePrice = null;
        String promoCodePrice = null;
        String creditPrice = null;
        String shipmentCost = null;

        float priceSub = purchase.getPriceSubTotal();
        String subPriceCalculated = UtilsFormat.getPriceWithCoinFormat(priceSub);

        if (purchase.getPromoCodeData() != null) {
            promoCodePrice = "-" + UtilsFormat.getPriceWithCoinFormat(purchase
                    .getPromoCodeData().getDiscount());
        }

        // The shipping line appears only when shipping is required and a price is known.
        if (purchase.isShipmentRequired() && purchase.getShipmentRequiredPrice() != null) {
            shipmentCost = "+" + UtilsFormat.getPriceWithCoinFormat(purchase.getShipmentRequiredPrice());
        }

        if (purchase.getCredit() != null) {
            creditPrice = "-" + UtilsFormat.getPriceWithCoinFormat(purchase.getCreditToUse());
        }

        if (purchase.getDeal().getValueWithCurrency() != null) {
            subPrice = purchase.getDeal().getValueWithCurrency();
        }

        if (purchase.getDeal().getSavingsWithCurrency() != null) {
            savePrice = "-" + purchase.getDeal().getSavingsWithCurrency();
        }

        if (purchase.getDeal().getRebateWithUnit() != null) {
            subPricePercent = purchase.getDeal().getRebateWithUnit();
        }

        float priceTotal = purchase.getPriceTotal();
        String priceTotalCalculated = UtilsFormat.getPriceWithCoinFormat(priceTotal);

        view.showTotalInfo(subPrice, subPricePercent, savePrice, subPriceCalculated,
                promoCodePrice, creditPrice, shipmentCost,
                priceTotalCalculated);
    }

    /**
     * Set only when the credit response holds at least one credit, and null before that. The
     * index-based onClickCreditSelect and clearCredit read its size, so they depend on it having
     * been loaded.
     */
    ArrayList<Credit> availableCredits;

    /**
     * Works as a toggle: with a promo code already applied, it removes it and restores the
     * validate button. Otherwise it sends the code, which must be at least two characters after
     * trimming; "A " trims to "A" (length 1) and shows a toast instead.
     */
    public void onClickValidate(String promoCode) {
        if (purchase.getPromoCodeData() != null) {
            purchase.setPromoCodeData(null);
            view.showValidateCoupon();
            calculatePriceTotal();
        } else {
            if (promoCode.trim().length() > 1) {
                final PromoCodeRequestApiOld promoCodeRequestApi = new PromoCodeRequestApiOld();
                promoCodeRequestApi.setPromoCode(promoCode);
                promoCodeRequestApi.setIdProduct(purchase.getDeal().getId());
                // The code is checked against the subtotal before any discount, written by
                // String.valueOf; a subtotal of 25 is sent as "25.0".
                promoCodeRequestApi.setTotal(String.valueOf(purchase.getPriceSubTotal()));
                promoCodeRequestApi.setIsoCountry(UtilsLocation.getDefaultCountryCode(view));
                promoCodeRequestApi.setIdClient(LetsbonusApp.Session.getCache().getUser(view).getBody().getId());
                promoCodeRequestApi.setSource("android");
                promoCodeRequestApi.setApiAccessKey("YOUR_API_ACCESS_KEY");
                promoCodeRequestApi.setApiAccessToken("YOUR_API_ACCESS_TOKEN");
                promoCodeRequestApi.setResponseFormat("json");

                // No request is made when no credentials are cached, and in that case no message
                // is shown either.
                if (LetsbonusApp.Session.getCache().getUserCredentials(view) != null) {
                    final String auth = LetsbonusApp.Session.getCache().getUserCredentials(view).getAuthentication();

                    final HashMap<String, String> form =
                            LetsbonusApiOldTransformer.getPromoCodeMap(promoCodeRequestApi);
                    Utils.showProgressDialog(view);


                    // This listener is passed both to the REST call and to the token executor.
                    final Callback<PromoCodeResponseAPiOld> listener = new Callback<PromoCodeResponseAPiOld>() {
                        @Override
                        public void success(PromoCodeResponseAPiOld promoCodeResponseApi, Response response) {
                            if (!view.isFinished()) {
                                Utils.dismissProgressDialog();

                                if (LetsbonusRestErrorHandler.checkResponseStatusOKWithNoRegularStatus(promoCodeResponseApi)) {
                                    purchase.setPromoCodeData(promoCodeResponseApi.getResults().getData());
                                    view.showCancelCoupon();
                                    // A credit whose isUnrestricted flag is "0" cannot be combined
                                    // with a promo code, so accepting a code drops such a credit.
                                    // onClickCreditSelect does the reverse when such a credit is
                                    // chosen.
                                    if (purchase.getCredit() != null) {
                                        if (!TextUtils.isEmpty(purchase.getCredit().getIsUnrestricted())) {
                                            if (purchase.getCredit().getIsUnrestricted().equalsIgnoreCase("0")){
                                                clearCredit();
                                            }
                                        }
                                    }

                                    calculatePriceTotal();
                                } else {
                                    // An invalid session for a logged-in user logs out of
                                    // analytics, of the Facebook login manager and of the session
                                    // cache. Unlike the credit check, it does not open the login
                                    // screen.
                                    if (LetsbonusApp.Session.getCache().isUserLoggedIn(view) &&
                                            LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(promoCodeResponseApi)) {
                                        User user = LetsbonusApp.Session.getCache().getUser(view).getBody();
                                        MelvarelController.logout(view, user);
                                        LoginManager.getInstance().logOut();
                                        LetsbonusApp.Session.getCache().logOutUser(view);

                                    } else {
                                        Utils.showToast(view, promoCodeResponseApi.getResults().getMessage());
                                    }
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
                    };

                    // The request is not sent directly: the executor calls executeRequest, which
                    // uses the context returned by getContext.
                    LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
                        @Override
                        public void executeRequest() {
                            LetsbonusRestClient.getInstance(getContext()).getApiOld()
                                    .postPromoCode(auth,
                                            form,
                                            listener);
                        }

                        @Override
                        public Context getContext() {
                            return view.getBaseContext();
                        }
                    }, listener);
                }
            } else {
                // Codes of fewer than two non-blank characters never reach the server.
                Utils.showToast(view, view.getString(R.string.shop_payment_start_message_no_promocode));
            }
        }
    }

    /**
     * Selects a credit by object. Null clears the credit; a non-null credit must have a non-null
     * isUnrestricted flag, and a value of "0" removes any promo code. Either way the totals are
     * redrawn.
     */
    public void onClickCreditSelect(Credit creditSelected) {
        if (creditSelected == null){
            purchase.setCredit(creditSelected);
        } else {
            purchase.setCredit(creditSelected);

            if (creditSelected.getIsUnrestricted().equalsIgnoreCase("0")){
                clearPromoCode();
            }
        }

        calculatePriceTotal();
    }

    /**
     * Any position at or past the end of availableCredits means no credit. With three credits,
     * positions 0 to 2 select one and 3 clears it, which is how clearCredit works.
     */
    public void onClickCreditSelect(int position) {
        if (position >= availableCredits.size()) {
            purchase.setCredit(null);
            view.getString(R.string.shop_payment_start_label_use_no_credit);
        } else {
            purchase.setCredit(availableCredits.get(position));
            String creditText = purchase.getCredit().getName() + " " + UtilsFormat.showPrice(purchase.getCredit().getCreditAvailable() + " €");

            // The same rule as in the promo callback: a restricted credit and a promo code exclude
            // each other.
            if (availableCredits.get(position).getIsUnrestricted().equalsIgnoreCase("0")){
                clearPromoCode();
            }
        }

        calculatePriceTotal();
    }

    /**
     * Passing the list size maps to the no-credit branch of the index-based selector.
     */
    private void clearCredit() {
        onClickCreditSelect(availableCredits.size());
    }

    /**
     * Removes the promo code, brings back the validate button and redraws the totals so the
     * discount line disappears.
     */
    private void clearPromoCode() {
        purchase.setPromoCodeData(null);
        view.showValidateCoupon();
        calculatePriceTotal();
    }

    /**
     * Opens the address picker for the shipment type. Request codes 101 (geographic area, by deal
     * id) and 103 (postal, by country code) are matched in onResult. The shipment type is only set
     * in verifyShipmentRequirement for the skuproduct flow.
     */
    public void onClickShipment() {
        if (purchase.getShipmentRequiredType().equalsIgnoreCase("SEND_BY_GEOGRAPHICAREA")) {
            ShopAddressActivity.startWithDealIdForGeographicResult(
                    view,
                    101,
                    purchase.getDeal().getId());
        } else {
            String countryIsoCode = UtilsLocation.getDefaultCountryCode(view);

            ShopAddressActivity.startWithIsoCodeForPostalResult(
                    view,
                    103,
                    countryIsoCode);
        }

    }

    /**
     * Runs only when credentials are cached. It asks for credits usable on the subtotal for this
     * variation and country, and credit options appear only when the list is non-empty.
     */
    private void verifyCreditAvailability() {
        if (LetsbonusApp.Session.getCache().getUserCredentials(view) != null) {
            final String auth = LetsbonusApp.Session.getCache().getUserCredentials(view).getAuthentication();

            final String amount = String.valueOf(purchase.getPriceSubTotal());
            final String variationId;

            // The SKU flow may have no variation, so the deal's own idVariation is used then.
            if (purchase.getVariation() != null) {
                variationId = purchase.getVariation().getId();
            } else {
                variationId = purchase.getDeal().getIdVariation();
            }
            final String country = LetsbonusApp.Session.getCache().getCountryId(view.getBaseContext());


            Utils.showProgressDialog(view);

            final Callback<CreditResponseApiOld> listener = new Callback<CreditResponseApiOld>() {
                @Override
                public void success(CreditResponseApiOld creditResponseApi, Response response) {
                    if (!view.isFinished()) {
                        Utils.dismissProgressDialog();

                        if (LetsbonusRestErrorHandler.checkResponseStatusOK(creditResponseApi)) {
                            if (creditResponseApi.getBody().size() > 0) {
                                availableCredits = creditResponseApi.getBody();
                                view.showCredits(availableCredits);
                                view.showCreditOptions();
                            }
                        } else {
                            // An invalid session logs the user out everywhere, then reopens login
                            // under the screen's request code.
                            if (LetsbonusApp.Session.getCache().isUserLoggedIn(view) &&
                                    LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(creditResponseApi)) {

                                User user = LetsbonusApp.Session.getCache().getUser(view).getBody();
                                MelvarelController.logout(view, user);
                                LoginManager.getInstance().logOut();
                                LetsbonusApp.Session.getCache().logOutUser(view);

                                // After a forced logout the login screen is opened under the
                                // screen's login request code, so its result builds the checkout
                                // again or closes it.
                                LoginRegisterActivity.startForReturning(view, ShopPaymentStartActivity.INTENT_REQUEST_CODE_LOGIN);
                            }else {

                                // Any other error status is shown as a toast with the response's
                                // error text.
                                Utils.showToast(view, LetsbonusRestErrorHandler.getErrorText(creditResponseApi));
                            }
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
            };


            LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
                @Override
                public void executeRequest() {
                    LetsbonusRestClient.getInstance(view.getBaseContext()).getApiOld()
                            .getCredit(
                                    auth,
                                    variationId,
                                    country,
                                    amount,
                                    listener);
                }

                @Override
                public Context getContext() {
                    return view.getBaseContext();
                }
            }, listener);
        }
    }


    /**
     * Shipping is required when the postal info is SEND_BY_GEOGRAPHICAREA or SEND_BY_POSTAL. The
     * SKU flow reads it from the deal and records the type; other flows read it from the variation
     * and set no type here.
     */
    private void verifyShipmentRequirement() {
        if (purchase.getDeal().getFlow().equals("skuproduct")){
            purchase.setShipmentRequired((purchase.getDeal().getPostalinforequired() != null && (purchase.getDeal().getPostalinforequired().equals("SEND_BY_GEOGRAPHICAREA") || purchase.getDeal().getPostalinforequired().equals("SEND_BY_POSTAL"))));
            purchase.setShipmentRequiredType(purchase.getDeal().getPostalinforequired());
        } else {
            purchase.setShipmentRequired((purchase.getVariation().getPostalInfoRequired() != null && (purchase.getVariation().getPostalInfoRequired().equals("SEND_BY_GEOGRAPHICAREA") || purchase.getVariation().getPostalInfoRequired().equals("SEND_BY_POSTAL"))));
        }

        if (purchase.isShipmentRequired()) {
            view.showShipmentOptions();

            // Postal shipping takes the first space-separated token of the deal's fee, so "4.95 €"
            // gives "4.95". Geographic shipping starts at "0.00" until a zone price arrives.
            if (purchase.getShipmentRequiredType().equals("SEND_BY_POSTAL")) {
                String[] arrShipmentFee = purchase.getDeal().getShippingFee().split(" ");
                String shipMentFee = arrShipmentFee[0];
                purchase.setShipmentRequiredPrice(shipMentFee);
            } else {
                purchase.setShipmentRequiredPrice("0.00");
            }

        } else {
            // A null price keeps the shipping line out of the totals.
            purchase.setShipmentRequiredPrice(null);
        }
    }


    /**
     * Stores the address, then fetches the deal's price bands for the delivery zone. The first
     * band whose inclusive min..max range holds the total number of selected SKUs sets the
     * shipping price. With 3 items and bands 1-2 and 3-5, the second band is used. When no band
     * matches, the previous price stays.
     */
    public void verifyShipmentPriceWithAddress(final Address address, String idDeliveryZone) {
        purchase.setAddress(address);

        Utils.showProgressDialog(view);
        LetsbonusRestClient.getInstance(view.getBaseContext()).getApiOld().getPostalZonesPrices(
                purchase.getDeal().getId(),
                idDeliveryZone,
                new Callback<PostalZonesPricesResponseApiOld>() {
                    @Override
                    public void success(PostalZonesPricesResponseApiOld postalZonesPricesResponseApi, Response response) {

                        if (!view.isFinished()) {
                            Utils.dismissProgressDialog();

                            // The quantity counts every selected SKU in the cart, so it follows
                            // the cart, not the variation quantity.
                            int totalProductsQuantity = purchase.getDeal().countAllSelectedSkus(purchase.getSkusCart());


                            for (PostalZonePrice pzp : postalZonesPricesResponseApi.getBody()) {
                                if (totalProductsQuantity >= Integer.parseInt(pzp.getQuantityMin()) && totalProductsQuantity <= Integer.parseInt(pzp.getQuantityMax())) {
                                    postalZonePrice = pzp;

                                    purchase.setShipmentRequiredPrice(postalZonePrice.getPrice());

                                    break;
                                }
                            }
                            calculatePriceTotal();
                            // The address is shown as "address-town-province", joined by hyphens.
                            view.setShipmentText(address.getAddress() + "-" + address.getTown() + "-" + address.getProvince());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!view.isFinished()) {
                            Utils.dismissProgressDialog();


                            Utils.showToast(view,
                                    LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                        }
                    }
                });
    }


    /**
     * Results other than RESULT_OK are ignored. A geographic-area result reprices shipping through
     * the zone prices. A postal result only stores and shows the address, because postal shipping
     * has a fixed fee.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Address address = data.getParcelableExtra("extra_address_address");
                    String idDeliveryZone = data.getStringExtra("extra_address_id_delivery_zone");

                    verifyShipmentPriceWithAddress(address, idDeliveryZone);
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    Address address = data.getParcelableExtra("extra_address_address");
                    purchase.setAddress(address);
                    view.setShipmentText(address.getAddress() + "-" + address.getTown() + "-" + address.getProvince());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes to the next checkout step by flow. Deal and travel flows go to traveller info when
     * the deal needs it, and to payment confirmation otherwise. The SKU flow requires an address
     * when shipping is needed and then confirms it first. Other flows do nothing.
     */
    public void onClickContinue() {
        if (purchase.getDeal().getFlow().equals("deal")) {
            if (purchase.getDeal().isTravelNeeded()) {
                ShopTravellerInfoActivity.startWithPurchase(view, purchase);
            } else {
                ShopPaymentConfirmActivity.startWithPurchase(view, purchase);
            }
        } else if (purchase.getDeal().getFlow().equals("skuproduct")) {

            // This check must come before the next branch, or a shipment-required purchase without
            // an address would reach address confirmation.
            if (purchase.isShipmentRequired() && purchase.getAddress() == null) {
                Utils.showToast(view, view.getString(R.string.shop_payment_start_message_need_to_complete_address));
            } else if (purchase.isShipmentRequired()) {
                ShopAddresConfirmActivity.startWithPurchase(view, purchase);
            } else {
                ShopPaymentConfirmActivity.startWithPurchase(view, purchase);

            }
        } else if (purchase.getDeal().getFlow().equals("travel")) {
            if (purchase.getDeal().isTravelNeeded()) {
                ShopTravellerInfoActivity.startWithPurchase(view, purchase);
            } else {
                ShopPaymentConfirmActivity.startWithPurchase(view, purchase);
            }
        }
    }
}
