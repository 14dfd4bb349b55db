/*
 * Reports the payment-method screen as multi-pane and points the new-credit-card step at
 * ActivityNewCreditcardLandscape instead of its parent's default.
 */
package com.selralia.letsbonus.activity.landscape;

import android.content.Intent;

import com.selralia.letsbonus.activity.ActivityPaymentMethod;

public class ActivityPaymentMethodLandscape extends ActivityPaymentMethod {

	@Override
	public boolean isMultiPane() {
		return true;
	}

	@Override
	protected Intent getNewCreditCardIntent() {
		return new Intent(this, ActivityNewCreditcardLandscape.class);
	}
}
