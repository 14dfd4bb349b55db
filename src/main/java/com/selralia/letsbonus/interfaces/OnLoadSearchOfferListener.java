/*
 * Single no-argument callback signalling that a search offer download has finished.
 */
package com.selralia.letsbonus.interfaces;

public interface OnLoadSearchOfferListener {

	public void downloadFinished();

}
