/*
 * Collects traveller details for a purchase. It builds one form per traveller, using the count
 * from the "number" extra: the first form is the full one and the others use the otherTravellers
 * layout. It pre-fills the forms from travellers already stored in the shared ModelPurchase. On
 * save it validates every form before writing each back and returning RESULT_OK. mTravellerForms
 * keeps the forms in display order, so index i means traveller i throughout.
 */
package com.selralia.letsbonus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.view.LBTravellerForm;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ActivityTravellers extends BaseActivity implements View.OnClickListener {

	/** Context */
	private Context mContext;

	private Button mButton;
	private LinearLayout mContentTravellers;

	private ModelPurchase mModelPurchase;

	/**
	 * mOtherTravellerForm only holds the last secondary form created; every form is kept in
	 * mTravellerForms.
	 */
	private LBTravellerForm mTravellerForm, mOtherTravellerForm;
	private ArrayList<LBTravellerForm> mTravellerForms;

	/**
	 * Read from the "number" extra; it sets both how many forms are built and how many are saved.
	 */
	private int mNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_travellers);
		mContext = this;

		mNumber = getIntent().getExtras().getInt("number");

		mTravellerForms = new ArrayList<LBTravellerForm>();

		// setupViews must run before loadDatas, which fills forms by index from mTravellerForms.
		setupViews();

		loadDatas();
	}


	private void loadDatas() {

		mModelPurchase = ModelPurchase.getInstance();

		if (mModelPurchase.getTravellers().size() != 0) {

			// Fills as many forms as both sides have: with 2 stored travellers and mNumber 3,
			// forms 0 and 1 are filled and form 2 stays empty; with 3 stored and mNumber 2, only
			// the first two stored entries are used.
			if (mNumber > mModelPurchase.getTravellers().size()) {

				for (int i = 0; i < mModelPurchase.getTravellers().size(); i++) {
					// Traveller 0 also supplies email, phone and DNI because its form is the full
					// one; each field is a BasicNameValuePair stored under its key.
					if (i == 0) {
						mTravellerForms.get(i).setName(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Name")).getValue());
						mTravellerForms.get(i).setSurname(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Surname")).getValue());
						mTravellerForms.get(i).setEmail(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Email")).getValue());
						mTravellerForms.get(i).setPhoneNumber(((BasicNameValuePair) mModelPurchase.getTravellers().get(0).get("PhoneNumber")).getValue());
						mTravellerForms.get(i).setDNI(((BasicNameValuePair) mModelPurchase.getTravellers().get(0).get("Dni")).getValue());
					} else {
						mTravellerForms.get(i).setName(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Name")).getValue());
						mTravellerForms.get(i).setSurname(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Surname")).getValue());
						mTravellerForms.get(i).setDNI(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Dni")).getValue());
					}
				}
			} else {

				for (int i = 0; i < mNumber; i++) {
					if (i == 0) {
						mTravellerForms.get(i).setName(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Name")).getValue());
						mTravellerForms.get(i).setSurname(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Surname")).getValue());
						mTravellerForms.get(i).setEmail(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Email")).getValue());
						mTravellerForms.get(i).setPhoneNumber(((BasicNameValuePair) mModelPurchase.getTravellers().get(0).get("PhoneNumber")).getValue());
						mTravellerForms.get(i).setDNI(((BasicNameValuePair) mModelPurchase.getTravellers().get(0).get("Dni")).getValue());
					} else {
						mTravellerForms.get(i).setName(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Name")).getValue());
						mTravellerForms.get(i).setSurname(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Surname")).getValue());
						mTravellerForms.get(i).setDNI(((BasicNameValuePair) mModelPurchase.getTravellers().get(i).get("Dni")).getValue());
					}
				}
			}
		}
	}


	@Override
	public boolean isMultiPane() {

		return false;
	}


	private void setupViews() {

		mButton = (Button) findViewById(R.id.buttonSaveTravellersDatas);

		mButton.setOnClickListener(this);

		mContentTravellers = (LinearLayout) findViewById(R.id.contentTravellers);

		//Principal traveller
		mTravellerForm = new LBTravellerForm(mContext);

		// Titles are numbered from 1, so the principal form shows the title followed by 1.
		mTravellerForm.setTitle(getResources().getString(R.string.activity_travellers_title)
				+ " " + (0 + 1));

		mContentTravellers.addView(mTravellerForm);

		mTravellerForms.add(mTravellerForm);

		//The others will be form by only name, surname and DNI
		if (mNumber > 1) {

			// Secondary forms start at index 1, so an mNumber of 1 or less gives only the
			// principal form.
			for (int i = 1; i < mNumber; i++) {
				//Other travellers
				mOtherTravellerForm = new LBTravellerForm(mContext);

				mOtherTravellerForm.otherTravellers();

				mOtherTravellerForm.setTitle(getResources().getString(R.string.activity_travellers_title)
						+ " " + (i + 1));

				mContentTravellers.addView(mOtherTravellerForm);

				mTravellerForms.add(mOtherTravellerForm);
			}
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.buttonSaveTravellersDatas:

			boolean correctFields = true;

			// Validation stops at the first invalid form; the principal form is checked with
			// validatePrincipal and the others with validateSecondary.
			for (int i = 0; i < mTravellerForms.size() && correctFields; i++) {
				//The main traveller is validated with the full form
				if (i == 0) {
					correctFields = mTravellerForms.get(i).validatePrincipal();
				} else {
					correctFields = mTravellerForms.get(i).validateSecondary();
				}
			}

			//If there are no errors
			if (correctFields) {

				for (int i = 0; i < mNumber; i++) {

					if (i == 0) {
						// Each form saves under its own index, the same position loadDatas reads
						// back from ModelPurchase.
						mTravellerForms.get(i).savePrincipalDatas(i);
					} else {
						mTravellerForms.get(i).saveSecondaryDatas(i);
					}
				}

				Intent intentTraveller = new Intent();

				// The result intent carries no data; the caller learns of success only through
				// RESULT_OK.
				setResult(Activity.RESULT_OK, intentTraveller);

				finish();

			} else {
				Toast.makeText(mContext, getResources().getString(R.string.generic_error_fields), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
