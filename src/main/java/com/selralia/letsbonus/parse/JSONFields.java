/*
 * Holds the exact JSON key strings that the parser classes pass to org.json lookups and to
 * JSONValueGetter. The keys are grouped into nested classes by the kind of server object they
 * describe, such as a city, a credit card or an attribute filter. Parsers name them as
 * JSONFields.GROUP.NAME, so changing a value changes the key that every referencing parser reads.
 * org.json matches keys case sensitively, so each value must match the server's spelling character
 * for character. Several groups reuse generic keys like "id" and "name", because each group is
 * read against its own JSON object.
 */
package com.selralia.letsbonus.parse;

/**
 * No instance is ever needed. Every field is a compile-time String constant, so code reads it
 * through the class name and the compiler inlines the value where it is used. Classes that use a
 * constant must be recompiled after its value changes.
 */
public class JSONFields {

    /**
     * Like every group here, this is a non-static inner class. Before Java 16 such a class may
     * declare static fields only when they are constant variables, so adding a static field with a
     * computed value would not compile on older language levels.
     */
    public class RESULT {

        public static final String ID_SALE = "idSale";
        public static final String PROMOCODE = "promoCode";
        public static final String STATUS = "status";
        public static final String AMOUNT = "amount";
        public static final String DATA = "data";
        public static final String DISCOUNT = "discount";
        public static final String IDPROMOCODE = "idPromoCode";
        public static final String MESSAGE = "message";
        /**
         * The constant is named RESULT, but its key is the plural "results", so code using it
         * reads whatever is stored under "results".
         */
        public static final String RESULT = "results";
    }

    public class GEOGRAPHIC_AREA {

        public static final String ID = "idGeographicArea";
        public static final String NAME = "name";
    }

    public class USER {

        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SURNAME = "surname";
        public static final String GENDER = "gender";
        public static final String BIRTH_DATE = "birthDate";
        public static final String MAIL = "mail";
        public static final String LOCALE = "locale";
        public static final String ID_CITY = "idCity";
        public static final String CREDIT_TO_USE = "creditToUse";
        public static final String CREDIT_CARDS = "creditCards";
    }

    public class CREDIT_CARD {

        public static final String ID = "creditCardId";
        public static final String PAN_MASKED = "panMasked";
        public static final String IS_DEFAULT = "isDefault";
    }

    /**
     * STATUS.STATUS and RESULT.STATUS hold the same "status" string, so either constant reads the
     * same entry; STATUS_MESAGE is used under that spelling.
     */
    public class STATUS {

        public static final String STATUS = "status";
        public static final String STATUS_CODE = "statusCode";
        public static final String ERROR = "error";
        public static final String STATUS_MESAGE = "statusMessage";
    }

    /**
     * Not all of these keys sit at the top level of a city object. buildCityObject reads CITY_LAT
     * and CITY_LONG inside the CITY_LOCATION object. It reaches the banner keys through misc, then
     * banner, then mobile or tablet, and each of those last two holds a portrait and a landscape
     * string.
     */
    public class CITY {

        /**
         * ID ("id") and CITY_ID ("idCity") are alternatives: buildCityObject takes the city id
         * from "idCity" when that key exists and falls back to "id" only otherwise.
         */
        public static final String ID = "id";
        public static final String CITY_NAME = "name";
        public static final String CITY_ID_COUNTRY = "idCountry";
        public static final String CITY_URL = "url";
        public static final String CITY_COUNTRY_CODE = "countryCode";
        /**
         * Read as an integer: a city is primary only when the value equals 1, so 0 or 2 both give
         * false.
         */
        public static final String CITY_IS_PRIMARY = "isPrimary";
        public static final String CITY_LOCATION = "location";
        public static final String CITY_LAT = "latitude";
        public static final String CITY_LONG = "longitude";
        /**
         * Same string as TYPOLOGY.TYPO_OFFER and OFFER.OFFERS_TYPO. On a city it names the array
         * that JSONParserModelTypology.parseTypologies receives.
         */
        public static final String CITY_TYPOLOGIES = "offerTypologies";
        public static final String CITY_ID = "idCity";
        public static final String CITY_MISC = "misc";
        /**
         * This key uses hyphens rather than camel case, and it is read from the misc object, not
         * from the city itself.
         */
        public static final String CITY_REVOCER_PASSWORD_URL = "recover-password-url";
        public static final String CITY_BANNER = "banner";
        /**
         * Read as an integer from the banner object before the mobile and tablet entries are
         * checked.
         */
        public static final String CITY_LIFETIME = "lifetime";
        public static final String CITY_MOBILE = "mobile";
        public static final String CITY_PORTRAIT = "portrait";
        public static final String CITY_LANDSCAPE = "landscape";
        public static final String CITY_TABLET = "tablet";

    }

