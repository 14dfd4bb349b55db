/*
 * Subclass of ActivitySkus whose isMultiPane override always returns true.
 */
package com.selralia.letsbonus.activity.landscape;

import com.selralia.letsbonus.activity.ActivitySkus;

public class ActivitySkusLandscape extends ActivitySkus {

	@Override
	public boolean isMultiPane() {
		return true;
	}
}
