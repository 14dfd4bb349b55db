/*
 * Shows the address stored on a purchase for confirmation as one step of a shop flow: the Purchase
 * arrives as a parcelable extra, drives the step indicator and the address fields, and is handed
 * on to ShopPaymentConfirmActivity when the user continues.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.ui.widget.ShopStepsWidgetController;

public class ShopAddresConfirmActivity extends BaseActivity {

    /**
     * Key for the Purchase parcelable; startWithPurchase sets it and onCreate reads it.
     */
    public static final String EXTRA_PURCHASE = "extra_purchase";

    @Bind(R.id.tool_bar)
    Toolbar toolbar;

    @Bind(R.id.activity_shop_address_confirm_steps)
    View stepsView;

    Purchase purchase;

    public static void startWithPurchase(final Activity activity, final Purchase purchase) {
        Intent intent = new Intent(activity, ShopAddresConfirmActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchase);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and showData's findViewById lookups, and
        // setSupportActionBar must precede getSupportActionBar.
        setContentView(R.layout.activity_shop_addres_confirm);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The activity expects to be started through startWithPurchase: without the extra,
        // purchase is null and the next line throws.
        purchase = getIntent().getParcelableExtra(EXTRA_PURCHASE);

        showSteps(purchase.getStepsCount());
        showData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handles;
        switch (item.getItemId()){
            case android.R.id.home:
                this.onBackPressed();
                handles = true;
                break;
            default:
                handles = super.onOptionsItemSelected(item);
        }
        return handles;
    }

    /**
     * Continues with the same Purchase object; this screen only reads its address.
     */
    @OnClick(R.id.activity_shop_address_confirm_continue)
    public void onClickContinue(View view) {
        ShopPaymentConfirmActivity.startWithPurchase(ShopAddresConfirmActivity.this, purchase);
    }

    public void showSteps(int steps){
        ShopStepsWidgetController stepsController = new ShopStepsWidgetController();
        // A new controller is built on each call and given this screen's step label with the total
        // step count.
        stepsController.drawSteps(this, stepsView, steps, "step_second");
    }

    /**
     * purchase.getAddress() must not be null, as every field reads from it; the ten views are
     * looked up by id on each call rather than bound.
     */
    private void showData(){
        Address address = purchase.getAddress();

        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_1)).setText(address.getName());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_2)).setText(address.getSurname());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_3)).setText(address.getAddress());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_4)).setText(address.getExtraAddress1());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_5)).setText(address.getExtraAddress2());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_6)).setText(address.getExtraAddress3());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_7)).setText(address.getTown());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_8)).setText(address.getPostalCode());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_9)).setText(address.getProvince());
        ((TextView) findViewById(R.id.activity_shop_address_confirm_text_10)).setText(address.getPhoneNumber());
    }
}
