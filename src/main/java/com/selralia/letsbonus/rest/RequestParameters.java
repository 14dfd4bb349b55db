/*
 * Builds the list of name-value pairs sent with a web service request and renders it as a query
 * string. Nested classes group the parameter names each service expects, while TICKET holds
 * integer ticket status values instead. Callers add pairs one at a time or replace the whole list
 * with setParameters, then read it back through getAsList or getAsUrlParameters.
 */
package com.selralia.letsbonus.rest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters to do a http request.
 * 
 * This class contains the list of key-value to do the request to the
 * web services
 * 
 * 
 */
public class RequestParameters {

	/**
	 * Same key text as PAYMENT.API_ACCESS_KEY and PAYMENT.API_ACCESS_TOKEN, so renaming a
	 * credential key means changing both groups.
	 */
	public class HANDSHAKE {
		public static final String API_ACCESS_KEY = "apiAccessKey";
		public static final String API_ACCESS_TOKEN = "apiAccessToken";
	}

	/**
	 * Class containing the constants related to the credit service
	 * 
	 */
	public class CREDIT {
		/**
		 * Same text as PAYMENT.VARIATION_ITEM.
		 */
		public static final String VARIATION_ITEM = "variationItem";
	}

	/**
	 * Class containing the constants related to the payment service
	 * 
	 */
	public class PAYMENT {

		public static final String API_ACCESS_KEY = "apiAccessKey";
		public static final String API_ACCESS_TOKEN = "apiAccessToken";
		public static final String API_SIGNATURE = "apiSignature";
				
		public static final String SALE_TRACKING = "saleTracking";
		public static final String SALE_TRACKING_MEDIUM = "medium";
		public static final String SALE_TRACKING_SOURCE = "source";

		public static final String QUANTITY = "quantity";
		public static final String VARIATION_ITEM = "variationItem";
		public static final String ID_VARIATION = "idVariation";
		public static final String ID_CLIENT = "idClient";
		public static final String CREDIT_LINE = "idCreditLine";
		public static final String MIXED_PARAM = "mixedParams";
		public static final String EMAIL = "email";
		public static final String NAME = "name";
		public static final String ID_CITY = "idCity";

		public static final String CC_ID = "creditCardId";
		public static final String CC_NAME = "creditCardName";
		public static final String CC_NUMBER = "creditCardNumber";
		public static final String CC_EXPIRY_YEAR = "creditCardExpiryYear";
		public static final String CC_EXPIRY_MONTH = "creditCardExpiryMonth";
		public static final String CC_VV = "creditCardVV";
		
		public static final String NONCE = "nonce";

		public static final String PROMO_CODE = "idPromoCode";

	}
	
	/**
	 * Keys for the promo code service; SOURCE and ID_CLIENT share their text with
	 * PAYMENT.SALE_TRACKING_SOURCE and PAYMENT.ID_CLIENT.
	 */
	public class PROMOCOD {

		public static final String ID_PROD = 	"idProduct";
		public static final String CODE = 		"promoCode";
		public static final String SOURCE = 	"source";
		public static final String ID_CLIENT = 	"idClient";
		public static final String COUNTRY = "isoCountry";
		
		public static final String TOTAL = "total";

	}

	/**
	 * Keys for user registration; apart from password, their text matches the field names
	 * JSONParserModelUser reads, such as name, surname, idCity and mail.
	 */
	public class REGISTER_USER {

		public static final String NAME = "name";
		public static final String SURNAME = "surname";
		public static final String PASSWORD = "password";
		public static final String BIRTH_DATE = "birthDate";
		public static final String GENDER = "gender";
		public static final String MAIL = "mail";
		public static final String ID_CITY = "idCity";
	}
	
	/**
	 * Several names here match REGISTER_USER and POSTAL keys, for example name, surname and
	 * phoneNumber.
	 */
	public class TRAVELLERS {

		public static final String TRAVELLERS =		"travellers";
		public static final String NAME = 			"name";
		public static final String SURNAME = 		"surname";
		public static final String DNI = 			"dni";
		public static final String MAIL =		 	"mail";
		public static final String PHONE_NUMBER = 	"phoneNumber";
		public static final String GENDER =		 	"gender";
	}
	
	/**
	 * Class containing the constants related to the Paypal cancellation
	 * service
	 * 
	 */
	public class CANCELPAYPAL {
		public static final String ID_CLIENT = "idClient";
		public static final String ID_SALE = "idSale";
	}

	/**
	 * Integer status values, unlike the String keys elsewhere; add takes Strings, so a value must
	 * be converted before it is sent.
	 */
	public class TICKET {
		public static final int TICKET_STATUS_ALL_DOWNLOADED = -1;
		public static final int TICKET_STATUS_AVAILABLE = 1;
		public static final int TICKET_STATUS_CONSUMED = 3;
	}
	
	public class INVOICE {
		public static final String INVOICE_TYPE = "invoiceType";
		public static final String NAME = "name";
		public static final String TAX_ID = "taxId";
		public static final String REGION = "region";
		public static final String CITY = "city";
		public static final String ADDRESS = "address";
		public static final String POSTAL_CODE = "postalCode";
		public static final String ADDRESS_FLOOR = "addressFloor";
		public static final String ADDRESS_DOOR = "addressDoor";
		public static final String ADDRESS_NUM = "addressNum";
	}
	
	public class POSTAL {
		
		public static final String NAME = "name";		
		public static final String SURNAME = "surname";
		public static final String POSTAL = "postal";
		public static final String ID_GEOGRAPHIC_AREA = "idGeographicArea";
		public static final String PHONE_NUMBER = "phoneNumber";
		
		public static final String TOWN = "town";
		public static final String PROVINCE = "province";
		public static final String POSTAL_CODE = "postalCode";
		public static final String ADDRESS = "address";
		
		public static final String EXTRA_ADDRESS_1 = "extraAddress1";
		public static final String EXTRA_ADDRESS_2 = "extraAddress2";
		public static final String EXTRA_ADDRESS_3 = "extraAddress3";
		public static final String COMMENTS = "comments";
		
	}

	/**
	 * Pairs are kept in insertion order, duplicates included, and getAsUrlParameters emits each
	 * one.
	 */
	private List<BasicNameValuePair> mParameters;

	public RequestParameters() {
		mParameters = new ArrayList<BasicNameValuePair>();
	}

	public void add(final String name, final String value) {
		mParameters.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Returns the list itself, not a copy, so changes made by the caller alter this object's
	 * parameters.
	 */
	protected List<BasicNameValuePair> getAsList() {
		return mParameters;
	}

	/**
	 * Appends each name and value as given after a leading ?, with & after every pair. Adding
	 * quantity=2 then idCity=5 gives "?quantity=2&idCity=5&", and an empty list gives "?".
	 */
	public String getAsUrlParameters() {

		String paramsAsString = "?";
		for (NameValuePair pair : mParameters) {

			paramsAsString += pair.getName() + "=";
			paramsAsString += pair.getValue() + "&";
		}

		return paramsAsString;
	}

	/**
	 * Replaces the list reference, so later add calls write into the caller's list. A null list
	 * makes add and getAsUrlParameters throw NullPointerException.
	 */
	public void setParameters(final List<BasicNameValuePair> params) {
		this.mParameters = params;
	}

	@Override
	public String toString() {
		return "RequestParameters [mParameters=" + mParameters + "]";
	}
	

}
