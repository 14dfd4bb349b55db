/*
 * Sets up the app at startup and keeps a process-wide cache of user and deal data. onCreate
 * initialises Melvarel before the superclass, then Crashlytics, Stetho, the Facebook SDK, Tag
 * Manager and AppsFlyer, then sends the stored user (if any) to AppsFlyer and Melvarel and
 * refreshes an expired Facebook token. The nested Session singleton pairs each cached object with
 * a preference key: getters return the in-memory field and, when it is null, parse JSON from that
 * key; setters serialise with Gson into the key and update the field. Environment holds the int
 * codes that getInstance assigns to the static environment field.
 */
package es.landeto.letsbonus.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.google.gson.Gson;

import es.landeto.letsbonus.analitycs.AppboyController;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.GoogleAnalyticsApplication;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMCache;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.CityTypologies;
import es.landeto.letsbonus.modelApiOld.data.DealListMap;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CreditResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.utils.UtilsJson;
import es.landeto.letsbonus.utils.UtilsPreferences;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class LetsbonusApp extends GoogleAnalyticsApplication {

    /**
     * Only getInstance assigns this field.
     */
    private static LetsbonusApp instance;
    private String TAG = LetsbonusApp.class.getSimpleName();


    @Override
    public void onCreate() {
        // Called before super.onCreate(), so Melvarel is initialised ahead of anything the
        // GoogleAnalyticsApplication superclass sets up.
        MelvarelController.init(this);
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Stetho.initializeWithDefaults(this);

        // Library to manage Facebook integration + Access token tracker
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Each token change reported by the tracker is written back as the current Facebook access
        // token.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                AccessToken.setCurrentAccessToken(currentAccessToken);
            }
        };

        AppEventsLogger.activateApp(this);

        if (!"release".equalsIgnoreCase("release")) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        }
        GoogleTagManagerController.init(this);

        // The Appboy install tracking id is the AppsFlyer id here, and the same id is paired with
        // the user's mail below.
        AppsFlyerController.setAppsFlyer(this, AppboyController.getInstallTrackingId(this));
        // Logged in means getUser returns non-null; on a cold start that reads and parses the
        // stored profile JSON from preferences, which also restores the GTM user.
        if (Session.getCache().isUserLoggedIn(this)) {
            if (Session.getCache().getUser(this) != null) {
                User user = Session.getCache().getUser(this).getBody();
                AppsFlyerController.setUserId(AppboyController.getInstallTrackingId(this), user.getMail());
                MelvarelController.updateUserData(LetsbonusApp.this, user);
            }
        } else {
            // With nobody logged in Melvarel receives null user data.
            MelvarelController.updateUserData(LetsbonusApp.this, null);
        }

        // Runs last, after FacebookSdk.sdkInitialize, because it reads the current access token.
        updateFacebookToken();
    }

    /**
     * Refreshes only when a token exists, its string is non-empty and it has expired; success
     * stores the new token, failure sets the current token to null so later reads see no Facebook
     * session, and both outcomes show a toast.
     */
    private void updateFacebookToken() {
        // Update Facebook token if expired
        if (AccessToken.getCurrentAccessToken() != null &&
            !TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()) &&
            AccessToken.getCurrentAccessToken().isExpired()) {
            Log.d(TAG, "Updating Token Facebook");

            Toast.makeText(this, "Updating Token Facebook", Toast.LENGTH_LONG).show();

            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    Log.d(TAG, "Update Token Facebook - OK");

                    Toast.makeText(LetsbonusApp.this, "Update Token Facebook - OK", Toast.LENGTH_LONG).show();

                    AccessToken.setCurrentAccessToken(accessToken);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException e) {
                    Toast.makeText(LetsbonusApp.this, "Update Token Facebook - FAIL-" + e.toString(), Toast.LENGTH_LONG).show();

                    Log.e(TAG, "Update Token Facebook - FAIL-" + e.toString());
                    AccessToken.setCurrentAccessToken(null);
                }
            });
        }
    }

    /**
     * Static int defaulting to 0, which equals Environment.DEVELOP, until getInstance runs for the
     * first time.
     */
    private static int environment;

    /**
     * Synchronized lazy creation; the build-type string is matched against "debug", "release" and
     * "QA" to pick the code, so "release" takes the second branch and sets PRODUCTION (2).
     */
    public static synchronized LetsbonusApp getInstance() {
        if (instance == null) {
            instance = new LetsbonusApp();
            if ("release".equalsIgnoreCase("debug")) {
                environment = Environment.DEVELOP;
            } else if ("release".equalsIgnoreCase("release")) {
                environment = Environment.PRODUCTION;
            } else if ("release".equalsIgnoreCase("QA")) {
                environment = Environment.QA;
            }
        }
        return instance;
    }

    /**
     * Process-wide cache backed by preferences; because every getter falls back to the stored
     * JSON, dropping the in-memory instance loses nothing that was saved.
     */
    public static class Session {

        /**
         * Reset by clearCache; the next getCache builds an empty Session whose getters reload from
         * preferences on demand.
         */
        private static Session cacheSingleInstance;

        /**
         * A null field means not loaded yet or cleared; the matching getter then tries its
         * preference key.
         */
        private UserCredentials userCredentials = null;
        private UserResponseApiOld userResponseApiOld = null;
        private CreditResponseApiOld creditResponseApiOld = null;
        private CitiesResponseApiOId citiesResponseApiOId = null;
        private CityTypologies cityTypologies = null;
        private DealListMap dealListMap = null;
        /**
         * Held only in memory, never written to preferences.
         */
        private GTMCache gtmCache = null;

        private Session() {
        }

        public static synchronized Session getCache() {
            if (cacheSingleInstance == null) {
                cacheSingleInstance = new Session();
            }
            return cacheSingleInstance;
        }

        /**
         * Drops only in-memory state, including the GTM cache, and is not synchronized with
         * getCache.
         */
        public static void clearCache() {
            cacheSingleInstance = null;
        }

        /**
         * Clears the stored values and the dealListMap and cityTypologies held in memory.
         */
        public void clearDealsList(Context c){
            UtilsPreferences.setStringInPreferences(c, null, "com.letsbonus.letsbonus.SP_DEAL_LIST_MAP_DATA");
            UtilsPreferences.setStringInPreferences(c, null, "com.letsbonus.letsbonus.SP_CITY_TYPO_DATA");
            // Nulling the fields makes the next getDealListMap and getCityTypologies go back to
            // preferences.
            dealListMap = null;
            cityTypologies = null;
        }

        // Obtains a map with all the deals obtained with all the diferents filter applied
        public DealListMap getDealListMap(Context c) {
            // Unlike getCityTypologies this never returns null: with no stored data it creates an
            // empty DealListMap for callers to fill, and saveDealListMap later persists that same
            // instance. The stored string must be non-null because equalsIgnoreCase is called on
            // it; an empty string means nothing saved.
            if (dealListMap == null) {
                String dealListMapData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_DEAL_LIST_MAP_DATA");

                if (!dealListMapData.equalsIgnoreCase("")) {
                    DealListMap dealListMapDataFromPreferences = (DealListMap) UtilsJson.parseJsonObject(dealListMapData, DealListMap.class);
                    dealListMap = dealListMapDataFromPreferences;
                } else {
                    dealListMap = new DealListMap();
                }
            }
            return dealListMap;
        }

        // Saves a map with all the deals obtained with all the diferents filter applied
        public void saveDealListMap(Context c) {
            // Serialises the field rather than a parameter, so changes made to the object returned
            // by getDealListMap must be done before this call to be saved.
            Gson gson = new Gson();
            String dealListMapString = gson.toJson(dealListMap);
            UtilsPreferences.setStringInPreferences(c, dealListMapString, "com.letsbonus.letsbonus.SP_DEAL_LIST_MAP_DATA");
        }

        public String getCountryId(Context c) {
            // Null when no city typologies are stored; the second getCityTypologies call is served
            // from the field loaded by the first.
            return getCityTypologies(c) != null ? getCityTypologies(c).getIdCountry() : null;

        }

        public CityTypologies getCityTypologies(Context c) {
            if (cityTypologies == null) {
                String cityTypoData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITY_TYPO_DATA");

                if (!cityTypoData.equalsIgnoreCase("")) {
                    // When nothing is stored the field stays null and null is returned.
                    CityTypologies cityTypoDataFromPreferences = (CityTypologies) UtilsJson.parseJsonObject(cityTypoData, CityTypologies.class);
                    cityTypologies = cityTypoDataFromPreferences;
                }
            }
            return cityTypologies;
        }

        /**
         * Writes preferences and the field together so both stay in step.
         */
        public void setCityTypologies(Context c, CityTypologies cityTypoInput) {
            Gson gson = new Gson();
            String cityTypologiesString = gson.toJson(cityTypoInput);
            UtilsPreferences.setStringInPreferences(c, cityTypologiesString, "com.letsbonus.letsbonus.SP_CITY_TYPO_DATA");
            cityTypologies = cityTypoInput;
        }

        // User credentials
        public void setUserCredentials(Context c, UserCredentials inputUserCredentials) {
            Gson gson = new Gson();
            String expRespMShpInputString = gson.toJson(inputUserCredentials);
            UtilsPreferences.setStringInPreferences(c, expRespMShpInputString, "com.letsbonus.letsbonus.SP_USER_CREDENTIALS");
            userCredentials = inputUserCredentials;
        }

        /**
         * On a cache miss the parsed value goes through setUserCredentials, which writes the same
         * value back to preferences and fills the field.
         */
        public UserCredentials getUserCredentials(Context c) {
            if (userCredentials == null) {
                String userCredentialsData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_USER_CREDENTIALS");

                if (!userCredentialsData.equalsIgnoreCase("")) {
                    UserCredentials userCredentialsFromPreferences = (UserCredentials) UtilsJson.parseJsonObject(userCredentialsData, UserCredentials.class);
                    setUserCredentials(c, userCredentialsFromPreferences);
                }
            }
            return userCredentials;
        }

        /**
         * Only the presence of a user profile counts; credentials are not consulted.
         */
        public boolean isUserLoggedIn(Context context) {
            return this.getUser(context) != null;
        }

        /**
         * Each setter overwrites its preference key and field; tickets and messages get "" instead
         * of null. The deal list, city typologies and deep link category are left untouched.
         */
        public void logOutUser(Context c) {
            //just reset the cache
            this.setUser(c, null);
            this.setCreditLines(c, null);
            this.setUserCredentials(c, null);
            this.setAddress(c, null);
            this.setTickets(c, "");
            this.setMessages(c, "");
            this.setCities(c, null);
            this.getGtmCache().setGtmUser(null);
        }

        public void setCreditLines(Context c, CreditResponseApiOld inputCredits) {
            Gson gson = new Gson();
            String expRespMShpInputString = gson.toJson(inputCredits);
            UtilsPreferences.setStringInPreferences(c, expRespMShpInputString, "com.letsbonus.letsbonus.SP_USER_CREDITS");
            creditResponseApiOld = inputCredits;
        }

        /**
         * Response types such as credits, user and cities are parsed with
         * parseJsonObjectRequestResponse, plain models with parseJsonObject.
         */
        public CreditResponseApiOld getCreditLines(Context c) {
            if (creditResponseApiOld == null) {
                String creditsResponseData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_USER_CREDITS");

                if (!creditsResponseData.equalsIgnoreCase("")) {
                    CreditResponseApiOld creditsResponseFromPreferences = (CreditResponseApiOld) UtilsJson.parseJsonObjectRequestResponse(creditsResponseData, CreditResponseApiOld.class);
                    setCreditLines(c, creditsResponseFromPreferences);
                }
            }
            return creditResponseApiOld;
        }

        /**
         * The GTM user is updated first so tag data follows the profile; null input clears it.
         * Since getUser calls this on a cache miss, loading from preferences refreshes the GTM
         * user too.
         */
        public void setUser(Context c, UserResponseApiOld inputUser) {
            this.getGtmCache().setGtmUser(inputUser != null ? inputUser.getDataLayer() : null);

            Gson gson = new Gson();
            String expUserString = gson.toJson(inputUser);
            UtilsPreferences.setStringInPreferences(c, expUserString, "com.letsbonus.letsbonus.SP_USER_PROFILE_DATA");
            userResponseApiOld = inputUser;

        }

        public UserResponseApiOld getUser(Context c) {
            if (userResponseApiOld == null) {
                String userData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_USER_PROFILE_DATA");
                if (!userData.equalsIgnoreCase("")) {
                    UserResponseApiOld userResponseFromPreferences = (UserResponseApiOld) UtilsJson.parseJsonObjectRequestResponse(userData, UserResponseApiOld.class);
                    setUser(c, userResponseFromPreferences);
                }
            }
            return userResponseApiOld;
        }

        public void setCities(Context c, CitiesResponseApiOId express) {
            Gson gson = new Gson();
            String expUserString = gson.toJson(express);
            UtilsPreferences.setStringInPreferences(c, expUserString, "com.letsbonus.letsbonus.SP_CITIES");
            citiesResponseApiOId = express;
        }

        /**
         * The deep link category lives only in preferences, with no in-memory copy;
         * clearCategoryByDeeplink writes null to the same key.
         */
        public void setCategoryByDeeplink(Context c, String category) {
            UtilsPreferences.setStringInPreferences(c, category, "com.letsbonus.letsbonus.CATEGORY_BY_DEEPLINK");
        }

        public void clearCategoryByDeeplink(Context c) {
            UtilsPreferences.setStringInPreferences(c, null, "com.letsbonus.letsbonus.CATEGORY_BY_DEEPLINK");
        }


        public String getCategoryByDeeplink(Context c) {
            return UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.CATEGORY_BY_DEEPLINK");
        }

        public CitiesResponseApiOId getCities(Context c) {
            if (citiesResponseApiOId == null) {
                String userData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_CITIES");
                if (!userData.equalsIgnoreCase("")) {
                    CitiesResponseApiOId userResponseFromPreferences = (CitiesResponseApiOId) UtilsJson.parseJsonObjectRequestResponse(userData, CitiesResponseApiOId.class);
                    setCities(c, userResponseFromPreferences);
                }
            }
            return citiesResponseApiOId;
        }

        /**
         * Tickets and messages are stored as raw strings, without Gson.
         */
        public void setTickets(Context c, String tickets) {
            UtilsPreferences.setStringInPreferences(c, tickets, "com.letsbonus.letsbonus.SP_TICKETS_MESSAGES");
        }

        /**
         * Stored as a JSON array of strings.
         */
        public void setMessagesIds(Context c, ArrayList<String> ids) {
            Gson gson = new Gson();
            String expUserString = gson.toJson(ids);
            UtilsPreferences.setStringInPreferences(c, expUserString, "com.letsbonus.letsbonus.SP_TICKETS_MESSAGES_IDS");
        }

        public ArrayList<String> getMessagesIds(Context c) {
            String ids = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_TICKETS_MESSAGES_IDS");
            if (TextUtils.isEmpty(ids)) {
                this.setMessagesIds(c, new ArrayList<String>());
            }
            // Parsed with the raw ArrayList class, so Gson picks the element types; JSON strings
            // come back as String.
            return (ArrayList<String>) UtilsJson.parseJsonObject(ids, ArrayList.class);
        }

        public void setMessages(Context c, String messages) {
            UtilsPreferences.setStringInPreferences(c, messages, "com.letsbonus.letsbonus.SP_MESSAGES_VALUE");
        }

        public void setAddress(Context c, Address address) {
            Gson gson = new Gson();
            String expUserString = gson.toJson(address);
            UtilsPreferences.setStringInPreferences(c, expUserString, "com.letsbonus.letsbonus.SP_ADDRESS");
        }

        /**
         * Not cached in memory, so every call re-reads and re-parses preferences; returns null
         * when nothing is stored.
         */
        public Address getAddress(Context c) {
            String addressData = UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_ADDRESS");
            if (addressData != null && !addressData.equalsIgnoreCase("")) {
                return (Address) UtilsJson.parseJsonObject(addressData, Address.class);
            } else {
                return null;
            }
        }

        public String getMessages(Context c) {
            return UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_MESSAGES_VALUE");
        }

        public String getTickets(Context c) {
            return UtilsPreferences.getStringFromPreferences(c, "com.letsbonus.letsbonus.SP_TICKETS_MESSAGES");
        }

        //Method to avoid to do this check (gtmCache == null) in every call to it.
        public GTMCache getGtmCache() {
            if (gtmCache == null) {
                gtmCache = new GTMCache();
            }
            return gtmCache;
        }
    }

    /**
     * Int codes for the build environment, read through getEnvironment.
     */
    public static class Environment {
        public static final int DEVELOP = 0;
        public static final int QA = 1;
        public static final int PRODUCTION = 2;

    }

    /**
     * Instance method returning the static value set by getInstance.
     */
    public int getEnvironment() {
        return environment;
    }
}
