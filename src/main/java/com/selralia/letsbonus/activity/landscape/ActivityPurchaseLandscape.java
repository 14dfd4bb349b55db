/*
 * Reports the purchase screen as multi-pane and overrides its five intent factories, for shipping,
 * optional billing, travellers, payment method and finishing the purchase. Each step started
 * through these methods therefore opens the matching landscape subclass in this package.
 */
package com.selralia.letsbonus.activity.landscape;

import android.content.Intent;

import com.selralia.letsbonus.activity.ActivityPurchase;

public class ActivityPurchaseLandscape extends ActivityPurchase {

	@Override
	public boolean isMultiPane() {
		return true;
	}

	@Override
	protected Intent getActivityShippingIntent() {
		return new Intent(this, ActivityShipmentLandscape.class);
	}

	@Override
	protected Intent getActivityOptionalBillingIntent() {
		return new Intent(this, ActivityOpcionalBillingLandscape.class);
	}

	@Override
	protected Intent getActivityTravellersIntent() {
		return new Intent(this, ActivityTravellersLandscape.class);
	}

	@Override
	protected Intent getActivityPaymentIntent() {
		return new Intent(this, ActivityPaymentMethodLandscape.class);
	}

	@Override
	protected Intent getActivityFinishPurchaseIntent() {
		return new Intent(this, ActivityFinishPurchaseLandscape.class);
	}
}
