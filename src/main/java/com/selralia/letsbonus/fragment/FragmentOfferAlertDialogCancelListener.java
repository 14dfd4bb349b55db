/*
 * Cancel click handler for an offer dialog: it calls doDialogOfferCancelClick on the dialog's
 * activity, then dismisses mFragment only if it is visible.
 */
package com.selralia.letsbonus.fragment;

import android.view.View;

class FragmentOfferAlertDialogCancelListener implements View.OnClickListener {
	
	final FragmentOfferAlertDialog dialog;
	
	FragmentOfferAlertDialogCancelListener(FragmentOfferAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.mActivity.doDialogOfferCancelClick();
		
		if (this.dialog.mFragment.isVisible()) {
			this.dialog.mFragment.dismiss();
		}
	}
	
}
