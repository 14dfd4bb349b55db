/*
 * Declares the navigation callbacks for toggling the menu drawer and switching among the app's
 * screens.
 */
package com.selralia.letsbonus.interfaces;

public interface DelegateActionBar {

	void toggleMenuDrawer(boolean isOpen);
	void showRegister();
	void showUser(boolean closeMenu, boolean isLogged, String message);
	void showDeals();
	void showOffers();
	void showTickets();
	void showSearch(String city);
	void showCitySelection();
	void showMap();
	
}
