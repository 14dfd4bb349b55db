/*
 * Checkout screen opened by the two static starters, each passing a deal plus either a variation
 * id and quantity or a SKU map. It creates its ShopPaymentStartPresenter only once a logged-in
 * session exists, sending the user to login first when needed. After that it acts as a passive
 * view. The presenter pushes item rows, totals, coupon state, credits and shipment text into it.
 * The activity hands clicks, credit choices and activity results back to the presenter.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Credit;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.presenter.ShopPaymentStartPresenter;
import es.landeto.letsbonus.ui.widget.CreditPaymentView;
import es.landeto.letsbonus.ui.widget.ShopStepsWidgetController;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopPaymentStartActivity extends BaseActivity {
    public static final String EXTRA_ADDRESS_ADDRESS = "extra_address_address";
    public static final String EXTRA_ADDRESS_ID_DELIVERY_ZONE = "extra_address_id_delivery_zone";
    public static final String EXTRA_DEAL = "extra_deal";
    public static final String EXTRA_VARIATION_ID = "extra_variation_id";
    public static final String EXTRA_QUANTITY = "extra_quantity";
    /**
     * Only its presence is tested, never its value; the starters put it only when no user was
     * logged in at launch.
     */
    public static final String EXTRA_NO_SESSION = "extra_no_session";
    public static final String EXTRA_SKUS_MAP = "extra_skus_map";
    /**
     * Request codes for activities started for a result. onActivityResult handles LOGIN itself and
     * passes every other code to the presenter.
     */
    public static final int INTENT_REQUEST_CODE_ADDRESS_GEOGRAPHIC = 101;
    public static final int INTENT_REQUEST_CODE_LOGIN = 102;
    public static final int INTENT_REQUEST_CODE_ADDRESS_POSTAL = 103;


    @Bind(R.id.tool_bar)
    Toolbar toolbar;
    @Bind(R.id.activity_shop_payment_start_steps)
    View stepsView;
    @Bind(R.id.activity_shop_payment_start_offer_detail_list)
    LinearLayout offerDetailListLayout;
    @Bind(R.id.activity_shop_payment_credit)
    CreditPaymentView creditPaymentView;

    @Bind(R.id.item_shop_payment_start_validate_text)
    TextView couponTextView;
    @Bind(R.id.item_shop_payment_start_validate_button)
    Button couponButton;
    @Bind(R.id.item_shop_payment_start_bottom_price)
    TextView totalPriceTextView;
    @Bind(R.id.item_shop_payment_start_subtotal_shipment)
    TextView shipmentPriceTextView;
    @Bind(R.id.item_shop_payment_start_subtotal_coupon)
    TextView couponPriceTextView;
    @Bind(R.id.item_shop_payment_start_subtotal_credit)
    TextView creditPriceTextView;

    @Bind(R.id.item_shop_payment_start_original_price)
    TextView originalPrice;
    @Bind(R.id.item_shop_payment_start_save)
    TextView saveTextView;
    @Bind(R.id.item_shop_payment_start_save_percent)
    TextView savePercentTextView;
    @Bind(R.id.item_shop_payment_start_total_price)
    TextView totalPrice;
    @Bind(R.id.item_shop_payment_start_subtotal_shipment_layout)
    View shipmentPriceView;
    @Bind(R.id.item_shop_payment_start_subtotal_coupon_layout)
    View couponPriceView;
    @Bind(R.id.item_shop_payment_start_subtotal_credit_layout)
    View creditPriceView;
    @Bind(R.id.item_shop_payment_start_bottom_continue)
    View bottomPriceView;

    AlertDialog alertCreditSelect;
    /**
     * Stays null until initPresenter runs, either in onCreate or after a successful login result.
     */
    ShopPaymentStartPresenter presenter;


    /**
     * The session is checked on the calling activity before launch, so the new screen knows
     * whether login may be needed.
     */
    public static void startWithDeal(Activity context, Deal deal, String idOfferVariation, int quantity) {

        Intent intent = new Intent(context, ShopPaymentStartActivity.class);

        if (!verifySession(context)) {
            intent.putExtra(EXTRA_NO_SESSION, true);
        }

        intent.putExtra(EXTRA_DEAL, deal);
        intent.putExtra(EXTRA_VARIATION_ID, idOfferVariation);
        intent.putExtra(EXTRA_QUANTITY, quantity);
        context.startActivity(intent);
    }

    /**
     * A HashMap is Serializable, so the map travels as a Serializable extra; its keys and values
     * must be serializable too for the intent to deliver it.
     */
    public static void startWithProduct(Activity context, Deal deal, HashMap skus) {

        Intent intent = new Intent(context, ShopPaymentStartActivity.class);

        if (!verifySession(context)) {
            intent.putExtra(EXTRA_NO_SESSION, true);
        }

        intent.putExtra(EXTRA_DEAL, deal);
        intent.putExtra(EXTRA_SKUS_MAP, skus);
        context.startActivity(intent);
    }

    /**
     * Checked at launch time, where the outcome is passed as the EXTRA_NO_SESSION extra, and again
     * in onCreate while that extra is present.
     */
    public static boolean verifySession(Activity context) {
        return LetsbonusApp.Session.getCache().isUserLoggedIn(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the fields are looked up among the
        // content views.
        setContentView(R.layout.activity_shop_payment_start);

        ButterKnife.bind(this);

        // Once the toolbar is installed as the action bar, getSupportActionBar returns it and the
        // calls below can use it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Either starts login or builds the presenter right away; in the login case the presenter
        // only appears later, in onActivityResult.
        delayOpenForSession();

        // The screen-open event is tracked whether or not login is still pending.
        GoogleTagManagerController.trackOpenScreenYourPurchase(this);

        // A credit picked in the widget is passed straight to the presenter.
        creditPaymentView.setOnCreditSelectedListener(new CreditPaymentView.CreditSelectedListener() {
            @Override
            public void onCreditSelected(Credit credit) {

                presenter.onClickCreditSelect(credit);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's home arrow behaves exactly like the back key.
            case android.R.id.home :
                onBackPressed();
                result = true;
                break;

            default :
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    private void delayOpenForSession() {

        // Both conditions must hold. A user who had no session at launch but is logged in by the
        // time onCreate runs skips the login screen.
        if (getIntent().hasExtra(EXTRA_NO_SESSION) && !verifySession(this)) {
            // The login outcome returns through onActivityResult with INTENT_REQUEST_CODE_LOGIN.
            LoginRegisterActivity.startForReturning(this, INTENT_REQUEST_CODE_LOGIN);
        } else {
            initPresenter();
        }
    }

    private void initPresenter()
    {
        // Assigning here replaces any presenter held before; the rows of the one before go with it.
        offerDetailListLayout.removeAllViews();
        presenter = new ShopPaymentStartPresenter(this);
    }


    /**
     * The button's label switches between validate and cancel, but both go to this one handler;
     * the presenter gets the raw text of the coupon field.
     */
    @OnClick(R.id.item_shop_payment_start_validate_button)
    public void onClickValidate(View view) {

        presenter.onClickValidate(couponTextView.getText().toString());
    }

    @OnClick(R.id.item_shop_payment_start_shipment_layout_click)
    public void onClickShipment(View view) {

        presenter.onClickShipment();
    }

    @OnClick(R.id.item_shop_payment_start_bottom_continue)
    public void onClickContinue(View view) {

        presenter.onClickContinue();
    }

    /**
     * A new controller is built on every call, and it draws into stepsView with the "step_start"
     * key.
     */
    public void showSteps(int currentStep)
    {
        ShopStepsWidgetController widget =  new ShopStepsWidgetController();
        widget.drawSteps(this, stepsView, currentStep, "step_start");
    }


    /**
     * Inflating with a null parent ignores the row root's layout_ attributes, so addView gives the
     * row the LinearLayout's default params. Rows appear in the order they are added.
     */
    public void addDealOfferDetail(String brandName, String imageUrl, String title, String price) {

        View view = getLayoutInflater().inflate(R.layout.item_shop_payment_start_info_offer, null);
        TextView textTitle = ButterKnife.findById(view, R.id.item_shop_payment_start_offer_info_title);
        ImageView image = ButterKnife.findById(view, R.id.item_shop_payment_start_offer_info_picture);
        TextView textTitleVariation = ButterKnife.findById(view, R.id.item_shop_payment_start_offer_info_variation);
        TextView textPrice = ButterKnife.findById(view, R.id.item_shop_payment_start_offer_info_price);

        // Glide fetches the image off the main thread and fills the ImageView once it has loaded.
        Glide.with(this).load(imageUrl).into(image);
        textTitle.setText(brandName);
        textTitleVariation.setText(title);
        textPrice.setText(UtilsFormat.showPrice(price));

        offerDetailListLayout.addView(view);
    }

    /**
     * Works like addDealOfferDetail but uses the travel row layout and its ids.
     */
    public void addDealTravelDetail(String brandName, String imageUrl, String title, String price) {

        View view = getLayoutInflater().inflate(R.layout.item_shop_payment_start_info_travel, null);
        TextView textTitle = ButterKnife.findById(view, R.id.item_shop_payment_start_travel_info_title);
        ImageView image = ButterKnife.findById(view, R.id.item_shop_payment_start_travel_info_picture);
        TextView textTitleTravel = ButterKnife.findById(view, R.id.item_shop_payment_start_travel_info_variation);
        TextView textPrice = ButterKnife.findById(view, R.id.item_shop_payment_start_travel_info_price);

        Glide.with(this).load(imageUrl).into(image);
        textTitle.setText(brandName);
        textTitleTravel.setText(title);
        textPrice.setText(UtilsFormat.showPrice(price));

        offerDetailListLayout.addView(view);
    }

    /**
     * quantity is shown as given, while savings and price go through UtilsFormat.showPrice.
     */
    public void addDealProductDetail(String brandName, String imageUrl, String quantity, String savings, String price, boolean isLast) {

        View view = getLayoutInflater().inflate(R.layout.item_shop_payment_start_info_product, null);
        TextView textTitle = ButterKnife.findById(view, R.id.item_shop_payment_start_product_info_title);
        ImageView image = ButterKnife.findById(view, R.id.item_shop_payment_start_product_info_picture);
        TextView textQuantity = ButterKnife.findById(view, R.id.item_shop_payment_start_product_info_quantity);
        TextView textSavings = ButterKnife.findById(view, R.id.item_shop_payment_start_product_info_saving);
        TextView textPrice = ButterKnife.findById(view, R.id.item_shop_payment_start_product_info_price);

        // Hiding the divider on the final row stops a line from appearing under the last product.
        if (isLast) {
            ButterKnife.findById(view, R.id.item_shop_payment_start_info_product_divider).setVisibility(View.GONE);
        }

        Glide.with(this).load(imageUrl).into(image);
        textTitle.setText(brandName);
        textQuantity.setText(quantity);
        // A null savings hides the whole saving row, label included, instead of showing an empty
        // amount.
        if (savings == null) {
            ButterKnife.findById(view, R.id.item_shop_payment_start_product_info_saving_row).setVisibility(View.GONE);
        } else {
            textSavings.setText(UtilsFormat.showPrice(savings));
        }
        textPrice.setText(UtilsFormat.showPrice(price));
        offerDetailListLayout.addView(view);
    }


    /**
     * Clears the entered code and sets the button back to its validate label.
     */
    public void showValidateCoupon() {
        couponTextView.setText("");
        couponButton.setText(getString(R.string.shop_payment_start_validate_label_validate));
    }


    /**
     * Only the label changes, so the coupon code stays visible next to the cancel action.
     */
    public void showCancelCoupon() {
        couponButton.setText(getString(R.string.shop_payment_start_validate_label_cancel));
    }


    public void showCreditOptions() {
        creditPaymentView.setVisibility(View.VISIBLE);
    }

    /**
     * The shipment block is not a bound field, so it is found by id on every call.
     */
    public void showShipmentOptions() {
        ButterKnife.findById(this, R.id.item_shop_payment_start_shipment_view).setVisibility(View.VISIBLE);
    }

    public void setShipmentText(String deliveryMethod) {
        TextView text = ButterKnife.findById(this, R.id.item_shop_payment_start_shipment_text);
        text.setText(deliveryMethod);
    }


    /**
     * Each optional amount controls its own view: null hides it, any other value shows it
     * formatted. For example, a null discountCredit sets creditPriceView to GONE, and any text it
     * had before stays hidden in it.
     */
    public void showTotalInfo(String priceWithOutOffer, String discountInPercent, String discountInCash, String total, String discountPromoCode, String discountCredit, String discountShipping, String amount) {


        if (discountPromoCode != null) {
            couponPriceView.setVisibility(View.VISIBLE);
            couponPriceTextView.setText(UtilsFormat.showPrice(discountPromoCode));
        } else {
            couponPriceView.setVisibility(View.GONE);
        }

        if (discountCredit != null) {
            creditPriceView.setVisibility(View.VISIBLE);
            creditPriceTextView.setText(UtilsFormat.showPrice(discountCredit));
        } else {
            creditPriceView.setVisibility(View.GONE);
        }

        if (priceWithOutOffer != null) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(UtilsFormat.showPrice(priceWithOutOffer));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        if (discountInCash != null) {
            saveTextView.setVisibility(View.VISIBLE);
            saveTextView.setText(UtilsFormat.showPrice(discountInCash));
        } else {
            saveTextView.setVisibility(View.GONE);
        }

        if (discountInPercent != null) {
            savePercentTextView.setVisibility(View.VISIBLE);
            // The percentage is not formatted as a price; it is put into the string resource's
            // format, so "15" fills that resource's placeholder.
            savePercentTextView.setText(getString(R.string.shop_payment_start_subtotal_label_save_percent, discountInPercent));
        } else {
            savePercentTextView.setVisibility(View.GONE);
        }

        if (discountShipping != null) {
            shipmentPriceView.setVisibility(View.VISIBLE);
            shipmentPriceTextView.setText(UtilsFormat.showPrice(discountShipping));
        } else {
            shipmentPriceView.setVisibility(View.GONE);
        }

        // amount is written to both the bottom bar and the summary total, so the two always match.
        totalPriceTextView.setText(UtilsFormat.showPrice(amount));
        totalPrice.setText(UtilsFormat.showPrice(amount));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A login result other than RESULT_OK closes the screen, so it is never left open without
        // a presenter.
        if (requestCode == INTENT_REQUEST_CODE_LOGIN) {

            if (resultCode == Activity.RESULT_OK) {
                initPresenter();
            } else {
                finish();
            }
        } else {
            // Every other request code goes to the presenter, which started those activities.
            presenter.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes the list to the credit widget's addCredits; showCreditOptions makes the widget
     * visible.
     */
    public void showCredits(ArrayList<Credit> data) {
        creditPaymentView.addCredits(data);
    }
}
