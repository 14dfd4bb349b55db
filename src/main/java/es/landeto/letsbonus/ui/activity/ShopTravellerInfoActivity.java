/*
 * Builds one form view per unit in the purchase, with at least one form, and keeps them in
 * formViewArrayList in screen order. Continue reads every form back into a Traveller, taking
 * contact fields only from the first, then checks the whole list with isValidTravellers. A valid
 * list is attached to the purchase and the confirmation step opens; an invalid one only shows a
 * toast and keeps the forms as they are. The steps bar marks this screen as the second of the
 * purchase's step count.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.modelApiOld.data.Traveller;
import es.landeto.letsbonus.ui.widget.ShopStepsWidgetController;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsValidator;

import java.util.ArrayList;

/**
 * Checkout step of the deals that need traveller data: one form per unit bought. The first
 * traveller also gives mail, phone and gender; the others only name, surname and DNI. The
 * travellers go on the purchase, which then moves on to the payment step.
 */
public class ShopTravellerInfoActivity extends BaseActivity {

    public static final String EXTRA_PURCHASE = "extra_purchase";

    /**
     * Gender codes stored on the first traveller: H for the male option and M for the female one.
     */
    public static final String GENDER_MALE = "H";
    public static final String GENDER_FEMALE = "M";

    View stepsView;
    LinearLayout containerLayout;
    Purchase purchase;
    /**
     * Filled by showForms and read by onClickContinue. Its order decides which form counts as the
     * first traveller.
     */
    ArrayList<View> formViewArrayList;

    public static void startWithPurchase(Activity activity, Purchase purchase) {
        Intent intent = new Intent(activity, ShopTravellerInfoActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchase);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_traveller_info);

        toolbar = ButterKnife.findById(this, R.id.tool_bar);
        stepsView = ButterKnife.findById(this, R.id.activity_shop_traveller_info_steps);
        containerLayout = ButterKnife.findById(this, R.id.activity_shop_traveller_info_container);
        ButterKnife.findById(this, R.id.activity_shop_traveller_info_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickContinue();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The purchase must be present, because showSteps and showForms use it right away.
        purchase = getIntent().getParcelableExtra(EXTRA_PURCHASE);

        showSteps(purchase.getStepsCount());
        showForms(purchase.getTotalQuantity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void showSteps(int steps) {
        ShopStepsWidgetController stepsController = new ShopStepsWidgetController();
        // Draws the bar with the purchase's total step count and STEP_SECOND as the current step.
        stepsController.drawSteps(this, stepsView, steps, ShopStepsWidgetController.STEP_SECOND);
    }

    /**
     * One form per traveller; only the first one keeps the contact fields.
     */
    private void showForms(int travellersCount) {
        formViewArrayList = new ArrayList<>();
        // Clearing first means a second call rebuilds the forms instead of adding more.
        containerLayout.removeAllViews();

        // A quantity of 0 or less still gives one form. With 3 units, positions 0 to 2 pass 1, 2
        // and 3 into the title string.
        for (int position = 0; position < Math.max(travellersCount, 1); position++) {
            View formView = getLayoutInflater().inflate(R.layout.item_shop_traveller_form, containerLayout, false);
            ((TextView) ButterKnife.findById(formView, R.id.item_shop_traveller_form_title)).setText(getString(R.string.buy_label_traveller, position + 1));
            // Later travellers hide the contact group, so those forms show only name, surname and
            // DNI.
            if (position > 0) {
                ButterKnife.findById(formView, R.id.item_shop_traveller_form_contact).setVisibility(View.GONE);
            }
            containerLayout.addView(formView);
            formViewArrayList.add(formView);
        }
    }

    public void onClickContinue() {
        ArrayList<Traveller> travellers = new ArrayList<>();
        for (View formView : formViewArrayList) {
            // travellers.isEmpty() is true only before the first add, so only the first form is
            // read with its contact fields.
            travellers.add(readTraveller(formView, travellers.isEmpty()));
        }

        if (isValidTravellers(travellers)) {
            // The travellers are set only after all of them pass, so the purchase never moves on
            // with a list that failed the check.
            purchase.setTravellers(travellers);
            ShopPaymentConfirmActivity.startWithPurchase(this, purchase);
        } else {
            // On failure the forms keep their input and the purchase is left unchanged.
            Utils.showToast(this, getString(R.string.buy_message_traveller_fields));
        }
    }

    private Traveller readTraveller(View formView, boolean isFirst) {
        Traveller traveller = new Traveller();
        traveller.setName(getText(formView, R.id.item_shop_traveller_form_name));
        traveller.setSurname(getText(formView, R.id.item_shop_traveller_form_surname));
        traveller.setDni(getText(formView, R.id.item_shop_traveller_form_dni));

        if (isFirst) {
            traveller.setMail(getText(formView, R.id.item_shop_traveller_form_mail));
            traveller.setPhoneNumber(getText(formView, R.id.item_shop_traveller_form_phone));
            // The male option is checked first. If neither option is checked, no gender is set on
            // the traveller.
            if (((CompoundButton) ButterKnife.findById(formView, R.id.item_shop_traveller_form_male)).isChecked()) {
                traveller.setGender(GENDER_MALE);
            } else if (((CompoundButton) ButterKnife.findById(formView, R.id.item_shop_traveller_form_female)).isChecked()) {
                traveller.setGender(GENDER_FEMALE);
            }
        }
        return traveller;
    }

    private String getText(View formView, int id) {
        // The text is trimmed, so input made only of spaces reads as an empty string.
        return ((TextView) ButterKnife.findById(formView, id)).getText().toString().trim();
    }

    /**
     * Every traveller needs name, surname and DNI; the first one also a valid mail, a phone and a
     * gender.
     */
    public static boolean isValidTravellers(ArrayList<Traveller> travellers) {
        // An empty list is invalid from the start. Because valid is part of the loop condition,
        // the loop stops at the first traveller that fails.
        boolean valid = !travellers.isEmpty();

        for (int position = 0; position < travellers.size() && valid; position++) {
            Traveller traveller = travellers.get(position);
            valid = UtilsValidator.validString(traveller.getName())
                    && UtilsValidator.validString(traveller.getSurname())
                    && UtilsValidator.validString(traveller.getDni());

            // Contact fields are checked only at position 0, matching what readTraveller fills in.
            if (valid && position == 0) {
                valid = UtilsValidator.isValidEmailAddress(traveller.getMail())
                        && UtilsValidator.validString(traveller.getPhoneNumber())
                        && UtilsValidator.validString(traveller.getGender());
            }
        }
        return valid;
    }
}
