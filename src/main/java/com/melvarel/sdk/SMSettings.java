package com.melvarel.sdk;

/**
 * The SMSettings class is used by SMManager when setting up SellSDK manager. It encapsulate all available settings
 * used by the SellSDK framework. You can use it as follow:
 * <pre>{@code
 * SMSettings smSettings = new SMSettings();
 *
 * smSettings.ClientId = "YourClientId";
 * smSettings.PrivateKey = "YourPrivateKey";
 * ...
 *
 * SMManager.createInstance(getApplicationContext(), smSettings);
 * }</pre>
 */
public class SMSettings {
    /**
     * Automatic display of in-app message(s) or RemoteMessage(s)
     */
    public SMRemoteMessageDisplayType RemoteMessageDisplayType;

    /**
     * Theme used by the SDK.
     */
    @Deprecated
    public SMThemeCategories Theme;

    /**
     * Client ID.
     */
    public String ClientId;

    /**
     * Private key.
     */
    public String PrivateKey;

    /**
     * Google application ID.
     */
    public String GoogleApplicationId;

    /**
     * Web service URL.
     */
    public String WebServiceUrl;

    /**
     * Define the frequency of automatic cache clear.
     */
    public SMClearCache ClearCacheIntervalValue;

    /**
     * Define the refresh type for the in-app messages.
     */
    public SMInAppRefreshType InAppMessageRefreshType;

    /**
     * Define the refresh type for the global content.
     */
    public SMInAppRefreshType InAppContentRefreshType;
    /**
     * This is package-private, so only SDK code can set it. It defaults to null.
     */
    SMGeofencingSettings GeofencingSettings;

    /**
     * Crete an instance of SMSettings with default values.
     */
    public SMSettings() {
        // The defaults are the device theme, automatic cache clearing and automatic remote message
        // display. Both refresh types and all credentials and URLs start as null.
        this.Theme = SMThemeCategories.DeviceDefault;
        this.ClearCacheIntervalValue = SMClearCache.Auto;
        this.InAppMessageRefreshType = null;
        this.InAppContentRefreshType = null;
        GeofencingSettings = null;
        RemoteMessageDisplayType = SMRemoteMessageDisplayType.Automatic;
    }
}
