package com.selralia.letsbonus.rest;

/**
 * Class to categorize and add additional functionality to the logical
 * response status.
 * 
 */
public abstract class LogicalHttpStatus {

	public static final String LB_OK = "ok";
	public static final String LB_PURCHASE_FAILED = "210";

	/**
	 * The comparison ignores case, so "OK" is valid too. A null s throws.
	 */
	public static boolean isValid(final String s) {
		return s.equalsIgnoreCase(LB_OK);
	}
}
