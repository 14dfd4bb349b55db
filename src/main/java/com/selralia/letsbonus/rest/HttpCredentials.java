package com.selralia.letsbonus.rest;

/**
 * Class containing the credential information to do a http request.
 * 
 */
public class HttpCredentials {
	
	/**
	 * These static final String values are inlined into the classes that use them. After changing
	 * one, rebuild every class that reads it.
	 */
	public static final String CERTIFICATE_PASS = "YOUR_CERTIFICATE_PASSWORD";

	public static final String PRE_HOST_USER = "YOUR_PRE_HOST_USER";
	public static final String PRE_HOST_PSSWD = "YOUR_PRE_HOST_PASSWORD";

	public static final String API_ACCESS_KEY = "YOUR_API_ACCESS_KEY";
	 public static final String API_ACCESS_TOKEN = "YOUR_API_ACCESS_TOKEN";

	public static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

	/**
	 * Names of the http headers used in the requests
	 */
	 public class HEADERS {
		/**
		 * Name of the header that carries the authentication value.
		 */
		public static final String AUTHENTICATION = "Authentication";
	}
}
