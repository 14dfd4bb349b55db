/*
 * Dialog with an accept button and a cancel button, whose listeners each receive this dialog; it
 * keeps the host activity cast to ActivityHome.
 */
package com.selralia.letsbonus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityHome;

/**
 * Offer alert. The host must be an ActivityHome: its two buttons report to it.
 */
public class FragmentOfferAlertDialog extends DialogFragment {

	/**
	 * Set in onAttach(); the cast throws a ClassCastException if the host is any other activity.
	 */
	ActivityHome mActivity;
	/**
	 * Points to the dialog itself and is set only by newInstance().
	 */
	DialogFragment mFragment;

	public static FragmentOfferAlertDialog newInstance() {
		FragmentOfferAlertDialog dialog = new FragmentOfferAlertDialog();
		dialog.mFragment = dialog;
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ActivityHome) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title goes on the dialog that DialogFragment creates, which exists when the fragment
		// is shown as a dialog.
		getDialog().setTitle(R.string.offer_alert_title);
		View rootView = inflater.inflate(R.layout.dialog_offer_alert, container, false);
		rootView.findViewById(R.id.buttonOfferAlertAccept).setOnClickListener(new FragmentOfferAlertDialogPositiveListener(this));
		rootView.findViewById(R.id.buttonOfferAlertCancel).setOnClickListener(new FragmentOfferAlertDialogCancelListener(this));
		return rootView;
	}
}
