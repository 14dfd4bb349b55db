/*
 * Classifies status codes, held as strings, by their leading digit or by exact value.
 */
package com.selralia.letsbonus.rest;

/**
 * Class to categorize and add additional functionality to the response status.
 * 
 */
public abstract class HttpStatus {

	public static final String CREATED = "201";
	public static final String OK = "200";
	public static final String RECORD_NOT_FOUND = "420";

	public static final String OK_PREFIX = "2";
	public static final String FATAL_ERROR_PREFIX = "5";
	public static final String ERROR_PREFIX = "4";

	/**
	 * Null gives false, and any code starting with 2, such as "204", passes.
	 */
	public static boolean isValid(final String s) {
		return s != null && s.startsWith(OK_PREFIX);
	}

	public static boolean isRecordNotFound(final String s) {
		return RECORD_NOT_FOUND.equals(s);
	}

	/**
	 * Any code starting with 4 or 5 matches, so "420" counts both here and in isRecordNotFound;
	 * null gives false.
	 */
	public static boolean isServiceError(final String s) {
		return s != null
				&& (s.startsWith(ERROR_PREFIX) || s
						.startsWith(FATAL_ERROR_PREFIX));
	}
}