    /**
     * ID and ID_DELIVERY_ZONE are two distinct keys, "id" and "idDeliveryZone"; choosing one reads
     * a different entry from the other.
     */
    public class DELIVERY_ZONE {

        public static final String ID = "id";
        public static final String ID_DELIVERY_ZONE = "idDeliveryZone";
        public static final String NAME = "name";
    }

    public class DELIVERY_ZONE_SEGMENT {

        public static final String PRICE = "price";
        public static final String QUANTITY_MAX = "quantityMax";
        public static final String QUANTITY_MIN = "quantityMin";
    }

    public class CREDIT_LINE {

        public static final String ID = "id";
        public static final String ID_TYPOLOGY_GROUP = "idTypologyGroup";
        public static final String NAME = "name";
        public static final String CREDIT_AVAILABLE = "creditAvailable";
        public static final String IS_UNRESTRICTED = "isUnrestricted";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";

    }

    /**
     * TYPO_OFFER repeats the "offerTypologies" string that CITY and OFFER also define, so all
     * three constants read the same key.
     */
    public class TYPOLOGY {

        public static final String TYPO_ID = "id";
        public static final String TYPO_NAME = "name";
        public static final String TYPO_URL = "url";
        public static final String TYPO_OFFER = "offerTypologies";
        public static final String TYPO_SOCIAL = "social";
        public static final String TYPO_CATEGORIES = "categories";
        public static final String TYPO_OFFERS = "offers";
        public static final String TYPO_DISPLAY_CERCA = "displayNearToMe";
        public static final String TYPO_DISPLAY_MAP = "displayMap";
    }

    /**
     * parseCategory reads CAT_ID, CAT_NAME and CAT_ICON from this group for each category object.
     */
    public class CATEGORIES {

        public static final String CAT_ID = "id";
        public static final String CAT_NAME = "name";
        public static final String CAT_DIST = "dist";
        public static final String CAT_ICON = "icon";
        public static final String CAT_ALL = "all";
        public static final String CAT_MENU = "categoryMenu";

    }

    public class OFFER {
        // IDs
        public static final String OFFERS = "offers";
        public static final String OFFERS_ID = "id";
        public static final String OFFERS_WEB_URL = "webUrl";

        // Listado
        public static final String OFFERS_IMAGE_URL = "imageUrl";
        /**
         * OFFERS_IMG_URL holds the same "imageUrl" string as OFFERS_IMAGE_URL, so the two
         * constants read the same entry.
         */
        public static final String OFFERS_IMG_URL = "imageUrl";
        public static final String OFFERS_TITLE = "title";
        public static final String OFFERS_SHORT_DESC = "shortDescription";
        public static final String OFFERS_FRONT_TITLE = "frontTitle";
        public static final String OFFERS_PRICE = "priceWithCurrency";
        public static final String OFFERS_REBATE = "rebateWithUnit";
        public static final String OFFERS_DISCOUNT = "discount";
        public static final String OFFERS_CITY_NAME = "cityName";
        public static final String OFFERS_IMAGES = "images";
        public static final String SERACH_DISTANCE = "distance";
        public static final String OFFERS_LONG = "longitude";
        public static final String OFFERS_LAT = "latitude";
        public static final String OFFERS_VALUE_CURRENCY = "valueWithCurrency";
        public static final String OFFERS_SAVINGS_CURRENCY = "savingsWithCurrency";
        public static final String OFFERS_LOC_DESC = "locationDescription";
        public static final String OFFERS_HIGHLIGHTS = "highlights";
        public static final String OFFERS_SHOP_NAME = "shopName";
        public static final String OFFERS_SHOP_DISPLAY_NAME = "shopDisplayName";
        public static final String OFFERS_LOCATION = "location";

