/*
 * Collects a payment card in one of two modes, chosen by the "panMasked" extra. With no masked
 * number, the user enters holder, number, expiry (through an LBDateForm) and CVV. On save,
 * validateDatas checks all four, the values go into the shared ModelPurchase as credit card
 * parameters, and the number is returned as "creditCard" with spaces and dashes removed. With a
 * masked number, the holder and expiry rows are hidden, the number field shows the masked value
 * read-only, and only the CVV is checked before the masked number and CVV are returned. Each
 * validation colours its label red on failure and black on success.
 */
package com.selralia.letsbonus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.util.Validations;
import com.selralia.letsbonus.view.LBDateForm;

public class ActivityNewCreditcard extends BaseActivity {

	private Context mContext;
	// Button
	private Button mButtonSaveCreditcard;

	// Edittexts
	private EditText mEditTextHolder;
	private EditText mEditTextCreditcardNumber;
	private EditText mEditTextCVV;
	private View mContentDate;
	private LBDateForm mDateForm;

	// TextViews
	private TextView mTextViewHolder;
	private TextView mTextViewCreditcardNumber;
	private TextView mTextViewExpiration;
	private TextView mTextViewCVV;
	private TextView mTitleHeader;

	private String mMonth;
	private String mYear;

	private ModelPurchase mModelPurchase;

