/*
 * Subclass of ActivityOpcionalBilling whose only change is an isMultiPane that always returns
 * true.
 */
package com.selralia.letsbonus.activity.landscape;

import com.selralia.letsbonus.activity.ActivityOpcionalBilling;

public class ActivityOpcionalBillingLandscape extends ActivityOpcionalBilling {
	@Override
	public boolean isMultiPane() {
		return true;
	}
}