        // Detalle
        public static final String OFFERS_DESCRIPTION = "description";
        public static final String OFFERS_PRODUCT_URL = "productUrl";
        public static final String OFFERS_SPEC_COND = "specialConditions";
        public static final String OFFERS_CHILD_CONDITIONS = "viaChildConditions";
        public static final String OFFERS_CONDITIONS = "viaConditions";
        public static final String OFFERS_INVOICE = "hasInvoiceCheckBox";
        public static final String OFFERS_TRAVELLERS = "travellerRequired";
        public static final String OFFERS_PVP_LB = "pvpLetsbonus";
        public static final String OFFERS_PHONE_NUMBER = "phoneNumber";
        public static final String OFFERS_START_EPOCH = "startEpoch";
        public static final String OFFERS_END_EPOCH = "endEpoch";
        public static final String OFFERS_SERVER_EPOCH = "serverEpoch";
        public static final String OFFERS_EXTERN_URL = "externalUrl";
        /**
         * OFFER_POSTAL and VARIATION.VARIATIONS_POSTAL both hold the all-lowercase
         * "postalinforequired". Because matching is case sensitive, writing it in camel case would
         * read a different, absent key.
         */
        public static final String OFFER_POSTAL = "postalinforequired";
        public static final String OFFERS_NO_INC_PRICE = "viaNoIncPrice";
        public static final String OFFERS_INC_PRICE = "viaIncPrice";
        public static final String OFFER_IDVARIATION = "idVariation";
        public static final String OFFER_FLOW = "flow";
        public static final String OFFER_SHIPPING_FEE = "shippingFee";
        public static final String OFFERS_TYPO = "offerTypologies";
        public static final String OFFERS_CITY_ID = "cityId";
        public static final String OFFERS_IMAGES_TYPE = "imagesType";
        public static final String OFFERS_CATEGORY = "category";
        public static final String OFFERS_SEARCH_HIGHLIGHTS = "searchHighlights";
        public static final String OFFERS_LABEL = "label";
        public static final String OFFERS_LABEL_TXT = "text";
        public static final String OFFERS_LABEL_TXT_COLOR = "txtcolor";
        public static final String OFFERS_LABEL_BG_COLOR = "bgcolor";
        public static final String OFFERS_IMAGE = "image";
        public static final String OFFERS_ICON = "icon";
        public static final String OFFERS_MAP_ZOOM = "mapZoom";
        public static final String OFFERS_ITEMS = "items";

        public static final String OFFERS_URL = "detailedOfferUrl";

    }

    public class VARIATION {

        public static final String VARIATIONS = "variations";
        public static final String VARIATIONS_ID = "id";
        public static final String VARIATIONS_NAME = "name";
        /**
         * The price, rebate, value and saving keys repeat the OFFER group's strings, so a
         * variation object is read with the same key names as an offer.
         */
        public static final String VARIATIONS_PRICE = "priceWithCurrency";
        public static final String VARIATIONS_POSTAL = "postalinforequired";
        public static final String VARIATIONS_REBATE = "rebateWithUnit";
        public static final String VARIATIONS_VALUE = "valueWithCurrency";
        public static final String VARIATIONS_SAVING = "savingsWithCurrency";
        public static final String VARIATIONS_CAN_USE_CREDIT = "canUseCredit";
        public static final String VARIATIONS_IS_MULTIPLE = "isMultiple";
        public static final String VARIATIONS_MAX_USER_STOCK = "maxUserStock";
        public static final String VARIATIONS_MIN_USER_STOCK = "minUserStock";

    }

    public class TICKET {