	/**
	 * A null or empty value selects new-card mode; any other value selects stored-card mode.
	 */
	private String mPanMasked = null;
	

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_creditcard);
		mContext = this;
		
		Intent i = getIntent();
		if(i!=null && i.getExtras()!=null){
			mPanMasked = i.getStringExtra("panMasked");
		}

		setupViews();

	}

	public void setupViews() {

		mEditTextHolder = (EditText) findViewById(R.id.editTextHolderCD);
		
		// The holder field's parent view is hidden, not just the field itself.
		if(mPanMasked!=null && !"".equalsIgnoreCase(mPanMasked)) {
			((View)mEditTextHolder.getParent()).setVisibility(View.GONE);
		}

		mEditTextCreditcardNumber = (EditText) findViewById(R.id.editTextNumberCD);
		
		if(mPanMasked!=null && !"".equalsIgnoreCase(mPanMasked)) {
			// The field is disabled so the masked number cannot be edited.
			mEditTextCreditcardNumber.setText(mPanMasked);;
			mEditTextCreditcardNumber.setEnabled(false);
		}

		mEditTextCVV = (EditText) findViewById(R.id.editTextCvvCD);

		
		mTextViewHolder = (TextView) findViewById(R.id.textViewHolderCD);
		mTextViewCreditcardNumber = (TextView) findViewById(R.id.textViewNumberCD);
		mTextViewExpiration = (TextView) findViewById(R.id.textViewExpirationCD);
		mTextViewCVV = (TextView) findViewById(R.id.textViewCvvCD);
		mTitleHeader = (TextView) findViewById(R.id.textViewHeaderPurchaseTitle);
		mTitleHeader.setText(getResources().getString(
				R.string.activity_payment_method_title_header));
		
		// The date form is built in code and added to the contentDate container; on save its month
		// and year are read back through getMonth and getYear.
		mContentDate = (LinearLayout) findViewById(R.id.contentDate);
		mDateForm = new LBDateForm(mContext);
		((ViewGroup) mContentDate).addView(mDateForm);
		
		
		if(mPanMasked!=null && !"".equalsIgnoreCase(mPanMasked)) {
			((View)mContentDate.getParent()).setVisibility(View.GONE);
		}

		mButtonSaveCreditcard = (Button) findViewById(R.id.buttonSaveCreditcard);
		mButtonSaveCreditcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The mode is checked before validateDatas runs. If new-card validation fails, the
				// else-if still calls validateCVV before its mode check fails, which recolours the
				// CVV label a second time.
				if((mPanMasked==null || "".equalsIgnoreCase(mPanMasked)) && validateDatas()) {

					mMonth = mDateForm.getMonth();
					mYear = mDateForm.getYear();

					mModelPurchase = ModelPurchase.getInstance();

					// Earlier parameters are reset first so values from a previous save are not
					// mixed with this card's five.
					mModelPurchase.resetCreditCardParameters();
					mModelPurchase.addCreditCardRequestParameter(
							"creditCardName", mEditTextHolder.getText()
									.toString());
					mModelPurchase.addCreditCardRequestParameter(
							"creditCardNumber", mEditTextCreditcardNumber
									.getText().toString());
					mModelPurchase.addCreditCardRequestParameter(
							"creditCardExpiryMonth", mMonth);
					mModelPurchase
							.addCreditCardRequestParameter("creditCardExpiryYear",
									mYear);
					mModelPurchase.addCreditCardRequestParameter("creditCardVV",
							mEditTextCVV.getText().toString());

					// Only the returned number is stripped; the parameter stored above keeps the
					// raw text. For example, "4111 1111-1111 1111" is returned as
					// "4111111111111111".
					String cardToChange = mEditTextCreditcardNumber.getText()
							.toString();
					String cadena = "";

					for (int j = 0; j < cardToChange.length(); j++) {
						if (cardToChange.charAt(j) != ' '
								&& cardToChange.charAt(j) != '-') {
							cadena += cardToChange.charAt(j);
						}
					}

					Intent returnIntent = new Intent();
					returnIntent.putExtra("creditCard", cadena);
					setResult(RESULT_OK, returnIntent);
					finish();
					
				} else if(validateCVV() && mPanMasked!=null && !"".equalsIgnoreCase(mPanMasked)) {
					// In stored-card mode ModelPurchase is left untouched, and the masked number
					// is returned unchanged together with the CVV.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("creditCard", mPanMasked);
					returnIntent.putExtra("cvv", mEditTextCVV.getText().toString());
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				
			}
		});
	}
	
	/**
	 * Passes when the CVV has at least three characters; for example, "12" fails and "123" passes.
	 * The text is not trimmed here, so " 12" counts as three characters and passes.
	 */
	private boolean validateCVV(){
		
		boolean res = false;
		StringBuilder resultError = new StringBuilder();
		resultError.append(getResources().getString(
				R.string.error_empty_fields));

		boolean correctCVV = true;
		if (mEditTextCVV.getText().toString().equals("") || mEditTextCVV.getText().toString().length() <= 2) {
			correctCVV = false;
		}	

		if (!correctCVV) {
			resultError.append(
					getResources().getString(
							R.string.activity_new_creditcard_cvv)).append(
					"\n");
			mTextViewCVV.setTextColor(getResources().getColor(R.color.red));
		} else {
			mTextViewCVV.setTextColor(getResources().getColor(
					android.R.color.black));
		}

		if (correctCVV) {
			res = true;
		} 
		return res;
	}

	/**
	 * Evaluates all four fields so that every label is recoloured, and returns true only when all
	 * four checks pass.
	 */
	private boolean validateDatas() {

		boolean res = false;

		StringBuilder resultError = new StringBuilder();
		resultError.append(getResources().getString(
				R.string.error_empty_fields));

		// Validate Editcreditcard Number
		boolean correctCreditcardNumber = Validations
				.validateCreditCard(mEditTextCreditcardNumber.getText()
						.toString());
		
		
		boolean correctHolder = true;
		if (mEditTextHolder.getText().toString().trim().equals("")) {
			correctHolder = false;
		}
		
		// The flag is the reverse of its name: it is false when validateDate() returns true.
		// Below, a true flag marks the expiry label red, and the final check requires the flag to
		// be false.
		boolean correctExpirationDate = true;
		if (mDateForm.validateDate()) {
			correctExpirationDate = false;
		} 

		boolean correctCVV = true;
		// The CVV is trimmed here, so "  12 " becomes "12" and fails the three-character minimum.
		if (mEditTextCVV.getText().toString().trim().equals("") || mEditTextCVV.getText().toString().trim().length() <= 2) {
			correctCVV = false;
		}	

		if (!correctCreditcardNumber) {
			resultError.append(
					getResources().getString(
							R.string.activity_new_creditcard_creditcard_number))
					.append("\n");
			mTextViewCreditcardNumber.setTextColor(getResources().getColor(
					R.color.red));
		} else {
			mTextViewCreditcardNumber.setTextColor(getResources().getColor(
					android.R.color.black));
		}
		
		if (!correctHolder) {
			resultError.append(
					getResources().getString(
							R.string.activity_new_creditcard_holder)).append(
					"\n");
			mTextViewHolder.setTextColor(getResources().getColor(R.color.red));
		} else {
			mTextViewHolder.setTextColor(getResources().getColor(
					android.R.color.black));
		}

		if (correctExpirationDate) {
			resultError.append(
					getResources().getString(
							R.string.activity_new_creditcard_expiration)).append(
					"\n");
			mTextViewExpiration.setTextColor(getResources().getColor(
					R.color.red));
		} else {
			mTextViewExpiration.setTextColor(getResources().getColor(
					android.R.color.black));
		}

		if (!correctCVV) {
			resultError.append(
					getResources().getString(
							R.string.activity_new_creditcard_cvv)).append(
					"\n");
			mTextViewCVV.setTextColor(getResources().getColor(R.color.red));
		} else {
			mTextViewCVV.setTextColor(getResources().getColor(
					android.R.color.black));
		}

		// Valid card number, non-blank holder, validateDate() true and a CVV of at least three
		// characters are all required.
		if (correctCreditcardNumber && correctHolder && !correctExpirationDate && correctCVV) {
			res = true;
		} 
		return res;
	}

	

	/**
	 * Reports a single-pane layout, as ActivityFinishPurchase also does.
	 */
	@Override
	public boolean isMultiPane() {
		return false;
	}

}
