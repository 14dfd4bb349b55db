/*
 * Subclass of ActivityShipment that changes only isMultiPane, which always returns true.
 */
package com.selralia.letsbonus.activity.landscape;

import com.selralia.letsbonus.activity.ActivityShipment;

public class ActivityShipmentLandscape extends ActivityShipment {
	@Override
	public boolean isMultiPane() {
		return true;
	}
}
