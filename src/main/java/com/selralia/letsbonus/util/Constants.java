/*
 * Holds the string keys and fixed values the app shares between screens, storage and requests.
 * They are grouped by use in nested classes: extras, preference keys, map settings, ticket codes,
 * form field keys and postal address keys. All members are compile-time constants, so they are
 * read as Constants.GROUP.NAME without any instance. For example, ServiceUser reads COUNTRY_ID,
 * USER_MAIL and USER_PASSWD_MD5 from ObscuredSharedPreferences with CHECK.EMPTY_STRING as the
 * default.
 */
package com.selralia.letsbonus.util;

public class Constants {

    /**
     * Code that writes and code that reads these entries match on the string values, not on the
     * field names.
     */
    public class EXTRAS {
        public static final String	OFFERS_						   = "offers";

        public static final String	FILTER_SEARCH				   = "filterSearch";

        public static final String	CURRENT_TYPOLOGY			   = "currentTypology";

        public static final String	TYPOLOGY_ID					   = "typologyId";

        public static final String	PRODUCT_LIST_POSTION		   = "productListPosition";

        public static final String	IS_SEARCH					   = "isSearch";

        public static final String	IS_NEWSLETTER				   = "isSearch";

        public static final String	PAGER_VERTICAL_SCROLL_Y		   = "pagerVerticalScrollY";

        public static final String	PAGER_SELECTED_ITEM			   = "pagerSelectedItem";

        public static final String	MUST_RESET					   = "mustReset";

        // Map
        public static final String	MAP_RESTORE					   = "mapRestore";

        public static final String	MAP_LATITUDE				   = "mapLatitude";

        public static final String	MAP_LONGITUDE				   = "mapLongitude";

        public static final String	MAP_ZOOM					   = "mapZoom";

        public static final String	SELECTED_CATEGORY			   = "selectedCategory";

        public static final String	SELECTED_SUB_CATEGORY		   = "selectedSubCategory";

        public static final String	SELECTED_MODEL_CATEGORY		   = "selectedModelCategory";

        public static final String	ICON_URL					   = "iconURL";

        public static final String	RESOURCE_HTML_ID			   = "resourceHtmlId";

        // Date
        public static final String	DATE_DAY					   = "dateDay";

        public static final String	DATE_MONTH					   = "dateMonth";

        public static final String	DATE_YEAR					   = "dateYear";

        public static final String	SHOW_DAY					   = "showDay";

        // Items Quantity
        public static final String	ITEMS_QUANTITY				   = "itemQuantity";

        public static final String	PAN_MASKED					   = "panMasked";

        public static final String	CVV							   = "cvv";

        public static final String	OFFER_ID					   = "offerId";

        /**
         * This value is in snake case ("is_skus"), unlike its camel case neighbours.
         */
        public static final String	IS_SKUS						   = "is_skus";

        public static final String	CART_ITEMS					   = "cartItems";
        public static final String SHIPMENT_DATA = "shipmentData";
    }

    /**
     * Keys into the stored preferences, read and written through ObscuredSharedPreferences by
     * ServiceUser and LocaleChangedReceiver. Changing a value means anything already stored under
     * the old key is no longer found.
     */
    public class PREFERENCES {
        public static final String	USER_ID							= "userId";

        public static final String	USER_LOGGED						= "userLogged";

        public static final String	CITY_ID							= "cityId";

        public static final String	RECEIVE_NOTIFICATIONS			= "receiveNotifications";

        public static final String	USER_MAIL						= "userMail";

        public static final String	USER_NAME						= "userName";

        /**
         * Holds the MD5 value that retrieveUserCredit puts after the mail in its Authentication
         * header.
         */
        public static final String	USER_PASSWD_MD5					= "userPasswdMD5";

        public static final String	AUTOMATIC_GEOLOCATION			= "automaticGeolocation";

        public static final String	BANNER_URL_KEY					= "banner_key";

        public static final String	BANNER_LIFETIME					= "banner_lifetime";

        public static final String	BANNER_TIMESTAMP				= "banner_timestamp";

        public static final String	LAST_DOWNLOAD					= "lastDownload";

        public static final String	NL_ID_OFFER						= "nlIdOffer";

        public static final String	NL_MIXED_PAR					= "nlMidedPar";

        public static final String	DEAL_FLOW						= "deal";

        public static final String	TRAVEL_FLOW						= "travel";

        public static final String	SKU_FLOW						= "skuproduct";

        /**
         * The country id that retrieveUserCredit reads and inserts into the credit request path.
         */
        public static final String	COUNTRY_ID						= "countryId";

        public static final String	COUNTRY_ISO_CODE				= "countryIsoCode";

        /**
         * LocaleChangedReceiver sets this to true when it receives a locale change.
         */
        public static final String	LOCALE_CHANGED					= "localeChanged";

        public static final String	LETSBONUS_HOST					= "letsBonusHost";

        public static final String	LAST_VERSION_NOTIFIED			= "lastVersionNotified";

        public static final String	LAST_UPDATE_NOTIFICATION		= "lastUpdateNotification";

