/*
 * Gathers string and int constants used as keys and identifiers: the shared-preferences file name
 * and the keys stored in it, menu and home item types, menu entry ids, list row type numbers,
 * postal delivery modes and the extras of an activity result. No field holds state; classes only
 * read them. Because the string values themselves are what get stored or compared, changing a
 * value (rather than a field name) makes earlier saved preferences or matching extras unreachable.
 */
package es.landeto.letsbonus.utils;

public class Codes {

    //SP
    public static final String SHARED_PREFERENCES_NAME = "com.letsbonus.letsbonus.SHARED_PREFERENCES";
    public static final String SP_CITY_ID = "com.letsbonus.letsbonus.SP_CITY_ID";
    public static final String SP_CITY_NAME = "com.letsbonus.letsbonus.SP_CITY_NAME";
    public static final String SP_CITY_COUNTRY = "com.letsbonus.letsbonus.SP_CITY_COUNTRY";
    public static final String SP_CITY_LAT = "com.letsbonus.letsbonus.SP_CITY_LAT";
    public static final String SP_CITY_LNG = "com.letsbonus.letsbonus.SP_CITY_LNG";
    public static final String SP_CITIES = "com.letsbonus.letsbonus.SP_CITIES";
    public static final String SP_ADDRESS = "com.letsbonus.letsbonus.SP_ADDRESS";
    public static final String SP_USER_CREDENTIALS = "com.letsbonus.letsbonus.SP_USER_CREDENTIALS";
    public static final String SP_USER_CREDITS= "com.letsbonus.letsbonus.SP_USER_CREDITS";
    public static final String SP_USER_PROFILE_DATA = "com.letsbonus.letsbonus.SP_USER_PROFILE_DATA";
    /**
     * The stored key text ends in SP_TICKETS_MESSAGES rather than matching the field name; values
     * saved earlier are found only under that text, so changing it loses them.
     */
    public static final String SP_TICKETS_VALUE= "com.letsbonus.letsbonus.SP_TICKETS_MESSAGES";
    public static final String SP_TICKETS_MESSAGES_IDS= "com.letsbonus.letsbonus.SP_TICKETS_MESSAGES_IDS";
    public static final String SP_MESSAGES_VALUE = "com.letsbonus.letsbonus.SP_MESSAGES_VALUE";
    public static final String SP_PREFERENCE_PUSH_ENABLE = "com.letsbonus.letsbonus.SP_PREFERENCE_PUSH_ENABLE";
    public static final String SP_IS_FIRST_TIME_LOGIN_VALUE = "com.letsbonus.letsbonus.SP_IS_FIRST_TIME_LOGIN_VALUE";
    public static final String SP_IS_FIRST_TIME_VALUE = "com.letsbonus.letsbonus.SP_IS_FIRST_TIME_VALUE";
    public static final String SP_MELVAREL_MESSAGE_ID = "com.letsbonus.letsbonus.SP_MELVAREL_MESSAGE_ID";

    public final static String MENU_TYPE_HEADER = "com.letsbonus.letsbonus.HEADER";
    public final static String MENU_TYPE_HOME = "com.letsbonus.letsbonus.HOME";
    public final static String MENU_TYPE_MENU = "com.letsbonus.letsbonus.MENU";
    public final static String MENU_TYPE_VERTICAL = "com.letsbonus.letsbonus.VERTICAL";
 	//Home
    public final static String FRAGMENT_DATA_PHOTO_VIEW_PAGER_PHOTO_LIST = "com.letsbonus.letsbonus.FRAGMENT_DATA_PHOTO_VIEW_PAGER_PHOTO_LIST";
    public final static String CATEGORY_BY_DEEPLINK = "com.letsbonus.letsbonus.CATEGORY_BY_DEEPLINK";

    // Menu
    public final static String MENU_ID_DEFAULT = "com.letsbonus.letsbonus.home";
    public final static String MENU_ID_HOME = "com.letsbonus.letsbonus.home";
    public final static String MENU_ID_PROFILE = "com.letsbonus.letsbonus.profile";
    public final static String MENU_ID_MESSAGES = "com.letsbonus.letsbonus.messages";
    public final static String MENU_ID_TICKETS = "com.letsbonus.letsbonus.tickets";
    public final static String MENU_ID_SETTINGS = "com.letsbonus.letsbonus.settings";
    public final static String MENU_ID_HELP = "com.letsbonus.letsbonus.help";

    /**
     * Row type numbers run 0 to 4 with no gaps; they are plain ints, so each must stay distinct
     * from the others in this set.
     */
    public final static int MENU_ROW_TYPE_HEADER = 0;
    public final static int MENU_ROW_TYPE_ITEM_BROWNLIGHT_BOLD = 1;
    public final static int MENU_ROW_TYPE_ITEM_BROWNLIGHT_LIGHT = 2;
    public final static int MENU_ROW_TYPE_ITEM_BROWN_BOLD = 3;
    public final static int MENU_ROW_TYPE_ITEM_STANDARD = 4;

    /**
     * Home types reuse 0 to 3, overlapping the menu row numbers, so a value from one set cannot be
     * told apart from the other by number alone.
     */
    public final static int HOME_TYPE_HEADER = 0;
    public final static int HOME_TYPE_VERTICAL_TITLE = 1;
    public final static int HOME_TYPE_VERTICAL_DEAL = 2;
    public final static int HOME_TYPE_VERTICAL_MORE = 3;

    /**
     * Short codes with no package prefix, unlike most strings here; matching against them is by
     * exact text.
     */
    public final static String DEAL_POSTAL_INFO_REQUIRED_SEND_BY_GEOGRAPHICAREA = "SEND_BY_GEOGRAPHICAREA";
    public final static String DEAL_POSTAL_INFO_REQUIRED_SEND_BY_POSTAL = "SEND_BY_POSTAL";

    public final static String ACTIVITY_RESULT_DATA_USER_CITY_NAME = "com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_NAME";
    public final static String ACTIVITY_RESULT_DATA_USER_CITY_ID = "com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID";
}
