/*
 * Two no-argument callbacks that ask the listener to hide or show a back-to-top button.
 */
package com.selralia.letsbonus.interfaces;

public interface OnTypologyScrollListener {
	
	public void hideBackToTopButton();
	public void showBackToTopButton();
	
}
