/*
 * Callbacks for showing one offer's detail, given its city, url and display flags, or the grid.
 */
package com.selralia.letsbonus.interfaces;

public interface DelegateHome {

	void showOfferDetail(String idCity, String url, String title,
			boolean isPurchasable, boolean isSmallImage, boolean isMobile);
	void showGrid();

}
