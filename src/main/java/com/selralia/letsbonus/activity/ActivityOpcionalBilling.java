/*
 * Collects optional invoice details for a purchase and hands them to the shared ModelPurchase.
 * onCreate binds the views and prefills the form. The data comes from the postal info already held
 * by the ModelPurchase singleton, or from stored preferences when that map is null or empty.
 * Pressing save with the invoice box ticked runs validateDatas, which copies every input into the
 * string fields and colours each required label. Only when validation passes are the values stored
 * as optional postal parameters and the screen closed with RESULT_OK. With the box unticked, the
 * optional postal info is cleared and the screen closes at once.
 */
package com.selralia.letsbonus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelPurchase;

/**
 * The Class ActivityOpcionalBilling.
 */
public class ActivityOpcionalBilling extends BaseActivity implements View.OnClickListener {

    /**
     * Used fields
     */
    private ModelPurchase mModelPurchase;

    /**
     * User's information
     */
    String mSocialReason, mCif, mAddress, mNumber, mFloor, mDoor, mPopulation, mProvince, mCPBilling, mPhoneNumber;

    /**
     * Input fields read by validateDatas; loadDatas fills every one of them except the CIF field,
     * which keeps whatever the layout gives it.
     */
    private EditText mEditTextSocialReason, mEditTextCif, mEditTextAddress, mEditTextNumber, mEditTextDoor, mEditTextFloor, mEditTextPopulation, mEditTextCP, mEditTextProvince, mEditTextPhoneNumber;

    /**
     * Labels that validateDatas turns red or black to flag required values; floor and door have no
     * label here because they are never checked.
     */
    private TextView mTextViewSocialReason, mTextViewCif, mTextViewAddress, mTextViewNumber, mTextViewPopulation, mTextViewCP, mTextViewProvince, mTextViewPhoneNumber, mTitleHeader;

    private Button mButtonSaveDatesBilling;

