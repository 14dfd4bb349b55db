/*
 * Month and year entry pair. Typing two month digits clamps the month to at most 12 and moves
 * focus to the year field, and validateDate accepts only the current month or a later one. The
 * current month and year are read once at construction.
 */
package com.selralia.letsbonus.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selralia.letsbonus.R;

import java.util.Calendar;

public class LBDateForm extends LinearLayout {

	private EditText mEditTextMonth;
	private EditText mEditTextYear;

	private Calendar mCalendar;
	private int mMonthNow;
	private int mYearNow;

	public LBDateForm(Context context) {
		super(context, null);

		inflate(context, R.layout.simple_date_item, this);
		mCalendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12, matching what the user
		// types.
		mMonthNow = mCalendar.get(Calendar.MONTH) + 1;
		mYearNow = mCalendar.get(Calendar.YEAR);
		initialize();
	}

	public void initialize() {
		mEditTextMonth = (EditText) findViewById(R.id.editTextMonth);
		mEditTextYear = (EditText) findViewById(R.id.editTextYear);

		mEditTextMonth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Acts only once two characters are present; setting "12" fires this watcher
				// again, which then only moves focus again.
				if (getMonth().length() == 2) {
					// parseInt assumes the field holds digits only; any other text throws
					// NumberFormatException.
					if (Integer.parseInt(mEditTextMonth.getText().toString()) > 12) {
						mEditTextMonth.setText("12");
					}
					mEditTextMonth.clearFocus();
					mEditTextYear.requestFocus();
				}
			}
		});

		mEditTextYear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public String getMonth() {
		return mEditTextMonth.getText().toString();
	}

	public String getYear() {
		return mEditTextYear.getText().toString();
	}

	public void setMonth(String value) {
		mEditTextMonth.setText(value);
	}

	public void setYear(String value) {
		mEditTextYear.setText(value);
	}

	public boolean validateDate() {
		boolean res = false;

		String month = getMonth();
		String year = getYear();

		// Both fields must be non-empty, otherwise the date is invalid.
		if (!month.equals("") && !year.equals("")) {
			if (Integer.parseInt(year) > mYearNow) {
				res = true;
			} else if ((Integer.parseInt(year) == mYearNow) && (Integer.parseInt(month) > mMonthNow)) {
				res = true;
			} else if ((Integer.parseInt(year) == mYearNow) && (Integer.parseInt(month) == mMonthNow)) {
				res = true;
			}
		} else {
			res = false;
		}

		return res;
	}
}