        public static final String TICKETS = "tickets";
        public static final String TICKET_ADDRESS = "address";
        public static final String TICKET_CONSUMER_CODE = "consumerCode";
        public static final String TICKET_DESCRIPTION = "description";
        public static final String TICKET_DETAILED_URL = "detailedTicketUrl";
        public static final String TICKET_EXPIRATION = "expirationEpoch";
        public static final String TICKET_EXTERNAL_CODE = "externalCode";
        public static final String TICKET_ID = "id";
        public static final String TICKET_INSTRUCTIONS = "instructions";
        public static final String TICKET_LAT = "latitude";
        public static final String TICKET_LOCATION = "location";
        public static final String TICKET_LOCATOR_CODE = "locatorCode";
        public static final String TICKET_LON = "longitude";
        public static final String TICKET_MAP_ZOOM = "googleMapZoom";
        public static final String TICKET_NAME = "name";
        public static final String TICKET_PAGES = "pages";
        public static final String TICKET_PDF = "ticketPDF";
        public static final String TICKET_PHONE_NUMBER = "phoneNumber";
        public static final String TICKET_PICTURE = "pictureUrl";
        public static final String TICKET_PICTURE_LIST = "pictureUrlList";
        public static final String TICKET_PICTURE_THUMB = "pictureUrlThumb";
        public static final String TICKET_PRICE = "priceWithCurrency";
        public static final String TICKET_PURCHASE = "purchaseEpoch";
        public static final String TICKET_QR = "qrCodeUrl";
        public static final String TICKET_QUANTITY = "quantity";
        public static final String TICKET_SERVER = "serverEpoch";
        public static final String TICKET_SHORT_DESC = "shortDescription";
        /**
         * TICKET_STATUS ("TicketStatus") and TICKET_STATUS_FIELD ("status") are different keys.
         * TICKET_STATUS and TICKET_TYPOS start with a capital letter, unlike the other ticket
         * keys, and must keep it to match.
         */
        public static final String TICKET_STATUS = "TicketStatus";
        public static final String TICKET_STATUS_FIELD = "status";
        public static final String TICKET_TITLE = "title";
        public static final String TICKET_TYPOS = "TicketTypologies";
        public static final String TICKET_SALEID = "saleId";
        public static final String TICKET_TRACKING_INFO = "trackingInfo";
        public static final String TICKET_URL = "url";

    }

    /**
     * CATEGORY and CATEGORIES are separate groups with different id keys: "categoryId" here and
     * "id" in CATEGORIES, which is the group parseCategory reads.
     */
    public class CATEGORY {

        public static final String CATEGORY = "categories";
        public static final String CATEGORY_ID = "categoryId";
        public static final String CATEGORY_NAME = "categoryName";
        public static final String OFFERS_CATEGORY = "category";
        public static final String OFFERS_SHOP_NAME = "shopName";

        public static final String IS_PRIMARY = "isPrimary";
    }

    public class SKUS {

        public static final String SKUS_ID = "id";
        public static final String SKUS_ATTRIBUTE = "attributes";
        /**
         * SKUS_MAX_USER_STOCK and SKUS_MIN_USER_STOCK repeat the VARIATION stock strings, so both
         * groups read the same key names.
         */
        public static final String SKUS_MAX_USER_STOCK = "maxUserStock";
        public static final String SKUS_MIN_USER_STOCK = "minUserStock";
        public static final String SKUS_ORIGINAL_PRICE = "originalPrice";
        public static final String SKUS_PRICE = "price";
        public static final String SKUS_STOCK = "stock";
        public static final String SKUS_IS_MULTIPLE = "isMultiple";
        public static final String SKUS_DISCOUNT = "discount";
    }

    public class ITEMS {

        public static final String ITEM_NAME = "name";
        public static final String ITEM_ATTRIBUTES = "attributes";
        public static final String ITEM_IMAGES = "images";
        public static final String ITEM_IMAGE = "imageUrl";
        public static final String ITEM_SKUS = "skus";
        public static final String ITEM_ORIGINAL_PRICE = "originalPrice";
        public static final String ITEM_PRICE = "price";
        public static final String ITEM_DISCOUNT = "discount";
    }

    /**
     * parseAtriubute reads ATTRIBUTE_LABEL and ATTRIBUTE_VALUE from each filter object. The value
     * entry is itself an object whose keys and values become a string map.
     */
    public class ATTRIBUTES {

        public static final String ATTRIBUTE_LABEL = "label";
        public static final String ATTRIBUTE_VALUE = "value";
        public static final String ATTRIBUTE_COLOR = "color";
        public static final String ATTRIBUTE_MODEL = "modelo";
        public static final String ATTRIBUTE_SIZE = "talla";
    }

    /**
     * These top-level keys sit outside any group. ID_SALE repeats RESULT.ID_SALE's "idSale", so
     * either constant reads the same entry.
     */
    public static final String BODY = "body";
    public static final String RESPONSE = "response";
    public static final String ID_SALE = "idSale";
    public static final String URL_PAYPAL = "paypalUrl";
}
