/*
 * Builds screen-view and tab events for the app's screens and sends them to the Google Tag Manager
 * data layer. init loads the container and hands the resulting holder to ContainerHolderSingleton.
 * Each track method starts from a map holding "event" and a "screenName" built from the device
 * country. It then passes that map through helpers that add user, page, deal, purchase and
 * ecommerce keys, all read from the session's GTM cache at call time. Many track methods then fill
 * placeholders in the screen name, always ending by turning NOTSET text into NOTSET_URL. The map
 * is pushed only when the build type is not "debug", and it is logged in every build.
 */
package es.landeto.letsbonus.analitycs;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import es.landeto.letsbonus.BuildConfig;
import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMDeal;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPage;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPurchase;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMUser;
import es.landeto.letsbonus.modelApiOld.data.ProductSkus;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Has only static members, so no instance is created. Tracking state lives in the TagManager
 * singleton and the session cache, not in this class.
 */
public class GoogleTagManagerController {

	/**
	 * Log tag passed to every BMLog call in this class.
	 */
	public final static String TAG = "GTM Class";
	/**
	 * Container id that init asks Tag Manager to load.
	 */
	private static final String LETSBONUS_GMT_CONTAINER_ID = "GTM-XXXXXX";
	/**
	 * Raw resource holding the bundled default container, given to Tag Manager together with the
	 * container id.
	 */
	private static final int LETSBONUS_GMT_CONTAINER_RESOURCE_ID = R.raw.gtm_pq767d;