        public static final String	NOT_NOTIFY_UPDATE				= "notNotifyUpdate";

        public static final String	FIRST_LAUNCH					= "firstLaunch";
    }

    public class CHECK {
        /**
         * Default returned by the preference reads in retrieveUserCredit when a key is absent.
         */
        public static final String	EMPTY_STRING		= "";
    }

    public class REGISTER {
        public static final String	MALE				= "H";

        public static final String	FEMALE				= "M";
    }

    public class MAP {
        /**
         * 10 * 1000 = 10000 milliseconds. LBLocationListener posts its timeout with this delay, so
         * a listener reports a timeout ten seconds after it is created unless a fix arrives first.
         */
        public static final long	LOCATION_LISTENER_TIMEOUT	= 10 * 1000;

        /**
         * The minimum zoom MapUtils enforces when centering: a camera below 15 is zoomed in to 15,
         * and one at or above 15 keeps its zoom.
         */
        public static final float	ZOOM_APP					= 15f;
    }

    public class TICKET {
        /**
         * Status and action codes share the value 1 (TICKET_STATUS_NORMAL and TICKET_ACTION_VER),
         * so a code only has meaning together with which of the two kinds it is.
         */
        public static final int		TICKET_STATUS_EXPIRED	= -1;

        public static final int		TICKET_STATUS_NORMAL	= 1;

        public static final int		TICKET_STATUS_CONSUMED	= 3;

        public static final int		TICKET_ACTION_VER		= 1;

        public static final int		TICKET_ACTION_REENVIAR	= 2;
    }

    /**
     * Traveller keys are lower camel case, while MODELPURCHASE mostly uses capitalised keys, e.g.
     * "mail" versus "Email", so the two sets are not interchangeable.
     */
    public class TRAVELLER {
        public static final String	KEY_NAME			= "name";

        public static final String	KEY_SURNAME			= "surname";

        public static final String	KEY_DNI				= "dni";

        public static final String	KEY_PHONE_NUMBER	= "phoneNumber";

        public static final String	KEY_EMAIL			= "mail";

        public static final String	KEY_GENDER			= "gender";
    }

    public class MODELPURCHASE {
        public static final String	KEY_SOCIAL_REASON	= "SocialReason";

        public static final String	KEY_CIF				= "Cif";

        public static final String	KEY_NAME			= "Name";

        public static final String	KEY_SURNAME			= "Surname";

        public static final String	KEY_ADDRESS			= "Address";

        public static final String	KEY_NUMBER			= "Number";

        public static final String	KEY_DOOR			= "Door";

        public static final String	KEY_FLOOR			= "Floor";

        public static final String	KEY_POPULATION		= "Population";

        public static final String	KEY_PROVINCE		= "Province";

        public static final String	KEY_CPSHIPMENT		= "CPShipment";

        public static final String	KEY_PHONE_NUMBER	= "PhoneNumber";

        public static final String	KEY_EMAIL			= "Email";

        public static final String	KEY_DNI				= "Dni";

        public static final String	KEY_GENDER			= "Gender";

        /**
         * The last three MODELPURCHASE keys switch to lower camel case ("idClient", "idVariation",
         * "quantity"), so each exact string matters.
         */
        public static final String	KEY_ID_CLIENT		= "idClient";

        public static final String	KEY_VARIATION_ID	= "idVariation";

        public static final String	KEY_PRODUCTS_NUMBER	= "quantity";

        public static final String	KEY_DELIVERY_ZONE	= "DeliveryZone";
    }

    /**
     * Some of these strings, such as "idCity" and "gender", also appear in other groups, so the
     * group decides what a key belongs to.
     */
    public class PARSE {
        public static final String	USERNAME		= "username";

        public static final String	PURCHASE_NUM	= "numberOfPurchases";

        public static final String	LAST_PURCHASE	= "lastPurchase";

        public static final String	COUNTRY_CODE	= "countryCode";

        public static final String	ID_CITY			= "idCity";

        public static final String	GENDER			= "gender";

        public static final String	AGE				= "age";
    }

    /**
     * Every key here puts a "postal" prefix ahead of the field name; POSTAL_CODE, for example, is
     * "postalpostalCode".
     */
    public class POSTAL_PREFERENCES {
        public static final String	NAME				= "postalname";

        public static final String	SURNAME				= "postalsurname";

        public static final String	EXTRA_ADDRESS_1		= "postalextraAddress1";

        public static final String	EXTRA_ADDRESS_2		= "postalextraAddress2";

        public static final String	EXTRA_ADDRESS_3		= "postalextraAddress3";

        public static final String	TOWN				= "postaltown";

        public static final String	ADDRESS				= "postaladdress";

        public static final String	PROVINCE			= "postalprovince";

        public static final String	COMMENTS			= "postalcomments";

        public static final String	POSTAL_CODE			= "postalpostalCode";

        public static final String	PHONE_NUMBER		= "postalphoneNumber";

        public static final String	ID_GEOGRAPHIC_AREA	= "postalidGeographicArea";
    }

}
