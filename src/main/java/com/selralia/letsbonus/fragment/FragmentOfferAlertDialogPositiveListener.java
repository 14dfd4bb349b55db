/*
 * Positive click handler for an offer dialog: it calls doDialogOfferPositiveClick on the dialog's
 * activity, then dismisses mFragment only if it is visible.
 */
package com.selralia.letsbonus.fragment;

import android.view.View;

class FragmentOfferAlertDialogPositiveListener implements View.OnClickListener {
	
	final FragmentOfferAlertDialog dialog;
	
	FragmentOfferAlertDialogPositiveListener(FragmentOfferAlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.mActivity.doDialogOfferPositiveClick();
		
		if (this.dialog.mFragment.isVisible()) {
			this.dialog.mFragment.dismiss();
		}
	}
	
}
