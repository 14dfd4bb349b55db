/*
 * Subclass of ActivityNewCreditcard that only reports itself as multi-pane by making isMultiPane
 * return true.
 */
package com.selralia.letsbonus.activity.landscape;

import com.selralia.letsbonus.activity.ActivityNewCreditcard;

public class ActivityNewCreditcardLandscape extends ActivityNewCreditcard {

	@Override
	public boolean isMultiPane() {
		return true;
	}
}
