package com.selralia.letsbonus.controller;

import java.util.HashMap;

/**
 * The shopping cart of the product being bought: sku id to units.
 */
public enum ControllerCart {

	INSTANCE;

	private final HashMap<String, Integer> cart = new HashMap<String, Integer>();

	public HashMap<String, Integer> getCart() {
		return cart;
	}

}
