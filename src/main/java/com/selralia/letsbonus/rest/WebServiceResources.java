/*
 * Holds the URL paths that callers append to the host chosen in RestClient.executeHttp. Most paths
 * begin with the platform segment, and many end with the shared service version segment.
 * Placeholders such as %1$s are positional String.format arguments.
 */
package com.selralia.letsbonus.rest;

public interface WebServiceResources {
	
	/**
	 * The first segment of most endpoint paths below.
	 */
	public static final String PLATAFORMA = "android";
	
	/**
	 * Changing this value moves every endpoint that appends it to a new path version.
	 */
	public static final String SERVICE_VERSION = "version/10";
	
	//Endpoints	
	public static final String CITIES 						= "/" + PLATAFORMA + "/cities/" + SERVICE_VERSION;
	/**
	 * Formatting with "7" gives "/android/cities/idCity/7/version/10".
	 */
	public static final String CITY 						= "/" + PLATAFORMA + "/cities/idCity/%1$s/" + SERVICE_VERSION;
	public static final String LOGIN 						= "/" + PLATAFORMA + "/users/" + SERVICE_VERSION;
	/**
	 * Fixes its own version 3 and ends in a slash, so it does not follow SERVICE_VERSION.
	 */
	public static final String REGISTER 					= "/" + PLATAFORMA + "/users/version/3/user/";
	public static final String OFFER_DETAIL 				= "/" + PLATAFORMA + "/offers/idCity/%1$s/idOffer/%2$s/" + SERVICE_VERSION;
	public static final String OFFERS_BY_TYOPOLOGY 			= "/" + PLATAFORMA + "/offers/idCity/%1$s/idTypology/%2$s/" + SERVICE_VERSION;
	/**
	 * The first placeholder is %1$d, so it needs an integer argument. (2, "1", "es") gives
	 * "/android/tickets/status/2/page/1/version/10/locale/es".
	 */
	public static final String TICKETS_STATUS 				= "/" + PLATAFORMA + "/tickets/status/%1$d/page/%2$s/" + SERVICE_VERSION + "/locale/%3$s";
	public static final String TICKET_DETAIL 				= "/" + PLATAFORMA + "/tickets/idTicket/%1$s/" + SERVICE_VERSION;	
	/**
	 * Has neither the platform segment nor the service version.
	 */
	public static final String TICKET_PDF	 				= "/pdf/ticket/idTicket/%1$s/%2$s";
	public static final String SEARCH_OFFERS				= "/" + PLATAFORMA + "/search/idCity/%1$s/searchWord/%2$s/" + SERVICE_VERSION;	
	public static final String TICKET_TRACK					= "/" + PLATAFORMA + "/ticketTrakingInfo/sale/%1$s/" + SERVICE_VERSION + "/locale/%2$s";
	public static final String RECOVER_PASSWORD				= "/" + PLATAFORMA + "/users/recoverPassword/%1$s/" + SERVICE_VERSION;
	public static final String POSTAL_GEOGRAPHIC_AREA		= "/" + PLATAFORMA + "/postal/isoCode/%1$s/" + SERVICE_VERSION;
	public static final String POSTAL_DELIVERY_ZONE 		= "/" + PLATAFORMA + "/postal/idOffer/%1$s/" + SERVICE_VERSION;
	public static final String POSTAL_DELIVERY_ZONE_DETAL	= "/" + PLATAFORMA + "/postal/idOffer/%1$s/idDeliveryZone/%2$s/" + SERVICE_VERSION;
	
	/**
	 * Takes the variation id first and the country id second.
	 */
	public static final String USER_CREDIT 	= "/" + PLATAFORMA + "/credit/idVariation/%1$s/idCountry/%2$s/" + SERVICE_VERSION;
	
	
	public static final String MOBILETEST_PAYMENT_URL = "/mobiletest/buy/";
	public static final String PAYMENT = "/payment/buy/";
	public static final String HANDSHAKE	= "/payment/handshake/";
	public static final String PROMOCOD	= "/payment/promocode/";
	/**
	 * A fragment rather than a full endpoint: it starts and ends with a slash, with latitude as
	 * %1$s and longitude as %2$s.
	 */
	public static final String PAR_DISTANCE = "/latitude/%1$s/longitude/%2$s/";

	// PAYPAL *****************************************
	public static final String PAYPAL_START_URL =  "/payments/mobile/paypal/initSale";

    public static final String PAYPAL_CANCEL_URL = "/payments/mobile/paypal/closed";

    public static final String CALLBACK_SALE_OK = "payments/mobile/paypal/saleOK";


    public static final String CALLBACK_SALE_KO = "payments/mobile/paypal/saleKO";

}
