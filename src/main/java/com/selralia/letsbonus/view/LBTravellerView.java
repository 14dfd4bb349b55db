/*
 * Read-only display of a traveller's name, email, phone and ID number, inflated from one layout;
 * otherTravellers hides the email and phone texts for non-principal travellers.
 */
package com.selralia.letsbonus.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selralia.letsbonus.R;

public class LBTravellerView extends LinearLayout {

	private TextView mTextViewName;
	private TextView mTextViewEmail;
	private TextView mTextViewPhoneNumber;
	private TextView mTextViewDNI;

	public LBTravellerView(Context context) {
		super(context, null);

		inflate(context, R.layout.simple_traveller_item, this);
		initialize();
	}

	/**
	 * Called from the constructor after inflation; the setters rely on these fields having been
	 * found.
	 */
	public void initialize() {
		mTextViewName = (TextView) findViewById(R.id.textViewNameTraveller);
		mTextViewEmail = (TextView) findViewById(R.id.textViewEmailTraveller);
		mTextViewPhoneNumber = (TextView) findViewById(R.id.textViewPhoneNumberTraveller);
		mTextViewDNI = (TextView) findViewById(R.id.textViewDNITraveller);
	}

	public void setName(String value) {
		mTextViewName.setText(value);
	}

	public void setEmail(String value) {
		mTextViewEmail.setText(value);
	}

	public void setPhoneNumber(String value) {
		mTextViewPhoneNumber.setText(value);
	}

	public void setDNI(String value) {
		mTextViewDNI.setText(value);
	}

	/**
	 * Hides only the email and phone; the name and ID number stay visible.
	 */
	public void otherTravellers() {
		mTextViewEmail.setVisibility(View.GONE);
		mTextViewPhoneNumber.setVisibility(View.GONE);
	}

}
