/*
 * Single no-argument callback for a click on a back-to-top control.
 */
package com.selralia.letsbonus.interfaces;

public interface OnBackToTopClickListener {

	public void onCLickBackToTop();	
}
