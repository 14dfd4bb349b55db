/*
 * Traveller data entry form inflated from one layout. It reads and writes name, surname, email,
 * phone, ID number and gender, validates them, and copies them into the ModelPurchase singleton
 * under a traveller number. The principal traveller uses all the fields. For secondary travellers,
 * otherTravellers hides the email, gender and phone rows, and validateSecondary and
 * saveSecondaryDatas check and save only name, surname and ID number. The save methods copy the
 * texts unchecked, so validation is a separate call.
 */
package com.selralia.letsbonus.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.util.Validations;

public class LBTravellerForm extends LinearLayout {

	private EditText mEditTextName;
	private EditText mEditTextSurname;
	private EditText mEditTextEmail;
	private EditText mEditTextPhoneNumber;
	private EditText mEditTextDNI;

	private TextView mTextViewTitle;

	private TableRow mTableRowEmail;
	private TableRow mTableRowGender;
	private TableRow mTableRowPhoneNumber;

	private RadioButton mRadioButtonMan;
	private RadioButton mRadioButtonWoman;

	private ModelPurchase mModelPurchase;

	public LBTravellerForm(Context context) {
		super(context, null);
		inflate(context, R.layout.simple_principal_traveller_item, this);
		initialize();
	}

	/**
	 * Must run after inflation, since every getter and setter uses these views.
	 */
	public void initialize() {
		mEditTextName = (EditText) findViewById(R.id.editTextNameTraveller);
		mEditTextSurname = (EditText) findViewById(R.id.editTextSurnameTraveller);
		mEditTextEmail = (EditText) findViewById(R.id.editTextEmailTraveller);
		mEditTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumberTraveller);
		mEditTextDNI = (EditText) findViewById(R.id.editTextDNITraveller);
		mTextViewTitle = (TextView) findViewById(R.id.textViewTravellerTitle);
		mTableRowEmail = (TableRow) findViewById(R.id.tableRowEmail);
		mTableRowGender = (TableRow) findViewById(R.id.tableRowGender);
		mTableRowPhoneNumber = (TableRow) findViewById(R.id.tableRowPhoneNumber);
		mRadioButtonMan = (RadioButton) findViewById(R.id.radioButtonMan);
		mRadioButtonWoman = (RadioButton) findViewById(R.id.radioButtonWoman);
	}

	public String getName() {
		return mEditTextName.getText().toString();
	}

	public void setName(String value) {
		mEditTextName.setText(value);
	}

	public String getSurname() {
		return mEditTextSurname.getText().toString();
	}

	public void setSurname(String value) {
		mEditTextSurname.setText(value);
	}

	public String getEmail() {
		return mEditTextEmail.getText().toString();
	}

	public void setEmail(String value) {
		mEditTextEmail.setText(value);
	}

	public String getPhoneNumber() {
		return mEditTextPhoneNumber.getText().toString();
	}

	public void setPhoneNumber(String value) {
		mEditTextPhoneNumber.setText(value);
	}

	public String getDNI() {
		return mEditTextDNI.getText().toString();
	}

	public void setDNI(String value) {
		mEditTextDNI.setText(value);
	}

	public void setTitle(String value) {
		mTextViewTitle.setText(value);
	}

	/**
	 * Returns "H" for the man button, "M" for the woman button and an empty string when neither is
	 * checked; if both were checked, "M" wins because it is tested last.
	 */
	public String getGender() {
		String res = "";
		if (mRadioButtonMan.isChecked()) {
			res = "H";
		}
		if (mRadioButtonWoman.isChecked()) {
			res = "M";
		}

		return res;
	}

	/**
	 * Hides the rows rather than clearing them, so any text already typed in them can still be
	 * read through the getters.
	 */
	public void otherTravellers() {
		mTableRowEmail.setVisibility(View.GONE);
		mTableRowGender.setVisibility(View.GONE);
		mTableRowPhoneNumber.setVisibility(View.GONE);
	}

	/**
	 * Writes six parameters for the given traveller number into the shared ModelPurchase instance,
	 * each with two key names and the current field text.
	 */
	public void savePrincipalDatas(int number) {
		mModelPurchase = ModelPurchase.getInstance();
		mModelPurchase.addTravellerRequestParameter(number, "Name", "name", getName());
		mModelPurchase.addTravellerRequestParameter(number, "Surname", "surname", getSurname());
		mModelPurchase.addTravellerRequestParameter(number, "Email", "mail", getEmail());
		mModelPurchase.addTravellerRequestParameter(number, "Gender", "gender", getGender());
		mModelPurchase.addTravellerRequestParameter(number, "PhoneNumber", "phoneNumber", getPhoneNumber());
		mModelPurchase.addTravellerRequestParameter(number, "Dni", "dni", getDNI());
	}

	/**
	 * Saves only the three fields that stay visible for non-principal travellers.
	 */
	public void saveSecondaryDatas(int number) {
		mModelPurchase = ModelPurchase.getInstance();
		mModelPurchase.addTravellerRequestParameter(number, "Name", "name", getName());
		mModelPurchase.addTravellerRequestParameter(number, "Surname", "surname", getSurname());
		mModelPurchase.addTravellerRequestParameter(number, "Dni", "dni", getDNI());
	}

	public boolean validatePrincipal() {
		boolean res = false;
		// Each text check rejects both empty and whitespace-only input; for example, a name of "
		// " trims to "" and fails.
		if (!getName().equals("") && !getName().trim().equalsIgnoreCase("")) {
			if (!getSurname().equals("") && !getSurname().trim().equalsIgnoreCase("")) {
				if (!getPhoneNumber().equals("") && !getPhoneNumber().trim().equalsIgnoreCase("")) {
					// The email must pass Validations.validateEmail and must not be blank.
					if (Validations.validateEmail(getEmail())&& !getEmail().trim().equalsIgnoreCase("")) {
						if (!getDNI().equalsIgnoreCase("") && !getDNI().trim().equalsIgnoreCase("")) {
							// A missing gender choice gives "", which fails here.
							if (!getGender().equals("") && !getGender().trim().equalsIgnoreCase("")) {
								res = true;
							}
						}
					}
				}
			}
		}

		return res;
	}
	
	/**
	 * Checks only name, surname and ID number, matching the fields that saveSecondaryDatas saves.
	 */
	public boolean validateSecondary() {
		boolean res = false;
		if (!getName().equals("") && !getName().trim().equalsIgnoreCase("")) {
			if (!getSurname().equals("") && !getSurname().trim().equalsIgnoreCase("")) {
				if (!getDNI().equalsIgnoreCase("") && !getDNI().trim().equalsIgnoreCase("")) {
					res = true;
				}
			}
		}
				
		return res;
	}
}
