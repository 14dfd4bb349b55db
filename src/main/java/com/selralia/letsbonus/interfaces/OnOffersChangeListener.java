/*
 * Single no-argument callback signalling that the offers category has changed.
 */
package com.selralia.letsbonus.interfaces;

public interface OnOffersChangeListener {
	public void onChangeCategoryListener();
}