    /**
     * Decides what save does: when ticked the form is validated and stored, when unticked any
     * optional postal info is discarded.
     */
    private CheckBox mCheckBoxInvoice;


   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_opcional_billing);

        // setupViews must run before loadDatas, because loadDatas writes into the views that
        // setupViews looks up.
        setupViews();
        loadDatas();
    }

    public void setupViews() {
    	mCheckBoxInvoice = (CheckBox) findViewById(R.id.checkBoxInvoice);

    	mTextViewSocialReason = (TextView) findViewById(R.id.textViewSocialReasonBilling);
        mTextViewCif = (TextView) findViewById(R.id.textViewCifBilling);
        mTextViewAddress = (TextView) findViewById(R.id.textViewAddressBilling);
        mTextViewNumber = (TextView) findViewById(R.id.textViewNumberBilling);
        mTextViewPopulation = (TextView) findViewById(R.id.textViewPopulationBilling);
        mTextViewCP = (TextView) findViewById(R.id.textViewCPBilling);
        mTextViewProvince = (TextView) findViewById(R.id.textViewProvinceBilling);
        mTextViewPhoneNumber = (TextView) findViewById(R.id.textViewPhoneNumberBilling);

        mEditTextSocialReason = (EditText) findViewById(R.id.editTextSocialReasonBilling);
        mEditTextCif = (EditText) findViewById(R.id.editTextCifBilling);
        mEditTextAddress = (EditText) findViewById(R.id.editTextAddressBilling);
        mEditTextNumber = (EditText) findViewById(R.id.editTextNumberBilling);
        mEditTextDoor = (EditText) findViewById(R.id.editTextDoorBilling);
        mEditTextFloor = (EditText) findViewById(R.id.editTextFloorBilling);
        mEditTextPopulation = (EditText) findViewById(R.id.editTextPopulationBilling);
        mEditTextCP = (EditText) findViewById(R.id.editTextCPBilling);
        mEditTextProvince = (EditText) findViewById(R.id.editTextProvinceBilling);
        mEditTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumberBilling);

        mButtonSaveDatesBilling = (Button) findViewById(R.id.buttonSaveDatesBilling);
        // The activity is its own listener, and onClick dispatches on the view id.
        mButtonSaveDatesBilling.setOnClickListener(this);
        
        // Set header
        mTitleHeader = (TextView) findViewById(R.id.textViewHeaderPurchaseTitle);
        mTitleHeader.setText(getResources().getString(R.string.activity_opcional_billing_title));
    }

    private void loadDatas(){
        // Kept in a field because onClick's unticked branch uses it to clear the optional postal
        // info.
        mModelPurchase = ModelPurchase.getInstance();

        // Existing postal info wins: a non-empty map ticks the invoice box and fills the form from
        // its bracketed "postal[...]" keys.
        if(mModelPurchase.getPostalInfo() != null && mModelPurchase.getPostalInfo().size() > 0){
        	mCheckBoxInvoice.setChecked(true);
        	mEditTextSocialReason.setText(mModelPurchase.getPostalInfo().get("postal[name]"));
            mEditTextAddress.setText(mModelPurchase.getPostalInfo().get("postal[address]"));
            mEditTextNumber.setText(mModelPurchase.getPostalInfo().get("postal[extraAddress1]"));
            mEditTextFloor.setText(mModelPurchase.getPostalInfo().get("postal[extraAddress2]"));
            mEditTextDoor.setText(mModelPurchase.getPostalInfo().get("postal[extraAddress3]"));
            mEditTextPopulation.setText(mModelPurchase.getPostalInfo().get("postal[town]"));
            mEditTextProvince.setText(mModelPurchase.getPostalInfo().get("postal[province]"));
            mEditTextCP.setText(mModelPurchase.getPostalInfo().get("postal[postalCode]"));
            mEditTextPhoneNumber.setText(mModelPurchase.getPostalInfo().get("postal[phoneNumber]"));
        }else{
    		// Fallback to preferences, whose keys are the same names without brackets, e.g.
    		// "postal[town]" becomes "postaltown"; a missing key leaves the field empty and the
    		// checkbox untouched.
    		mEditTextSocialReason.setText(mPrefs.getString("postalname", ""));
            mEditTextAddress.setText(mPrefs.getString("postaladdress", ""));
            mEditTextNumber.setText(mPrefs.getString("postalextraAddress1", ""));
            mEditTextFloor.setText(mPrefs.getString("postalextraAddress2", ""));
            mEditTextDoor.setText(mPrefs.getString("postalextraAddress3", ""));
            mEditTextPopulation.setText(mPrefs.getString("postaltown", ""));
            mEditTextProvince.setText(mPrefs.getString("postalprovince", ""));
            mEditTextCP.setText(mPrefs.getString("postalpostalCode", ""));
            mEditTextPhoneNumber.setText(mPrefs.getString("postalphoneNumber", ""));
    	}
    }

    /**
	 * Validate that user's data are correctly formed for billing
	 */
	public boolean validateDatas() {
		/**
		 * Check every field
		 */
		boolean res = true;

        // Values are kept in fields because onClick stores them after this method returns true.
        mSocialReason = mEditTextSocialReason.getText().toString();
        mCif = mEditTextCif.getText().toString();
        mAddress = mEditTextAddress.getText().toString();
        mNumber = mEditTextNumber.getText().toString();
        // Floor and door are captured but not validated below, so they may be stored empty.
        mFloor = mEditTextFloor.getText().toString();
        mDoor = mEditTextDoor.getText().toString();
        mPopulation = mEditTextPopulation.getText().toString();
        mProvince = mEditTextProvince.getText().toString();
        mCPBilling = mEditTextCP.getText().toString();
        mPhoneNumber = mEditTextPhoneNumber.getText().toString();

        // Each check is independent, so every empty field is marked in one pass instead of
        // stopping at the first. Example: only CIF empty gives a red CIF label, seven black labels
        // and a false result. The test is exact equality with "", so a field holding only spaces
        // counts as filled.
        if(mSocialReason.equals("")) {
	        mTextViewSocialReason.setTextColor(getResources().getColor(R.color.red));
	        res = false;
        }else{
        	mTextViewSocialReason.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mCif.equals("")) {
	        mTextViewCif.setTextColor(getResources().getColor(R.color.red));
	        res = false;
        }else{
        	mTextViewCif.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mAddress.equals("")) {
	        mTextViewAddress.setTextColor(getResources().getColor(R.color.red));
	        res = false;
        }else{
        	mTextViewAddress.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mNumber.equals("")) {
	        mTextViewNumber.setTextColor(getResources().getColor(R.color.red));
	        res = false;
        }else{
        	mTextViewNumber.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mPopulation.equals("")) {
	        mTextViewPopulation.setTextColor(getResources().getColor(R.color.red));
	        res = false;
        }else{
        	mTextViewPopulation.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mCPBilling.equals("")) {
        	mTextViewCP.setTextColor(getResources().getColor(R.color.red));
        	res = false;
        }else{
        	mTextViewCP.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mProvince.equals("")) {
        	mTextViewProvince.setTextColor(getResources().getColor(R.color.red));
        	res = false;
        }else{
        	mTextViewProvince.setTextColor(getResources().getColor(android.R.color.black));
        }
        if(mPhoneNumber.equals("")) {
        	mTextViewPhoneNumber.setTextColor(getResources().getColor(R.color.red));
        	res = false;
        }else{
        	mTextViewPhoneNumber.setTextColor(getResources().getColor(android.R.color.black));
        }

        return res;
    }

    @Override
    public void onClick(View v) {
    	Intent returnIntent;
        switch(v.getId()){
	        case R.id.buttonSaveDatesBilling:
	        	returnIntent = new Intent();
	        	if(mCheckBoxInvoice.isChecked()){
		        	// On failure the screen stays open with the red labels showing and nothing is
		        	// written to the model.
		        	if(validateDatas()){
		        		mModelPurchase = ModelPurchase.getInstance();
		            	// Parameters go into the shared model under these fixed keys; note the
		            	// postal code is stored under "CPShipment".
		            	mModelPurchase.addOpcionalPostalRequestParameter("SocialReason", mSocialReason);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Cif", mCif);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Address", mAddress);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Number", mNumber);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Floor", mFloor);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Door", mDoor);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Population", mPopulation);
		            	mModelPurchase.addOpcionalPostalRequestParameter("CPShipment", mCPBilling);
		            	mModelPurchase.addOpcionalPostalRequestParameter("PhoneNumber", mPhoneNumber);
		            	mModelPurchase.addOpcionalPostalRequestParameter("Province", mProvince);

		            	// The result intent has no extras; the caller learns only that the step
		            	// succeeded, and the data lives in ModelPurchase.
		            	ActivityOpcionalBilling.this.setResult(RESULT_OK, returnIntent);
		                ActivityOpcionalBilling.this.finish();
		        	}
	        	}else{
	            	// Unticked: previously saved optional billing values are cleared so they are
	            	// not sent, and the result carries a null intent.
	            	mModelPurchase.getOpcionalPostalInfo().clear();
	            	ActivityOpcionalBilling.this.setResult(RESULT_OK, null);
	                ActivityOpcionalBilling.this.finish();
	        	}
	        	break;
        }
    }

    /**
     * Used to determine whether the phone has a single or a double pane UI
     */
    @Override
    public boolean isMultiPane() {
        // This screen always reports a single-pane layout.
        return false;
    }
}
