/*
 * Picks one of three views from the launching intent: the PayPal web page, the success panel or
 * the failure panel. The PayPal flag is tested before the purchase, so a PayPal intent, which also
 * carries a purchase, opens the web page rather than the success panel. The web view's client
 * checks each URL it is about to load for the two return paths and switches to the matching panel
 * in place. The paid flag is set only by showOk and changes what back does. cancelPayPal posts a
 * close request and finishes once the call returns, whether it succeeded or failed.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.JsonElement;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.CrashlyticsTracker;
import es.landeto.letsbonus.analitycs.FacebookController;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusApiOldTransformer;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPurchase;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.requestApiOld.PayPalCloseRequestApiOld;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Last checkout step. A paid purchase shows its sale and is tracked; a refused payment shows the
 * message of the payment service and goes back to the payment step; a PayPal sale is completed
 * on PayPal's page, whose return address tells paid from refused. Leaving PayPal's page closes
 * the PayPal sale.
 */
public class ShopResultActivity extends BaseActivity {

    public static final String EXTRA_PURCHASE = "extra_purchase";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_PAYPAL = "extra_paypal";

    /**
     * Both are matched as substrings anywhere in the URL, so the host and any query string around
     * them make no difference.
     */
    public static final String PAYPAL_SALE_OK = "payments/mobile/paypal/saleOK";
    public static final String PAYPAL_SALE_KO = "payments/mobile/paypal/saleKO";

    View okLayout;
    View koLayout;
    WebView payPalWebView;
    Purchase purchase;
    /**
     * Set by showOk and never cleared. From then on back and the home arrow leave through
     * NavigationActivity rather than going back through the checkout screens.
     */
    boolean paid = false;

    /**
     * Carries only the purchase. A non-null purchase without the PayPal flag selects the success
     * panel in onCreate.
     */
    public static void startWithOk(Activity activity, Purchase purchase) {
        Intent intent = new Intent(activity, ShopResultActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchase);
        activity.startActivity(intent);
    }

