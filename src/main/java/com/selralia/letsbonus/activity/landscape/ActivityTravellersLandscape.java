/*
 * Subclass of ActivityTravellers that changes only isMultiPane, which always returns true.
 */
package com.selralia.letsbonus.activity.landscape;

import com.selralia.letsbonus.activity.ActivityTravellers;

public class ActivityTravellersLandscape extends ActivityTravellers {

	@Override
	public boolean isMultiPane() {
		return true;
	}
}