	/**
	 * Returns at once. The loaded container arrives later through the callback registered below,
	 * which waits at most two seconds.
	 */
	public static void init(final Context c) {

		final TagManager tagManager = TagManager.getInstance(c);

		// Modify the log level of the logger to print out not only warning
		// and error messages, but also verbose, debug, info messages.
		tagManager.setVerboseLoggingEnabled(true);

		// Prefers a saved or network container over the bundled resource. The pending result is
		// delivered only to the callback set on the next statement.
		final PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(LETSBONUS_GMT_CONTAINER_ID,
				LETSBONUS_GMT_CONTAINER_RESOURCE_ID);

		// The onResult method will be called as soon as one of the following
		// happens:
		//    1. a saved container is loaded
		//    2. if there is no saved container, a network container is loaded
		//    3. the 2-second timeout occurs
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				// The holder is stored before the status check, so ContainerHolderSingleton
				// receives it even when loading failed.
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();
				// On failure only an error is logged. Nothing is retried here.
				if (!containerHolder.getStatus().isSuccess()) {
					BMLog.e(TAG, "Failure loading container");
					return;
				}
				// The success message also goes through BMLog.e, together with the loaded
				// container id.
				BMLog.e(TAG, "Container loaded " + container.getContainerId());
			}
		}, 2, TimeUnit.SECONDS);
	}

	/**
	 * Looks up the TagManager singleton on every call and returns its data layer. Every track
	 * method pushes through here.
	 */
	public static DataLayer getDataLayer(Context c) {
		return TagManager.getInstance(c).getDataLayer();
	}	
	
	/**
	 * Builds the unfilled screen name as country code, then GTM.GENERAL.BASE_URL, then the screen
	 * constant. A null or empty country becomes NOTSET_URL. Unlike getPageMap, this check does not
	 * trim, so a code of "  " is kept as it is. For example, country "es" and constant C give "es"
	 * + BASE_URL + C.
	 */
	private static String formBaseScreenName(Context context, String vtNameConstant) {
		
		String country = UtilsLocation.getDefaultCountryCode(context);
		if (country == null || country.equalsIgnoreCase("")) {
			country = GTM.GENERAL.NOTSET_URL;
		}
		country = country + GTM.GENERAL.BASE_URL;
		
		return country + vtNameConstant;
	}
	
	/**
	 * Starts an "openScreen" event map holding only event and screenName. The user, page, deal,
	 * purchase and ecommerce helpers then add keys to this same map.
	 */
	private static Map<String, Object> getInitialOpenScreenWithNameMap(Context context, String vtNameConstant) {
		
		String name = formBaseScreenName(context, vtNameConstant);
		
		Map<String, Object> map = DataLayer.mapOf( 
				"event", "openScreen",
                "screenName", name);

		return map;
	}
	
	/**
	 * Same as getInitialOpenScreenWithNameMap, but with event "tab". trackEventTabDeal and
	 * trackEventPushEnable start from it.
	 */
	private static Map<String, Object> getInitialTabWithNameMap(Context context, String vtNameConstant) {
			
		String name = formBaseScreenName(context, vtNameConstant);
		
		Map<String, Object> map = DataLayer.mapOf( 
				"event", "tab",
                "screenName", name);
	
		return map;
	}
	
	/**
	 * Adds six user keys to map and returns that same map. Values come from the cached user
	 * response. When there is no response or no body, all six are NOTSET.
	 */
	private static Map<String, Object> getUserMap(Context context, Map<String, Object> map) {
		
		UserResponseApiOld userResponse = LetsbonusApp.Session.getCache().getUser(context);
		if (userResponse != null && userResponse.getBody() != null) {

			User user = userResponse.getBody();
			
			String gender = GTM.GENERAL.NOTSET;
			// Gender "H", in any case, gives "male". Any other non-blank value gives "female".
			// Null or blank after trim, such as " ", gives NOTSET.
			if (user.getGender() != null && user.getGender().trim().length() > 0) {
				if (user.getGender().equalsIgnoreCase("H")) {
					gender = "male";
				} else {
					gender = "female";
				}
			}
			
			// A blank birth date also falls back to NOTSET rather than being sent empty.
			String birthDate = GTM.GENERAL.NOTSET;
			if (user.getBirthDate() != null && user.getBirthDate().trim().length() > 0) {
				birthDate = user.getBirthDate();
			}
			
			// The id is stored exactly as User.getId returns it, with no conversion to text.
			map.put("user", user.getId());
			map.put("userGender", gender);
			map.put("userBirthDate", birthDate);
			
			// These three keys come from the separate GTM user cache. A logged-in user without a
			// cached GTMUser therefore still gets NOTSET for userType, userCreateDate and
			// userLastBuy.
			GTMUser gtmUser = LetsbonusApp.Session.getCache().getGtmCache().getGtmUser();
			if (gtmUser != null) {
				map.put("userType", gtmUser.getUserType());
				map.put("userCreateDate", gtmUser.getUserCreateDate());
				map.put("userLastBuy", gtmUser.getUserLastBuy());
			} else {
				map.put("userType", GTM.GENERAL.NOTSET);
				map.put("userCreateDate", GTM.GENERAL.NOTSET);
				map.put("userLastBuy", GTM.GENERAL.NOTSET);
			}
		} else {
			map.put("user", GTM.GENERAL.NOTSET);
			map.put("userGender", GTM.GENERAL.NOTSET);
			map.put("userBirthDate", GTM.GENERAL.NOTSET);
			map.put("userType", GTM.GENERAL.NOTSET);
			map.put("userCreateDate", GTM.GENERAL.NOTSET);
			map.put("userLastBuy", GTM.GENERAL.NOTSET);
		}
		
		return map;
	}
	
	/**
	 * Adds pageCountry, a fixed pageVersion of "mobile", and six keys from the cached GTMPage.
	 * Each of the six is NOTSET when no page is cached. Returns the same map.
	 */
	private static Map<String, Object> getPageMap(Context context, Map<String, Object> map) {				
		
		String pageCountry = UtilsLocation.getDefaultCountryCode(context);
		// The code is trimmed before the check, so "  " counts as missing here.
		if (pageCountry == null || pageCountry.trim().length() == 0) {
			pageCountry = GTM.GENERAL.NOTSET;
		}
		map.put("pageCountry", pageCountry);
		map.put("pageVersion", "mobile");
		
		GTMPage gtmPage = LetsbonusApp.Session.getCache().getGtmCache().getGtmPage();
		if (gtmPage != null) {
			map.put("pageCity", gtmPage.getPageCity());
			map.put("pageSection", gtmPage.getPageSection());
			map.put("pageCategory", gtmPage.getPageCategory());
			map.put("pageSubcategory", gtmPage.getPageSubcategory());
			map.put("pageType", gtmPage.getPageType());
			map.put("pageCode", gtmPage.getPageCode());
		} else {
			map.put("pageCity", GTM.GENERAL.NOTSET);
			map.put("pageSection", GTM.GENERAL.NOTSET);
			map.put("pageCategory", GTM.GENERAL.NOTSET);
			map.put("pageSubcategory", GTM.GENERAL.NOTSET);
			map.put("pageType", GTM.GENERAL.NOTSET);
			map.put("pageCode", GTM.GENERAL.NOTSET);
		}
		
		return map;
	}
	
	/**
	 * Adds deal keys from the cached GTMDeal, or NOTSET for each when none is cached. It also
	 * writes pageCity, pageType and pageSection. Every caller here runs it after getPageMap, so
	 * the deal's values replace the page's for those three keys, and the later CITY substitution
	 * uses the deal's city.
	 */
	private static Map<String, Object> getDealMap(Context context, Map<String, Object> map) {
		
		GTMDeal gtmDeal = LetsbonusApp.Session.getCache().getGtmCache().getGtmDeal();
		if (gtmDeal != null) {
			// Tags in the container read these values by exact key text, so renaming a key here
			// changes what the container receives.
			map.put("pageCity", gtmDeal.getPageCity());
			map.put("pageType", gtmDeal.getPageType());
			map.put("pageSection", gtmDeal.getPageSection());
			map.put("dealMerchantName", gtmDeal.getDealMerchantName());
			map.put("dealProductType", gtmDeal.getDealProductType());
			map.put("dealEndTransactionType", gtmDeal.getDealEndTransactionType());
			map.put("dealCategory", gtmDeal.getDealCategory());
			map.put("dealSubcategory", gtmDeal.getDealSubcategory());
			map.put("dealConcept", gtmDeal.getDealConcept());
			map.put("dealLabel", gtmDeal.getDealLabel());
			map.put("dealSku", gtmDeal.getDealSku());
			map.put("dealShippingFeeType", gtmDeal.getDealShippingFeeType());
			map.put("dealBrand", gtmDeal.getDealBrand());
			map.put("dealStartDate", gtmDeal.getDealStartDate());
			map.put("dealEndDate", gtmDeal.getDealEndDate());
			map.put("dealCouponExpirryDate", gtmDeal.getDealCouponExpirryDate());
			map.put("dealPrice", gtmDeal.getDealPrice());
			map.put("dealDiscount", gtmDeal.getDealDiscount());
		} else {
			map.put("pageCity", GTM.GENERAL.NOTSET);
			map.put("pageType", GTM.GENERAL.NOTSET);
			map.put("pageSection", GTM.GENERAL.NOTSET);
			map.put("dealMerchantName", GTM.GENERAL.NOTSET);
			map.put("dealProductType", GTM.GENERAL.NOTSET);
			map.put("dealEndTransactionType", GTM.GENERAL.NOTSET);
			map.put("dealCategory", GTM.GENERAL.NOTSET);
			map.put("dealSubcategory", GTM.GENERAL.NOTSET);
			map.put("dealConcept", GTM.GENERAL.NOTSET);
			map.put("dealLabel", GTM.GENERAL.NOTSET);
			map.put("dealSku", GTM.GENERAL.NOTSET);
			map.put("dealShippingFeeType", GTM.GENERAL.NOTSET);
			map.put("dealBrand", GTM.GENERAL.NOTSET);
			map.put("dealStartDate", GTM.GENERAL.NOTSET);
			map.put("dealEndDate", GTM.GENERAL.NOTSET);
			map.put("dealCouponExpirryDate", GTM.GENERAL.NOTSET);
			map.put("dealPrice", GTM.GENERAL.NOTSET);
			map.put("dealDiscount", GTM.GENERAL.NOTSET);
		}
		
		return map;
	}
	
	/**
	 * Adds four purchase keys from the cached GTMPurchase, each NOTSET when no purchase is cached.
	 * Returns the same map.
	 */
	private static Map<String, Object> getPurchaseMap(Context context, Map<String, Object> map) {
		
		GTMPurchase gtmPurchase = LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase();
		if (gtmPurchase != null) {
			map.put("purchaseIsCredit", gtmPurchase.getPurchaseIsCredit());
			map.put("purchaseIsPromoCode", gtmPurchase.getPurchaseIsPromoCode());
			map.put("purchaseTransaction", gtmPurchase.getPurchaseTransaction());
			map.put("purchaseTransactionMethod", gtmPurchase.getPurchaseTransactionMethod());
		} else {
			map.put("purchaseIsCredit", GTM.GENERAL.NOTSET);
			map.put("purchaseIsPromoCode", GTM.GENERAL.NOTSET);
			map.put("purchaseTransaction", GTM.GENERAL.NOTSET);
			map.put("purchaseTransactionMethod", GTM.GENERAL.NOTSET);
		}
		
		return map;
	}
	
	/**
	 * Adds one "ecommerce" entry describing a completed purchase, nested as
	 * ecommerce.purchase.actionField and ecommerce.purchase.products, with currency "EUR". Unlike
	 * the other helpers it has no NOTSET fallback. It reads the cached GTMPurchase and that
	 * purchase's deal directly, so both must be present when it is called.
	 */
	public static Map<String, Object> getECommerceMap(Context context, Map<String, Object> map) {
		
		GTMPurchase gtmPurchase = LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase();
		ArrayList<Map<String, String>> productsList = new ArrayList<Map<String, String>>();
		
		// Flow "skuproduct", in any case, lists one product per cart entry. Any other flow lists
		// the single chosen variation.
		if (gtmPurchase.getPurchase().getDeal().getFlow().equalsIgnoreCase("skuproduct")) {
			
			// The cart maps a sku id to its quantity. For example, {"A"=2, "B"=1} yields two
			// products with quantities "2" and "1", in the map's iteration order.
			for (Map.Entry<String, Integer> entry : gtmPurchase.getPurchase().getSkusCart().entrySet()) {
				
				ProductSkus productSkus = gtmPurchase.getPurchase().getDeal().getProductSkusWithId(entry.getKey());
				
				// Cart ids with no matching ProductSkus on the deal are skipped, so the list can
				// be shorter than the cart, or even empty.
				if (productSkus != null) {
					HashMap<String, String> itemMap = new HashMap<String, String>();
					// The name comes from the product item that owns the sku, while id and price
					// come from the sku itself.
					itemMap.put("name", gtmPurchase.getPurchase().getDeal().getProductItemWithSkusId(entry.getKey()).getName());
					itemMap.put("id", productSkus.getId());
					itemMap.put("category", gtmPurchase.getPurchase().getDeal().getCategory()); 
					itemMap.put("price", productSkus.getPrice());
					itemMap.put("quantity", "" + String.valueOf(entry.getValue()));
					productsList.add(itemMap);
				}
			}
			
		} else {
			// Other flows send one product. Its price is the variation's unit price and its
			// quantity is the purchase's variation quantity, both turned into text by
			// concatenating with "".
			HashMap<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("name", gtmPurchase.getPurchase().getVariation().getName());
			itemMap.put("id", gtmPurchase.getPurchase().getVariation().getId());
			itemMap.put("category", gtmPurchase.getPurchase().getDeal().getCategory());
			itemMap.put("price", "" + gtmPurchase.getPurchase().getVariation().getUnitaryPriceClean());
			itemMap.put("quantity", "" + gtmPurchase.getPurchase().getVariationQuantity());
			productsList.add(itemMap);
		}
		
		// Order-level data holds the purchase id, the total price as revenue, a fixed affiliation
		// and a tax of "0.0". Shipping uses the required shipment price when it is present and
		// "0.0" otherwise.
		HashMap<String, Object> actionField = new HashMap<String, Object>(); 
		actionField.put("id", gtmPurchase.getPurchaseId()); 
		actionField.put("revenue", String.valueOf(gtmPurchase.getPurchase().getPriceTotal())); 
		actionField.put("affiliation", "LetsBonus Mobile: Android"); 
		actionField.put("tax", "0.0"); 
		actionField.put("shipping", gtmPurchase.getPurchase().getShipmentRequiredPrice() != null ? gtmPurchase.getPurchase().getShipmentRequiredPrice() : "0.0");
	
		HashMap<String, Object> purchase = new HashMap<String, Object>(); 
		purchase.put("actionField", actionField); 
		purchase.put("products", productsList);

		HashMap<String, Object> ecommerce = new HashMap<String, Object>(); 
		ecommerce.put("currencyCode", "EUR");
		ecommerce.put("purchase", purchase); 
		
		// Only the "ecommerce" key is added. Keys already in map are left unchanged.
		map.put("ecommerce", ecommerce); 
		
		return map;
	}
	
	/**
	 * Renders map for the log as one "key"="value" line per entry, with each line indented by a
	 * tab. Keys are sorted by the TreeSet, and null values print as null. For example,
	 * {screenName=x, event=openScreen} prints the event line before the screenName line, between
	 * "{" and "}" lines. Values use toString, so nested maps such as ecommerce appear in their
	 * default form.
	 */
	private static String printMap(Map<String, Object> map) {
		
		String returned = "{\n";
		SortedSet<Object> keys = new TreeSet<Object>(map.keySet());
		for (Object key : keys) { 
		    Object value = map.get(key);
		    returned += "\t\"" + key.toString() + "\"=\"" + (value == null ? "null" : value.toString()) + "\"\n";
		}
		returned += "}\n";
				
		return returned;
	}
	
	/**
	 * Logs at info level with the "OpenScreen:" prefix for every tracked event, tab events
	 * included.
	 */
	private static void logOpenScreen(Map<String, Object> map) {
		
		BMLog.i(TAG, "OpenScreen: " + printMap(map));
	}
	
	// DATALAYER EVENTS
	
	// GTM_INICIO

	public static void trackOpenScreenInit(Context c) {
		
		// Start screen sends only event, screenName and the user keys. It adds no page fields and
		// replaces no placeholders.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.INICIO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// The push is skipped when the build type is "debug", compared case-insensitively. The log
		// call below still runs, so debug builds show events without sending them. Every track
		// method repeats this guard.
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_REGISTRO

	public static void trackOpenScreenRegister(Context c) {
		
		// Registration form sends user and page keys, and the screen name stays as built.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VE_FORM_REGISTRO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);		
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_LOGIN

	public static void trackOpenScreenLogin(Context c) {
		
		// Login form sends the same fields as the registration form.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VE_FORM_LOGIN);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);		
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_SELECCION_CIUDAD

	public static void trackOpenScreenSelectCity(Context c) {
		
		// City selection sends user keys only, like the start screen.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.SELECCIONA_CIUDAD);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_INICIO_VERTICAL

	public static void trackOpenScreenVerticalHome(Context c) {
		
		// Placeholders are filled only after the page keys exist, because CITY is taken from the
		// map's pageCity.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_HOME);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		String screenName = (String) initialMap.get("screenName");
		// With no cached page, pageCity is NOTSET, so the name then contains NOTSET, which the
		// next line turns into NOTSET_URL. The NOTSET replacement must therefore stay last.
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_VERTICAL

	public static void trackOpenScreenVerticalWithoutFilter(Context c) {
		
		// Unfiltered vertical list fills CITY and SECTION before the NOTSET step.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_VERTICAL);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Read again from the cache because the SECTION value, the page's typologies alias, is not
		// among the keys getPageMap adds.
		GTMPage gtmPage = LetsbonusApp.Session.getCache().getGtmCache().getGtmPage();

		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		// With no cached page or no alias, NOTSET_URL is inserted directly.
		screenName = screenName.replace(GTM.URL_PARAMS.SECTION, gtmPage != null && gtmPage.getPageTypologiesAlias() != null ? gtmPage.getPageTypologiesAlias() : GTM.GENERAL.NOTSET_URL);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	public static void trackOpenScreenVerticalWithFilter(Context c) {
		
		// Filtered vertical list fills CATEGORY from pageCategory and has no SECTION step.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_VERTICAL_FILTRO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		String screenName = (String) initialMap.get("screenName");
		// The order is CATEGORY, then CITY, then NOTSET. Each String.replace acts on every
		// occurrence of its placeholder.
		screenName = screenName.replace(GTM.URL_PARAMS.CATEGORY, (String) initialMap.get("pageCategory"));
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_VERTICAL_MAPA

	public static void trackOpenScreenVerticalMapWithoutFilter(Context c) {
		
		// Map view of the unfiltered vertical list uses the same substitutions as
		// trackOpenScreenVerticalWithoutFilter.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_VERTICAL_MAPA);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		GTMPage gtmPage = LetsbonusApp.Session.getCache().getGtmCache().getGtmPage();
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.SECTION, gtmPage != null && gtmPage.getPageTypologiesAlias() != null ? gtmPage.getPageTypologiesAlias() : GTM.GENERAL.NOTSET_URL);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	public static void trackOpenScreenVerticalMapWithFilter(Context c) {
		
		// Map view with a filter uses the same substitutions as trackOpenScreenVerticalWithFilter.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_VERTICAL_MAPA_FILTRO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CATEGORY, (String) initialMap.get("pageCategory"));
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_VERTICAL_REVIEWS

	public static void trackOpenScreenDealreviews(Context c) {
		
		// Reviews screen sends only event and screenName. No user, page or deal keys are added.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_REVIEWS);
		
		GTMDeal gtmDeal = LetsbonusApp.Session.getCache().getGtmCache().getGtmDeal();
		// Without a cached deal, the DEAL_ID placeholder gets NOTSET_URL.
		String dealId = GTM.GENERAL.NOTSET_URL;
		if (gtmDeal != null) {
			dealId = gtmDeal.getDealId(); 
		}		
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.DEAL_ID, dealId);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_OFERTA_DETALLE

	public static void trackOpenScreenDeal(Context c) {
		
		// Deal detail adds user, page, then deal keys in that order, so the deal's pageCity is the
		// one used for CITY below.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_OFERTA);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		// Slug and id are read here because getDealMap adds neither to the map. Both stay
		// NOTSET_URL when no deal is cached.
		GTMDeal gtmDeal = LetsbonusApp.Session.getCache().getGtmCache().getGtmDeal();
		String dealName = GTM.GENERAL.NOTSET_URL;
		String dealId = GTM.GENERAL.NOTSET_URL;
		if (gtmDeal != null) {
			dealName = gtmDeal.getDealSlug(); 
			dealId = gtmDeal.getDealId(); 
		}		
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.DEAL_NAME, dealName);
		screenName = screenName.replace(GTM.URL_PARAMS.DEAL_ID, dealId);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_OFERTA_TAB

	public static void trackEventTabDeal(Context c) {
		
		// Deal tab event uses the same fields and substitutions as trackOpenScreenDeal, but with
		// event "tab" and the tab screen constant.
		Map<String, Object> initialMap = getInitialTabWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_OFERTA_TAB);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		GTMDeal gtmDeal = LetsbonusApp.Session.getCache().getGtmCache().getGtmDeal();
		String dealName = GTM.GENERAL.NOTSET_URL;
		String dealId = GTM.GENERAL.NOTSET_URL;
		if (gtmDeal != null) {
			dealName = gtmDeal.getDealSlug(); 
			dealId = gtmDeal.getDealId(); 
		}		
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.DEAL_NAME, dealName);
		screenName = screenName.replace(GTM.URL_PARAMS.DEAL_ID, dealId);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_OFERTA_OPCIONES

	public static void trackOpenScreenDealOptions(Context c) {
		
		// Deal options also adds purchase keys. Its screen name fills CITY and DEAL_ID but not
		// DEAL_NAME.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.VISUALIZACION_OFERTA_OPCIONES);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		// Purchase fields
		initialMap = getPurchaseMap(c, initialMap);
		
		// The cached deal is read again for its id, which is not among the map's keys.
		GTMDeal gtmDeal = LetsbonusApp.Session.getCache().getGtmCache().getGtmDeal();
		String dealId = GTM.GENERAL.NOTSET_URL;
		if (gtmDeal != null) {
			dealId = gtmDeal.getDealId(); 
		}		
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.DEAL_ID, dealId);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_COMPRA_TUCOMPRA

	public static void trackOpenScreenYourPurchase(Context c) {
		
		// Purchase step fills PURCHASE_ID with NOTSET_URL rather than a real id.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PASO_COMPRA_TU_COMPRA);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		// Purchase fields
		initialMap = getPurchaseMap(c, initialMap);
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.PURCHASE_ID, GTM.GENERAL.NOTSET_URL);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_COMPRA_ENVIO

	public static void trackOpenScreenShippingAddress(Context c) {
		
		// Shipping step uses the same fields and substitutions as trackOpenScreenYourPurchase.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PASO_COMPRA_ENVIO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		// Purchase fields
		initialMap = getPurchaseMap(c, initialMap);
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.PURCHASE_ID, GTM.GENERAL.NOTSET_URL);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_COMPRA_FINAL

	public static void trackOpenScreenConfirmnPurchase(Context c) {
		
		// Final confirmation step matches the two previous purchase steps, again putting
		// NOTSET_URL in PURCHASE_ID.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PASO_COMPRA_FINAL);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		// Purchase fields
		initialMap = getPurchaseMap(c, initialMap);
		
		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.URL_PARAMS.PURCHASE_ID, GTM.GENERAL.NOTSET_URL);
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_COMPRA_FIN

	public static void trackOpenScreenFinishPurchase(Context c) {
		
		// Finished purchase is the only event that adds the ecommerce block and the only one that
		// fills PURCHASE_ID with a real id. A GTMPurchase with its purchase must be cached before
		// it is called.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PASO_COMPRA_FIN);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// Deal fields
		initialMap = getDealMap(c, initialMap);
		
		// Purchase fields
		initialMap = getPurchaseMap(c, initialMap);
		
		// ECommerce fields
		initialMap = getECommerceMap(c, initialMap);
		
		GTMPurchase gtmPurchase = LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase();

		String screenName = (String) initialMap.get("screenName");
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		// Uses the same cached purchase id that was sent as ecommerce.purchase.actionField.id.
		screenName = screenName.replace(GTM.URL_PARAMS.PURCHASE_ID, gtmPurchase.getPurchaseId());
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_BUSQUEDA

	public static void trackOpenScreenSearch(Context c, String query) {
		
		// Search results sends user and page keys, and puts the query into the screen name.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.RESULTADOS_DE_BUSQUEDA);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		// The query is URL-encoded as UTF-8 before insertion, so "pizza bar" becomes "pizza+bar"
		// and "café" becomes "caf%C3%A9". If the encoding were unsupported, the raw query would be
		// used.
		try {
			query = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		String screenName = (String) initialMap.get("screenName");
		// BUSQUEDA is filled first, so the query text is already in place when the CITY and NOTSET
		// replacements run over the whole name.
		screenName = screenName.replace(GTM.URL_PARAMS.BUSQUEDA, query);
		screenName = screenName.replace(GTM.URL_PARAMS.CITY, (String) initialMap.get("pageCity"));
		screenName = screenName.replace(GTM.GENERAL.NOTSET, GTM.GENERAL.NOTSET_URL);

		initialMap.put("screenName", screenName);
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_PERFIL

	public static void trackOpenScreenUserProfile(Context c) {
		
		// Profile screen sends user and page keys and replaces no placeholders.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PERFIL_USUARIO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_MISVALES

	public static void trackOpenScreenMyPlans(Context c) {
		
		// Purchases list in the profile sends the same fields as the profile screen.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PERFIL_MIS_COMPRAS);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}

	// GTM_MISVALES_USADOS

	public static void trackOpenScreenMyUsedPlans(Context c) {
		
		// Used purchases list sends the same user and page fields.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PERFIL_MIS_COMPRAS_USADAS);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_MISMENSAJES

	public static void trackOpenScreenMyMessages(Context c) {
		
		// Messages screen sends the same user and page fields.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.PERFIL_MIS_MENSAJES);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_ACTIVAR_NOTIFICACIONES

	public static void trackEventPushEnable(Context c) {
		
		// Push preference change is sent as a "tab" event, not as openScreen, with user and page
		// keys.
		Map<String, Object> initialMap = getInitialTabWithNameMap(c, GTM.SCREEN_NAME.PREFERENCE_CHANGE);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_TERMINOS_CONDICIONES

	public static void trackOpenScreenTermsOfUse(Context c) {
		
		// Terms of use sends user and page keys only.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.TERMINOS_USO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
	
	// GTM_CONTACTO

	public static void trackOpenScreenContact(Context c) {
		
		// Contact screen sends user and page keys only, and is pushed and logged like the others.
		Map<String, Object> initialMap = getInitialOpenScreenWithNameMap(c, GTM.SCREEN_NAME.CONTACTO);
		
		// User fields
		initialMap = getUserMap(c, initialMap);
		
		// Page fields
		initialMap = getPageMap(c, initialMap);	
		
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
			getDataLayer(c).push(initialMap);
		}
		logOpenScreen(initialMap);
	}
}