    /**
     * Carries only a message. With no purchase extra, onCreate falls through to the failure panel,
     * and a null message leaves its text empty.
     */
    public static void startWithKo(Activity activity, String message) {
        Intent intent = new Intent(activity, ShopResultActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivity(intent);
    }

    /**
     * Sets both extras. showPayPal reads the purchase for its URL, so the purchase must not be
     * null.
     */
    public static void startWithPayPal(Activity activity, Purchase purchase) {
        Intent intent = new Intent(activity, ShopResultActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchase);
        intent.putExtra(EXTRA_PAYPAL, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_result);

        toolbar = ButterKnife.findById(this, R.id.tool_bar);
        okLayout = ButterKnife.findById(this, R.id.activity_shop_result_ok_layout);
        koLayout = ButterKnife.findById(this, R.id.activity_shop_result_ko_layout);
        payPalWebView = ButterKnife.findById(this, R.id.activity_shop_result_paypal_web);

        ButterKnife.findById(this, R.id.activity_shop_result_ok_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationActivity.startAndClear(ShopResultActivity.this);
            }
        });
        ButterKnife.findById(this, R.id.activity_shop_result_ko_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // This is null on the failure path, which is why it is tested before the success panel is
        // chosen.
        purchase = getIntent().getParcelableExtra(EXTRA_PURCHASE);

        // The order matters: the PayPal flag first, then a present purchase means paid, and
        // anything else is a refusal.
        if (getIntent().getBooleanExtra(EXTRA_PAYPAL, false)) {
            showPayPal();
        } else if (purchase != null) {
            showOk();
        } else {
            showKo(getIntent().getStringExtra(EXTRA_MESSAGE));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home arrow goes through onBackPressed, so it follows the same paid, PayPal and
        // default branches as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * A paid purchase leaves the checkout for the offers; PayPal's page goes back in its own
     * history first and, at its start, closes the sale.
     */
    @Override
    public void onBackPressed() {
        // Checked first, so after PayPal reports success the hidden web view's history is never
        // used.
        if (paid) {
            NavigationActivity.startAndClear(this);
        } else if (payPalWebView.getVisibility() == View.VISIBLE) {
            if (payPalWebView.canGoBack()) {
                payPalWebView.goBack();
            } else {
                // cancelPayPal finishes only when its network call returns, so the screen stays
                // open behind a progress dialog until then.
                cancelPayPal();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void showPayPal() {
        payPalWebView.setVisibility(View.VISIBLE);
        payPalWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so redirects from the very first page are also
        // checked.
        payPalWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading a return page and shows the
                // matching panel instead. Any other URL goes to the default WebViewClient, which
                // returns false, so the web view loads it itself.
                boolean handled = true;
                if (url.contains(PAYPAL_SALE_OK)) {
                    showOk();
                } else if (url.contains(PAYPAL_SALE_KO)) {
                    // The refusal return path gives no message, so the failure panel shows empty
                    // text.
                    showKo(null);
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
        });
        payPalWebView.loadUrl(purchase.getPaypalUrl());
    }

    public void showOk() {
        paid = true;
        payPalWebView.setVisibility(View.GONE);
        koLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);

        // A PayPal sale id takes precedence. For example, a PayPal purchase shows its PayPal id,
        // and one without a PayPal id shows idSale.
        String idSale = purchase.getPaypalIdSale() != null ? purchase.getPaypalIdSale() : purchase.getIdSale();
        ((TextView) ButterKnife.findById(this, R.id.activity_shop_result_ok_sale)).setText(getString(R.string.buy_label_result_ok_sale, idSale));

        // The GTM purchase holder is created in the session cache on first use, then filled from
        // this purchase right before the finish-purchase screen is tracked.
        if (LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase() == null) {
            LetsbonusApp.Session.getCache().getGtmCache().setGtmPurchase(new GTMPurchase());
        }
        LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase().setPurchaseInformation(purchase);
        GoogleTagManagerController.trackOpenScreenFinishPurchase(this);
        CrashlyticsTracker.trackPurchase(purchase, LetsbonusApp.Session.getCache().getUser(this));
        FacebookController.logPurchase(this, purchase);
    }

    public void showKo(String message) {
        // Hiding the web view here means that after a refusal from PayPal's page the back key
        // skips the PayPal branch and paid is still false, so back falls through to
        // super.onBackPressed.
        payPalWebView.setVisibility(View.GONE);
        okLayout.setVisibility(View.GONE);
        koLayout.setVisibility(View.VISIBLE);
        ((TextView) ButterKnife.findById(this, R.id.activity_shop_result_ko_message)).setText(message);
    }

    /**
     * Tells the PayPal service that the user left its page, then goes back to the payment step.
     */
    private void cancelPayPal() {
        // The request is built from the cached user's id and the PayPal sale id, so
        // getUser(this).getBody() must not be null at this point.
        PayPalCloseRequestApiOld payPalCloseRequestApiOld = new PayPalCloseRequestApiOld();
        payPalCloseRequestApiOld.setIdClient(LetsbonusApp.Session.getCache().getUser(this).getBody().getId());
        payPalCloseRequestApiOld.setIdSale(purchase.getPaypalIdSale());
        payPalCloseRequestApiOld.setSource("android");
        payPalCloseRequestApiOld.setApiAccessKey("YOUR_API_ACCESS_KEY");
        payPalCloseRequestApiOld.setApiAccessToken("YOUR_API_ACCESS_TOKEN");
        payPalCloseRequestApiOld.setResponseFormat("json");

        // The dialog stays until one of the two callbacks dismisses it.
        Utils.showProgressDialog(this);
        // The PayPal endpoint is chosen from the device's default country code and passed to the
        // client along with the request.
        String dynamicUrl = LetsbonusRestClient.getPayPalLetbonusEndPoint(UtilsLocation.getDefaultCountryCode(this));
        LetsbonusRestClient.getInstance(this, dynamicUrl).getApiOldDynamic().postCancelPayPal(
                LetsbonusApiOldTransformer.getPayPalCloseMap(payPalCloseRequestApiOld),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // Success and failure end the same way, so the screen closes whatever the
                        // server answered. The isFinished() check skips the dismiss and finish
                        // when the answer arrives after the screen has already been closed.
                        if (!isFinished()) {
                            Utils.dismissProgressDialog();
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinished()) {
                            Utils.dismissProgressDialog();
                            finish();
                        }
                    }
                });
    }
}
