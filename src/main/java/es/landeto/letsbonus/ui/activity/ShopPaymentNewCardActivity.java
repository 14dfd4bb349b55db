/*
 * Collects a new payment card from the user, checks the entered text, and hands it back to the
 * calling activity as a UserCard under "extra_card_new" with RESULT_OK. The caller starts it with
 * startWithDealIdForResult, so the result arrives in the caller's onActivityResult under the given
 * request code. Views are bound in onCreate. The expiry date is picked in a dialog of two number
 * pickers, and its OK button fills finalMonth and finalYear, which onClickSave reads later. Both
 * start empty, so saving before a date is picked fails validation. The save-card flag is just the
 * selected state of an image view.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.UserCard;
import es.landeto.letsbonus.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Activity where the user enters a new payment card
 */
public class ShopPaymentNewCardActivity extends BaseActivity {


    @Bind(R.id.tool_bar)
    Toolbar toolbar;

    @Bind(R.id.activity_shop_payment_new_card_number)
    EditText numberEditText;

    @Bind(R.id.activity_shop_payment_new_card_month)
    EditText monthEditText;

    @Bind(R.id.activity_shop_payment_new_card_cvv)
    EditText cvvEditText;

    @Bind(R.id.activity_shop_payment_new_card_cardholder)
    EditText cardholderEditText;

    @Bind(R.id.activity_shop_payment_new_card_radio)
    ImageView saveCardRadio;

    /**
     * These are set only by the date dialog's OK button. The month is zero-padded to two
     * characters and the year is the picker's four-digit value, so both pass the length checks
     * once a date is chosen.
     */
    String finalMonth = "";
    String finalYear = "";


    /**
     * No extras are added, and the request code lets the caller tell this result apart from
     * others.
     */
    public static void startWithDealIdForResult(final Activity fatherActivity, int requestCode) {
        Intent intent = new Intent(fatherActivity, ShopPaymentNewCardActivity.class);
        fatherActivity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_payment_new_card);
        // This must follow setContentView so the ids resolve, and must come before
        // setSupportActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        final int id = item.getItemId();

        // The toolbar's up arrow is routed to onBackPressed, so it acts like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @OnClick(R.id.activity_shop_payment_new_card_save)
    public void onClickSave(View view) {

        // Card number, CVV and name are read from their fields. The month field's text is only for
        // display; validation and the new card use finalMonth and finalYear.
        String numberCard = numberEditText.getText().toString();
        String cvv = cvvEditText.getText().toString();
        String name = cardholderEditText.getText().toString();
        boolean saveCard = saveCardRadio.isSelected();

        if (isValidCard(numberCard, finalMonth, finalYear, cvv,name)) {
            UserCard newCard = new UserCard(numberCard, finalMonth, finalYear, cvv, name, saveCard);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_card_new", newCard);
            // On failure nothing is returned, and the screen stays open with a toast asking the
            // user to check the data.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            Utils.showToast(this, getString(R.string.shop_payment_new_card_message_verify_data));
        }

    }

    /**
     * Checks that every card field has more than one non-blank character, and the CVV at least three.
     */
    private boolean isValidCard(String numberStr, String monthStr, String yearStr, String cvvStr, String nameStr) {
        // Every field is checked, and any one that is blank or only one character long (a CVV: under
        // three) fails the whole card.
        boolean result = true;

        if (numberStr.trim().length() <= 1 ) {
            result = false;
        }
        if (monthStr.trim().length() <= 1  ) {
            result = false;
        }
        if (yearStr.trim().length() <= 1  ) {
            result = false;
        }
        if (cvvStr.trim().length() <= 2  ) {
            result = false;
        }

        if (nameStr.trim().length() <= 1  ) {
            result = false;
        }


        return result;
    }


    @OnClick(R.id.activity_shop_payment_new_card_month)
    public void onDateclick(View view) {
        showDatePicker();
    }

    @OnClick(R.id.activity_shop_payment_new_card_radio)
    public void onClickSaveCard(View radio) {
        // Each tap flips the selected state, and onClickSave reads it once when saving.
        saveCardRadio.setSelected(!saveCardRadio.isSelected());
    }




    public void showDatePicker() {

        // This is inflated without a parent because the dialog becomes its container through
        // setView.
        final LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.item_credit_card_date, null);

        final NumberPicker monthNumberPicker = (NumberPicker) ButterKnife.findById(ll, R.id.item_credit_card_date_month);
        final NumberPicker yearNumberPicker = (NumberPicker) ButterKnife.findById(ll, R.id.item_credit_card_date_year);

        Calendar calender = Calendar.getInstance();

        // Calendar.MONTH counts from zero, so in March it returns 2 and the picker minimum becomes
        // 3.
        final int currentMonth = calender.get(Calendar.MONTH) + 1; // Month's are 0 base
        final int currentYear = calender.get(Calendar.YEAR);
        // The year picker opens on the current year, so earlier months of this year are hidden at
        // first.
        monthNumberPicker.setMinValue(currentMonth);

        monthNumberPicker.setMaxValue(12);

        yearNumberPicker.setMinValue(currentYear);


        // The range runs from the current year Y to Y + 30 inclusive, which gives 31 choices.
        yearNumberPicker.setMaxValue(currentYear + 30);



        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A later year opens all twelve months. Going back to the current year raises the
                // minimum to the current month again, and NumberPicker moves a lower value up to
                // that new minimum.
                int minRange = verifiyMontInYear(newVal);
                monthNumberPicker.setMinValue(minRange);

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ll);


        // Cancel leaves finalMonth, finalYear and the month field unchanged.
        builder.setNegativeButton(getString(R.string.shop_payment_start_label_cred_dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {

                // Nothing
            }
        });
        builder.setPositiveButton(getString(R.string.shop_payment_start_label_cred_dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {

                // The format pads the month to two digits, so 7 becomes "07" and the field shows
                // "07/" followed by the year.
                finalMonth = String.format(Locale.getDefault(), "%1$02d", monthNumberPicker.getValue());
                finalYear = String.valueOf(yearNumberPicker.getValue());
                monthEditText.setText(finalMonth + "/" + finalYear);


                // The 500 ms delay lets the dialog close before focus moves to the CVV field and
                // the keyboard is forced open.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        InputMethodManager ittmmm = (InputMethodManager) getSystemService(ShopPaymentNewCardActivity.this.INPUT_METHOD_SERVICE);
                        ittmmm.toggleSoftInputFromWindow(cvvEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                        cvvEditText.requestFocus();
                    }
                }, 500);


            }

        });


        AlertDialog alertCreditSelect = builder.create();
        alertCreditSelect.show();
    }

    /**
     * ************************************************************************
     * PRIVATE METHODS
     * ************************************************************************
     */

    private int verifiyMontInYear(final int yearSelected) {
        // Returns the lowest month the picker may offer for a year: the current month (1 to 12)
        // when the year is the current one, otherwise 1.
        Calendar calander = Calendar.getInstance();
        int currentYear = calander.get(Calendar.YEAR);

        if (currentYear == yearSelected) {
            return calander.get(Calendar.MONTH) + 1;
        } else {
            return 1;
        }
    }


}
