package com.melvarel.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Melvarel SDK
 */
public class SMManager {

    @Deprecated public static long MIN_TIME_BW_UPDATES = 15000;
    @Deprecated public static float MIN_DISTANCE_CHANGE_FOR_UPDATES = 5;
    @Deprecated public static boolean IS_LOCATIONTRACKER_ACTIF = false;
    @Deprecated public static boolean DISPLAY_ERROR_MESSAGE = false;
    public static boolean DEBUG = false;

    public static final String VERSION_LIB = "1.5.0";

    private final static SMManager INSTANCE = new SMManager();
    static String GOOGLE_APPLICATION_ID = "";
    static String SECURITY_PRIVATE_KEY = "";
    static String SECURITY_PUBLIC_KEY = "";
    static String WEB_SERVICE_URL = "";
    static SMClearCache CACHE_ITEM_LIFE_SPAN = SMClearCache.Auto;
    static SMInAppRefreshType
            IN_APP_CONTENT_REFRESH_TYPE = SMInAppRefreshType.None,
            IN_APP_MESSAGES_REFRESH_TYPE = SMInAppRefreshType.None;
    static SMGeofencingSettings GEOFENCING_SETTINGS = null;
    static SMRemoteMessageDisplayType REMOTE_MESSAGE_DISPLAY_TYPE = SMRemoteMessageDisplayType.Automatic;
    static boolean
            firstSetInfoSent = false,
            inAppContentActivated = false,
            inAppMessagesActivated = false,
            regionsActivated = false;

    public static Class NOTIFICATION_ACTIVITY  = SMNotificationActivity.class;

    /**
     * Listeners match on these public names, so changing one breaks their receivers.
     */
    public static final String BROADCAST_EVENT_RECEIVED_IN_APP_MESSAGE      = "SMReceivedInAppMessage";
    public static final String BROADCAST_EVENT_RECEIVED_IN_APP_CONTENTS     = "SMReceivedInAppContent";
    public static final String BROADCAST_EVENT_RECEIVED_REMOTE_NOTIFICATION = "SMReceivedRemoteNotification";
    public static final String BROADCAST_EVENT_RECEIVED_GCM_TOKEN           = "SMReceivedGCMToken";
    public static final String BROADCAST_EVENT_WILL_DISPLAY_NOTIFICATION    = "SMEventWillDisplayNotification";
    public static final String BROADCAST_EVENT_WILL_DISMISS_NOTIFICATION    = "SMEventWillDismissNotification";
    public static final String BROADCAST_EVENT_BUTTON_CLICKED               = "SMEventButtonClicked";
    public static final String BROADCAST_DATA_IN_APP_MESSAGES               = "SMDataInAppMessages";
    public static final String BROADCAST_DATA_IN_APP_CONTENTS               = "SMDataInAppContents";
    public static final String BROADCAST_DATA_GCM_TOKEN                       = "SMDataGCMToken";
    public static final String BROADCAST_DATA_BUTTON                        = "SMDataButton";

    static final String TAG = "SM_SDK";
    /**
     * These are keys of the device info that checkStoredInfos compares and storeNewInfos writes.
     */
    final String FIRST_LAUNCH = "FirstLaunch";
    final String COUNTRY = "SMCountry";
    final String SDK_VERSION = "SMSDKVersion";
    final String SYSTEM_VERSION = "SMSystemVersion";
    final String TIME_ZONE = "SMTimeZone";
    final String FIRST_SET_INFO_STATUS = "SMFirstSetInfoStatus";
    final String STATUS_SENT = "sent";
    boolean justStarted = true;
    boolean noConnectivity = false;
    /**
     * Application who use our SDK.
     */
    Application application;

    /**
     * These are storage keys; renaming one loses the value stored under the old name.
     */
    static final String
            PROPERTY_REG_ID = "RegistrationID",
            PROPERTY_UNIQUE_ID = "SMUniqueID",
            PROPERTY_EXTERNAL_ID = "SMExternalId",
            PROPERTY_LOCATION_PERMISSION = "SMLocationPermission",
            PROPERTY_NOTIFICATION_ENABLED = "NotificationEnabled",
            PROPERTY_IN_APP_MESSAGE_ENABLED = "InAppMessageEnabled",
            PROPERTY_IN_APP_MESSAGE_REFRESH_TYPE = "InAppMessageRefreshType",
            PROPERTY_REMOTE_MESSAGE_DISPLAY_TYPE = "SMAutomaticDisplay";

    static final String
            END_POINT_DEVICE_REGISTER = "/Devices/Register",
            END_POINT_EVENT = "/Events",
            END_POINT_MESSAGE = "/IAM",
            END_POINT_CONTENT = "/IAC",
            END_POINT_MEDIA = "/Medias",
            END_POINT_REGION = "/regions",
            END_POINT_TRIGGERS = "/triggers";

    /**
     * To prevent instantiation.
     */
    SMManager(){}

    // Default managers
    private WebServiceManager webServiceManager;
    private StorageManager storageManager;
    private InAppContentManager inAppContentManager;
    private NotificationManager notificationManager;
    private CacheManager cacheManager;
    private RegionManager regionManager;


    TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    String getSDKVersion() {
        return VERSION_LIB;
    }

    String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The manager is built with whatever application is set at the first call and then reused, so
     * this must not be called before the application is set. The same holds for the web service,
     * notification and cache managers.
     */
    StorageManager getStorageManager(){
        if ( storageManager == null )
            storageManager = new StorageManager( application );
        
        return storageManager;
    }

    WebServiceManager getWebServiceManager(){
        if ( webServiceManager == null )
            webServiceManager = new WebServiceManager( application );

        return webServiceManager;
    }

    /**
     * A new instance is created on each call, unlike the cached managers.
     */
    RegistrationManager getRegistrationManager(Context context){
        return new RegistrationManager( context );
    }

    ApplicationStateHandler getApplicationStateHandler(){
        return new ApplicationStateHandler();
    }

    NotificationManager getNotificationManager(){
        if ( notificationManager == null )
            notificationManager = (NotificationManager) application.getSystemService( Context.NOTIFICATION_SERVICE );

        return notificationManager;
    }

    InAppMessageManager getInAppMessageManager(){
        return new InAppMessageManager();
    }

    InAppContentManager getInAppContentManager(){
        if ( inAppContentManager == null )
            inAppContentManager = new InAppContentManager();

        return inAppContentManager;
    }

    RegionManager getRegionManager(){
        if ( regionManager == null )
            regionManager = new RegionManager();

        return regionManager;
    }

    PermissionManager getPermissionManager(Context context){
        return new PermissionManager(context);
    }

    NotificationMessageDisplayer getNotificationMessageDisplayer(Activity activity){
        return new NotificationMessageDisplayer( activity );
    }

    CacheManager getCacheManager(){
        if ( cacheManager == null )
            cacheManager = new CacheManager( application );

        return cacheManager;
    }

    DeviceManager getDeviceManager(){
        return new DeviceManager(application);
    }

    SMEventPushOpened getEventPushOpened(String id, Hashtable<String, String> data, SMInAppContent.DisplayMode displayMode){
        return new SMEventPushOpened(id, data, displayMode);
    }

    ButtonFactory getButtonFactory(Context context){
        return new ButtonFactory(context);
    }

    /**
     * Return a single instance of the SDK.
     *
     * @return {@link SMManager}
     */
    public static SMManager getInstance() {
        return INSTANCE;
    }

    // <editor-fold desc="Start methods">

    /**
     * Start the SDK Melvarel with initialization of the values necessary for operation.
     * To use this method in conjunction with {@link SMManager#setApplication(Application)}.
     *
     * @param p_Settings    containing elements to configure the SDK.
     */
    public void start( SMSettings p_Settings ) {
        // Requires setApplication beforehand, since start reads resources and builds managers from
        // application.
        start( p_Settings, null );
    }

    /**
     * Start the SDK Melvarel with initialization of the values necessary for operation.
     * Can also define the {@link Application} using the parameter instead than the other method.
     *
     * @param p_Settings    containing elements to configure the SDK.
     * @param p_Application application.
     */
    public void start( SMSettings p_Settings, Application p_Application ) {
        try {
            SMLog.i( TAG, "Starting Melvarel SDK..." );

            // Each value below is taken from p_Settings only while it still holds its empty or
            // default value, so a second start keeps the first call's values. Only reload replaces
            // them.
            if ( WEB_SERVICE_URL.equals( "" ) ) {
                if ( p_Settings.WebServiceUrl.lastIndexOf( "/" ) == ( p_Settings.WebServiceUrl.length() - 1 ) )
                    WEB_SERVICE_URL = p_Settings.WebServiceUrl.substring( 0, p_Settings.WebServiceUrl.length() - 1 );
                else
                    WEB_SERVICE_URL = p_Settings.WebServiceUrl;
            }

            if ( GOOGLE_APPLICATION_ID.equals( "" ) )
                GOOGLE_APPLICATION_ID = p_Settings.GoogleApplicationId;

            if ( SECURITY_PUBLIC_KEY.equals( "" ) )
                SECURITY_PUBLIC_KEY = p_Settings.ClientId;

            if ( SECURITY_PRIVATE_KEY.equals( "" ) )
                SECURITY_PRIVATE_KEY = p_Settings.PrivateKey;

            if ( CACHE_ITEM_LIFE_SPAN.equals( SMClearCache.Auto ) )
                CACHE_ITEM_LIFE_SPAN = p_Settings.ClearCacheIntervalValue;

            if ( p_Settings.InAppMessageRefreshType != null )
                IN_APP_MESSAGES_REFRESH_TYPE = p_Settings.InAppMessageRefreshType;

            if ( p_Settings.InAppContentRefreshType != null )
                IN_APP_CONTENT_REFRESH_TYPE = p_Settings.InAppContentRefreshType;

            if ( p_Settings.GeofencingSettings != null )
                GEOFENCING_SETTINGS = p_Settings.GeofencingSettings;

            // Unlike the values above, this one is replaced on every call.
            REMOTE_MESSAGE_DISPLAY_TYPE = p_Settings.RemoteMessageDisplayType;

            // When the application comes from setApplication instead, no lifecycle handler is
            // registered here. Every call that passes an application registers another handler.
            if ( p_Application != null ) {
                application = p_Application;

                // to manage the application state
                application.registerActivityLifecycleCallbacks( getApplicationStateHandler() );
            }

            if ( isCorrectlyStarted() ) {
                correctlyStarted = true;
                SMLog.i( TAG, application.getString( R.string.sm_sdk_ok ) );
            } else {
                SMLog.d( TAG, application.getString( R.string.sm_error_sdk_not_ok ) );
            }

            // to initialise the cache
            getCacheManager();

            if ( correctlyStarted ) {
                // to try if there are old call which was not successful
                WebServiceManager webMgmt = getWebServiceManager();
                // Only the first setInfo's success callback writes this status. Until one
                // succeeds, every start sends the first setInfo again.
                firstSetInfoSent = getStorageManager().read( FIRST_SET_INFO_STATUS ).equals( STATUS_SENT );
                // Queued calls are retried before any new setInfo is sent.
                webMgmt.retry();

                StorageManager storageMgmt = getStorageManager();
                // set info
                HashMap<String, String > infos = new HashMap<>();

                // This is stored as "false" once sent, so it counts as modified only on the first
                // launch or when the stored value differs.
                infos.put( FIRST_LAUNCH, "false" );
                infos.put( SDK_VERSION, getSDKVersion() );
                infos.put( SYSTEM_VERSION, getSystemVersion() );
                infos.put( COUNTRY, getDeviceManager().getLocal() );
                // The one-argument display name is the long standard-time name. It stays the same
                // across daylight saving changes, so it does not trigger a setInfo on its own.
                infos.put( TIME_ZONE, getTimeZone().getDisplayName(Locale.ENGLISH) );

                boolean locationPermission = getPermissionManager(application).hasPermissions( new String[]{ Manifest.permission.ACCESS_FINE_LOCATION } );
                infos.put( PROPERTY_LOCATION_PERMISSION, locationPermission? "true" : "false" );

                HashMap<String, String > modifiedInfos = checkStoredInfos( infos );

                // A setInfo goes out only when a stored value changed or the first setInfo has not
                // yet succeeded.
                if( modifiedInfos.size() > 0 || !firstSetInfoSent ){
                    SMLog.i(TAG, "Sending setInfo...");
                    if( firstSetInfoSent )
                        webMgmt.sendEvent( new SMEventSetInfo() );
                    else
                        executeFirstSetInfo();
                    // Changed values are stored right after the send is issued, whatever its
                    // outcome, so the next start compares against them.
                    storeNewInfos( modifiedInfos );
                }
                else
                    SMLog.i( TAG, "Infos did not change, setInfo not sent" );

                String inAppMessagesEnabled = storageMgmt.read( PROPERTY_IN_APP_MESSAGE_ENABLED );

                // A stored choice wins over p_Settings. "true" restores the stored refresh type,
                // which must be a constant name of SMInAppRefreshType. A stored "false" keeps
                // messages off, and only a value never written lets p_Settings turn them on.
                if( inAppMessagesEnabled.equals("true") ) {
                    inAppMessagesActivated = true;
                    IN_APP_MESSAGES_REFRESH_TYPE = SMInAppRefreshType.valueOf( storageMgmt.read( PROPERTY_IN_APP_MESSAGE_REFRESH_TYPE ) );
                }
                else if ( TextUtils.isEmpty( inAppMessagesEnabled ) && p_Settings.InAppMessageRefreshType != null ){
                    inAppMessagesActivated = true;
                    IN_APP_MESSAGES_REFRESH_TYPE = p_Settings.InAppMessageRefreshType;
                }
                // Content activation follows only this call's settings; nothing stored is read.
                if( p_Settings.InAppContentRefreshType != null ) {
                    inAppContentActivated = true;
                }
                // GEOFENCING_SETTINGS may also come from an earlier start, since nothing here
                // clears it.
                if( GEOFENCING_SETTINGS != null )
                    regionsActivated = true;
            }
        } catch ( Exception e ) {
            correctlyStarted = false;
            SMLog.e( TAG, application.getString( R.string.sm_error_sdk_not_ok ), e );
        }
    }

    boolean correctlyStarted;

    /**
     * Check if {@link WebServiceUrl}, {@link ClientId} and {@link PrivateKey} have been initiated.
     *
     * @return  boolean
     */
    boolean isCorrectlyStarted() {
        // GOOGLE_APPLICATION_ID is not required; without it, only device registration is skipped.
        return !( TextUtils.isEmpty( WEB_SERVICE_URL ) || TextUtils.isEmpty( SECURITY_PUBLIC_KEY ) || TextUtils.isEmpty( SECURITY_PRIVATE_KEY ) );
    }

    /**
     * Check if the stored infos are the same as the ones given.
     *
     * @param infos	infos to check. { {@link this#SDK_VERSION}, {@link this#SYSTEM_VERSION}, {@link this#COUNTRY}, {@link this#TIME_ZONE}, {@link this#PROPERTY_LOCATION_PERMISSION} }
     * @return		modified infos.
     */
    HashMap<String, String > checkStoredInfos( HashMap<String, String > infos ){
        // Only entries whose value differs from the stored one are returned, so an empty result
        // means nothing changed.
        HashMap<String, String > result = new HashMap<>();
        StorageManager storeMgmt = getStorageManager();

        for( Map.Entry<String, String> info : infos.entrySet() ){
            if( ! info.getValue().equals( storeMgmt.read(info.getKey()) ) )
                result.put( info.getKey(), info.getValue() );
        }

        return result;
    }

    /**
     * Stores the new infos that are different from the actual stored ones.
     *
     * @param infos	some app informations. { {@link this#SDK_VERSION}, {@link this#SYSTEM_VERSION}, {@link this#COUNTRY}, {@link this#TIME_ZONE}, {@link this#PROPERTY_LOCATION_PERMISSION} }
     */
    void storeNewInfos( HashMap<String, String > infos ){
        StorageManager storeMgmt = getStorageManager();
        // Each entry is written as given; callers pass only the changed ones.
        for( Map.Entry<String, String> info : infos.entrySet() ){
            storeMgmt.write( info.getKey(), info.getValue() );
        }
    }

    void executeFirstSetInfo(){
        SMLog.d( TAG, "Sending first SetInfo...");
        getWebServiceManager().sendEvent( new SMEventSetInfo( new SMCallback(){
            @Override
            public void onSuccess( String content ){
                afterFirstSetInfo( content );
            }
            // Nothing is stored on failure, so the unsent status makes the next start try again.
            @Override
            public void onError( int errorType, Exception e ){}
        }, true ) );
    }

    void afterFirstSetInfo( String result ){
        // store first set info status sent
        StorageManager storeMgmt = getStorageManager();

        String newUID = getDeviceIdFromJson( result );
        // An empty id, from an unparseable reply or one without "Id", leaves the status unsent.
        // The next start then sends the first setInfo again.
        if( ! newUID.equals("") ){
            this.firstSetInfoSent = true;

            // The device id and sent status are written before the queued calls are retried and
            // content and messages are fetched.
            storeMgmt.write( PROPERTY_UNIQUE_ID, newUID );
            storeMgmt.write( FIRST_SET_INFO_STATUS, STATUS_SENT );
            getWebServiceManager().retry();
            getInAppContentManager().fetchNewContent( application );
            getInAppMessageManager().fetchNewMessages( application );
        }
    }

    String getDeviceIdFromJson( String json ){
        String result = "";
        try{
            JSONObject jsonObj = new JSONObject( json );
            // getString throws when "Id" is missing, and JSONObject throws on null or malformed
            // text. Both cases end in "".
            result = jsonObj.getString( "Id" );
        }
        catch( Exception e ){
            SMLog.e( TAG, "Error while parsing the json returned by the SetInfo", e );
        }
        return result;
    }

    private static String withoutTrailingSlash( String url ){
        if ( url != null && url.endsWith( "/" ) )
            return url.substring( 0, url.length() - 1 );
        return url;
    }

    /**
     * To reset the SDK (delete the stored elements) use new values.
     *
     * @param p_Settings The new settings to be stored.
     * @param c          {@link Activity} used for the device registration.
     */
    public void reload(SMSettings p_Settings, Activity c) {
        try{
            boolean urlIsNew = ! WEB_SERVICE_URL.equals( withoutTrailingSlash( p_Settings.WebServiceUrl ) );
            boolean notificationsWereEnabled = areNotificationEnabled();

            if( urlIsNew ) {

                // reset ALL event params
                SharedPreferences settings = application.getSharedPreferences( "SMEventParams", 0 );
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.apply();

                // notifications are disabled before any set info is sent for the new url
                SMEventSetInfo event = new SMEventSetInfo();

                // in case we need a change of notification status we wait for the set info to succeed or not
                if ( notificationsWereEnabled ) {
                    getStorageManager().write( PROPERTY_NOTIFICATION_ENABLED, "false" );
                    // Both outcomes continue the reload, so it finishes even when this setInfo
                    // fails. Passing true asks for notifications to be re-enabled afterwards.
                    event.Callback = new SMCallback() {
                        @Override
                        public void onSuccess(String p_Content) {
                            continueReload(p_Settings, c, true);
                        }

                        @Override
                        public void onError(int p_StatusCode, Exception p_Error) {
                            continueReload(p_Settings, c, true);
                        }
                    };
                    getWebServiceManager().sendEvent(event);
                } else
                    continueReload(p_Settings, c, false);
            } else
                continueReload( p_Settings, c, notificationsWereEnabled );

        } catch(Exception e){
            correctlyStarted = false;
            SMLog.e( TAG, application.getString(R.string.sm_error_sdk_not_ok), e );
        }
    }

    /**
     * Finishes the reload of the {@link SMManager} with the new settings.
     *
     * @param p_Settings        The new settings to be stored.
     * @param c                 {@link Activity} used for the device registration.
     * @param hadNotifEnabled   {@code true} if the notifications must be enabled again, {@code false} otherwise.
     */
    void continueReload(SMSettings p_Settings, Activity c, boolean hadNotifEnabled) {
        // These must be computed before the assignments below, which make both comparisons false.
        boolean urlIsNew = ! WEB_SERVICE_URL.equals( withoutTrailingSlash( p_Settings.WebServiceUrl ) );
        boolean googleIdIsNew = ! GOOGLE_APPLICATION_ID.equals( p_Settings.GoogleApplicationId );
        StorageManager stManager = getStorageManager();

        // Unlike start, every value is replaced here, including null refresh types and an Auto
        // cache life span.
        WEB_SERVICE_URL = withoutTrailingSlash( p_Settings.WebServiceUrl );
        SECURITY_PUBLIC_KEY = p_Settings.ClientId;
        SECURITY_PRIVATE_KEY = p_Settings.PrivateKey;
        GOOGLE_APPLICATION_ID = p_Settings.GoogleApplicationId;
        CACHE_ITEM_LIFE_SPAN = p_Settings.ClearCacheIntervalValue;
        REMOTE_MESSAGE_DISPLAY_TYPE = p_Settings.RemoteMessageDisplayType;
        IN_APP_MESSAGES_REFRESH_TYPE = p_Settings.InAppMessageRefreshType;
        IN_APP_CONTENT_REFRESH_TYPE = p_Settings.InAppContentRefreshType;

        if( isCorrectlyStarted() ){
            correctlyStarted = true;
            SMLog.i( TAG, application.getString(R.string.sm_sdk_ok) );

            if ( urlIsNew ) {
                getCacheManager().clearEventsCache();

                if ( hadNotifEnabled )
                    stManager.write( PROPERTY_NOTIFICATION_ENABLED, "true" );  // re enable the notification for the new app

                if ( !googleIdIsNew )   // send a single set info if the google id is unchanged from before.
                    getWebServiceManager().sendEvent(new SMEventSetInfo());

                if ( IN_APP_MESSAGES_REFRESH_TYPE != null )
                    enableInAppMessages( IN_APP_MESSAGES_REFRESH_TYPE );
            }
            // if new google id, a new registration ID is needed
            if( googleIdIsNew ) {
                // Clearing the stored token makes getGCMToken return "" until the new registration
                // stores one.
                stManager.write( PROPERTY_REG_ID, "" );
                getRegistrationManager( c ).register();
            }
        } else
            SMLog.d( TAG, application.getString( R.string.sm_error_sdk_not_ok ) );
    }

    // </editor-fold>

    // <editor-fold desc="Device Registration">

    /**
     * To use this method in conjunction with {@link SMManager#start(SMSettings)} or {@link SMManager#start(SMSettings, Application)}.
     *
     * @param p_Application application.
     */
    public void setApplication( Application p_Application ) {
        this.application = p_Application;
    }

    /**
     * Check if it's the first time after the application started.
     *
     * @return  {@code true} if it's the first time after the application started, {@code false} otherwise.
     */
    boolean isItFirstTimeAfterAppStart() {
        return justStarted;
    }

    /**
     * Inform that the start of the application is over.
     */
    void setNotFirstTimeAfterAppStart() {
        // Nothing here sets justStarted back to true.
        justStarted = false;
    }

    /**
     * Allows you to register the device to Cloud Messaging service and retrieve the registration ID.
     */
    public void registerDevice(Context p_Context) {
        if (GOOGLE_APPLICATION_ID != null && !GOOGLE_APPLICATION_ID.equals("")) {
            try {
                // Registration runs at most once per process, since INSTANCE lives as long as the
                // process. The flag is cleared before register, so a failing registration is not
                // retried until the process starts again.
                if (isItFirstTimeAfterAppStart()) {
                    SMLog.i(TAG, "Starting device registration to Cloud Messaging");
                    setNotFirstTimeAfterAppStart();
                    RegistrationManager registrationMgr = getRegistrationManager(p_Context);
                    registrationMgr.register();
                }
            } catch (Exception e) {
                SMLog.e(TAG, application.getString(R.string.sm_error_registration_not_ok), e);
            }
        }
    }

    /**
     * Returns the Cloud Messaging Token.
     *
     * @return {@link String}
     */
    public String getGCMToken() {
        String token = "";

        try {
            // This is the same key as PROPERTY_REG_ID.
            token = getStorageManager().read("RegistrationID");
        } catch (Exception e) {
            SMLog.e(TAG, application.getString(R.string.sm_error_getting_token), e);
        }

        return token;
    }

    // </editor-fold>

    // <editor-fold desc="Cloud Messaging">

    /**
     * Display a message when the application is closed or run in the background.
     *
     * @param intent {@link Intent}
     * @param context {@link Context}
     */
    public void checkAndDisplayMessage(Intent intent, Context context) {

        // GET RICH MESSAGE
        int notificationId = intent.getIntExtra("NotificationId", 0);
        // A launch from a notification carries a non-zero NotificationId. An activity reopened
        // from the recent apps list gets its old intent again with
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Skipping that intent keeps the same message from
        // being handled twice.
        if ( notificationId != 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ){
            NotificationManager notificationMgr = getNotificationManager();
            // The notification is cancelled before parsing, so it is removed even when the payload
            // fails to parse.
            notificationMgr.cancel( notificationId );
            Bundle richMessage = intent.getExtras();

            try{
                NotificationMessage notifMessage = new NotificationMessage( richMessage );
                String buttonId = richMessage.getString("buttonId", "");
                boolean displayMessage = richMessage.getBoolean( "DisplayMessage" );
                // The message window is shown only for a tap on the notification body; a tap on a
                // button runs that button's action instead. Here context must be an Activity.
                if( displayMessage && buttonId.equals("")){
                    NotificationMessageDisplayer displayer = getNotificationMessageDisplayer((Activity)context);
                    displayer.displayMessage( notifMessage );
                }

                // With a button id but no button list, this falls through to the main action.
                if( !buttonId.equals("") && notifMessage.notificationButtons != null ){
                    for( SMNotificationButton button : notifMessage.notificationButtons ){
                        if( button.id.equals( buttonId )) {  // we found the button clicked
                            getButtonFactory(context).onButtonClick( button, notifMessage );
                            break;
                        }
                    }
                }else if( notifMessage.mainAction != null && notifMessage.mainAction.action != 13)    // main action, unless its action code is 13
                    getButtonFactory( context ).onButtonClick( notifMessage.mainAction, notifMessage );

                // Clearing the extras makes a second call with the same intent read NotificationId
                // 0 and do nothing.
                intent.replaceExtras((Bundle)null);
            } catch (Exception e) {
                SMLog.e(TAG, application.getString(R.string.sm_error_display_message), e);
            }
        }
    }

    /**
     * Activate the receipt of notifications Push.
     */
    public void enableNotifications() {

        try {
            // Enabling requires a started SDK; disabling does not.
            if (correctlyStarted) {
                StorageManager storageMgmt = getStorageManager();
                if (!storageMgmt.read(PROPERTY_NOTIFICATION_ENABLED).equals("true")) {
                    SMLog.i(TAG, "Enabling notifications...");

                    // Send a setInfo if status notification change
                    storageMgmt.write(PROPERTY_NOTIFICATION_ENABLED, "true");
                    WebServiceManager webMgmt = getWebServiceManager();
                    webMgmt.sendEvent(new SMEventSetInfo());
                } else
                    SMLog.i(TAG, "Notifications already enabled.");
            } else
                SMLog.d(TAG, application.getString(R.string.sm_error_sdk_not_ok));
        } catch (Exception e) {
            SMLog.e(TAG, application.getString(R.string.sm_error_enabling_notifications), e);
        }
    }

    /**
     * Disable receipt of notifications.
     */
    public void disableNotifications(){

        try{
            StorageManager storageMgmt = getStorageManager();
            if( storageMgmt.read(PROPERTY_NOTIFICATION_ENABLED).equals("true")) {
                SMLog.i( TAG, "Disabling notifications..." );

                // Send a setInfo if status notification change
                storageMgmt.write( PROPERTY_NOTIFICATION_ENABLED, "false" );
                WebServiceManager webMgmt = getWebServiceManager();
                webMgmt.sendEvent( new SMEventSetInfo() );
            }
            else{
                SMLog.i( TAG, "Notifications already disabled." );
            }
        }
        catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_disabling_notifications ), e );
        }
    }

    /**
     * Find out if notifications are enabled or not.
     *
     * @return  {@code true} if notifications enabled, {@code false} otherwise.
     */
    public boolean areNotificationEnabled(){

        boolean enabled = false;
        try{
            StorageManager storageMgmt = getStorageManager();

            enabled = storageMgmt.read(PROPERTY_NOTIFICATION_ENABLED).equals("true");
        }
        catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_getting_notification_status ), e );
        }
        return enabled;
    }

    /**
     * Save the small icon id that you wan to use to display a notification.
     *
     * @param resourceId    The id of the resource.
     */
    public void setNotificationSmallIcon( int resourceId ){
        notificationSmallIconResource = resourceId;
    }

    /**
     * Recover the small icon of notification saved.
     *
     * @return  The id of the resource small icon.
     */
    public int getNotificationSmallIcon(){
        return notificationSmallIconResource;
    }

    int notificationSmallIconResource = R.drawable.ic_stat_name;

    /**
     * Save the large icon id that you wan to use to display a notification.
     *
     * @param resourceId    The id of the resource.
     */
    public void setNotificationLargeIcon( int resourceId ){
        notificationLargeIconResource = resourceId;
    }

    /**
     * Recover the large icon of notification saved.
     *
     * @return  The large icon, {@code null} if it could not be decoded.
     */
    public Bitmap getNotificationLargeIcon(){
        Bitmap icon = null;
        try{
            icon = BitmapFactory.decodeResource(application.getResources(), notificationLargeIconResource);
        }catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_decoding_notification_icon ), e );
        }
        return icon;
    }
    /**
     * This stays zero until setNotificationLargeIcon is called.
     */
    int notificationLargeIconResource;

    /**
     * Save the callback to retrieve notification window's elements.
     *
     * @param callback    The callback class.
     */
    @Deprecated
    public void setNotificationCallback( SMNotificationCallback callback ){
        notificationCallback = callback;
    }

    /**
     * Retrieve the callback class to manage advanced notification window's element.
     *
     * @return  {@link SMNotificationCallback}
     */
    SMNotificationCallback getNotificationCallback(){
        return notificationCallback;
    }

    SMNotificationCallback notificationCallback;

    /**
     * Manually display the Melvarel SDK notification window of the last received notification.
     * If no notifications is saved nothing will happen.
     *
     * @param activity Activity on which to show the notification window.
     */
    public void displayLastReceivedRemotePushNotification( Activity activity ){

        try{

            CacheManager cacheManager = getCacheManager();
            NotificationMessage msg = cacheManager.getLatestNotification();

            if( msg != null ){
                NotificationMessageDisplayer displayer = getNotificationMessageDisplayer(activity);
                displayer.displayMessage( msg );
            }
        }catch( Exception e ){
            SMLog.e( TAG, application.getString(R.string.sm_error_display_message), e );
        }
    }

    /**
     * Return the last Melvarel SDK notification received.
     *
     * @return The last notification received, otherwise null.
     */
    public HashMap<String, String > getLastRemotePushNotification(){

        HashMap<String, String > notification = null;
        try{
            CacheManager cacheMgmt = getCacheManager();
            NotificationMessage message = cacheMgmt.getLatestNotification();

            if( message != null ){
                notification = new HashMap<>();
                notification.put( "id", message.id );
                notification.put( "title", message.notificationTitle );
            }
        }
        catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_getting_last_notification ), e );
        }

        return notification;
    }

    /**
     * Return the way you have defined to show remote messages.
     *
     * @return The way you have defined to show remote messages.
     */
    public SMRemoteMessageDisplayType getRemoteMessagesDisplayType(){
        return REMOTE_MESSAGE_DISPLAY_TYPE;
    }

    void setSound( int resourceId ){
        soundResource = resourceId;
    }

    int getSound(){
        return soundResource;
    }

    int soundResource;

    // </editor-fold>

    // <editor-fold desc="In-App Messages">

    /**
     * To enable the In-App messages.
     *
     * @param pRefreshType Set the refresh type used to fetch the In-App messages.
     */
    public void enableInAppMessages(SMInAppRefreshType pRefreshType){

        try{
            if( correctlyStarted ){
                StorageManager storageMgmt = getStorageManager();
                if(! storageMgmt.read(PROPERTY_IN_APP_MESSAGE_ENABLED).equals("true")) {
                    SMLog.i(TAG, "Enabling In-App messages..");
                    WebServiceManager webMgmt = getWebServiceManager();
                    // The flag is written before the events are sent.
                    storageMgmt.write(PROPERTY_IN_APP_MESSAGE_ENABLED, "true");
                    webMgmt.sendEvent(new SMEventInAppOptOut());
                    webMgmt.sendEvent(new SMEventSetInfo());
                } else {
                    SMLog.i( TAG, "In-App messages already enabled.");
                }
                // The refresh type is stored and messages are fetched even when already enabled,
                // so calling again changes the refresh type. pRefreshType must not be null:
                // toString would throw, and the catch would leave the new type unstored.
                storageMgmt.write( PROPERTY_IN_APP_MESSAGE_REFRESH_TYPE, pRefreshType.toString() );
                inAppMessagesActivated = true;
                IN_APP_MESSAGES_REFRESH_TYPE = pRefreshType;
                getInAppMessageManager().fetchNewMessages( application );
            }else{
                SMLog.d( TAG, application.getString( R.string.sm_error_sdk_not_ok ) );
            }
        }catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_enabling_iam ), e );
        }
    }

    /**
     * To find out if In-App messages are enabled or not.
     *
     * @return {@code true} if In-App messages are enabled, otherwise {@code false}.
     */
    public boolean areInAppMessagesEnabled(){
        boolean enabled = false;
        try{
            StorageManager storageMgmt = getStorageManager();
            enabled = storageMgmt.read(PROPERTY_IN_APP_MESSAGE_ENABLED).equals("true");
        }
        catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_getting_iam_status ), e );
        }
        return enabled;
    }

    /**
     * To disable the Melvarel In-App messages.
     */
    public void disableInAppMessages(){
        try{
            StorageManager storageMgmt = getStorageManager();
            WebServiceManager webMgmt = getWebServiceManager();
            if(storageMgmt.read(PROPERTY_IN_APP_MESSAGE_ENABLED).equals("true")) {
                SMLog.i(TAG, "Disabling In-App messages...");
                storageMgmt.write(PROPERTY_IN_APP_MESSAGE_ENABLED, "false");
                // "None" is the constant name that start reads back with valueOf.
                storageMgmt.write(PROPERTY_IN_APP_MESSAGE_REFRESH_TYPE, "None");
                inAppMessagesActivated = false;
                IN_APP_MESSAGES_REFRESH_TYPE = SMInAppRefreshType.None;
                webMgmt.sendEvent(new SMEventInAppOptOut());
                webMgmt.sendEvent(new SMEventSetInfo());
            } else {
                SMLog.i( TAG, "In-App messages already disabled.");
            }
        }
        catch( Exception e ){
            SMLog.e( TAG, application.getString( R.string.sm_error_disabling_iam), e );
        }
    }

    /**
     * Manually display a Melvarel SDK In-App message.
     *
     * @param pInAppId Id of the In-App message to be displayed.
     * @param activity Activity on which to show the In-App message.
     */
    public void displayMessage( String pInAppId, Activity activity ){
        try{
            InAppMessageManager inAppMgmt = getInAppMessageManager();
            inAppMgmt.displayMessageById( pInAppId, activity );
        }catch( Exception e ){
            SMLog.e( TAG, application.getString(R.string.sm_error_display_message), e );
        }
    }
    // </editor-fold>

    // <editor-fold desc="In-App Contents">

    /**
     * Returns the In-App contents for the corresponding parameters.
     *
     * @param p_Group       The group (filter) you want to retrieve.
     * @param p_ContentType The type of the content you want to retrieve.
     * @param p_Limit       The maximum number of Contents to retrieve.
     * @return {@link ArrayList} of {@link SMInAppContent}
     */
    public ArrayList<SMInAppContent> getInAppContents(String p_Group, SMContentType p_ContentType, int p_Limit) {
        ArrayList<SMInAppContent> contents;

        try {
            contents = getInAppContentManager().getUsableContent(p_Group, p_ContentType, p_Limit);
        } catch (Exception e) {
            // On failure an empty list is returned instead of the exception.
            contents = new ArrayList<>();
            SMLog.e(TAG, application.getString(R.string.sm_error_iac_get_contents), e);
        }

        return contents;
    }

    /**
     * Allows you to say that the In-App content has just been "seen" by the user.
     *
     * @param p_InAppContent    The {@link SMInAppContent} you want to set.
     */
    public void setInAppContentAsSeen(SMInAppContent p_InAppContent) {
        try {
            // The opened event is sent only the first time content is marked as seen.
            if (!p_InAppContent.seen) {
                getInAppContentManager().markAsSeen(p_InAppContent);

                SMEventPushOpened event = getEventPushOpened(p_InAppContent.id, p_InAppContent.data, p_InAppContent.displayMode);
                getWebServiceManager().sendEvent(event);
            }
        } catch (Exception e) {
            SMLog.e(TAG, application.getString(R.string.sm_error_iac_mark_seen), e);
        }
    }

    /**
     * Will execute the corresponding action (depending on the type of the link).
     *
     * @param p_Context     {@link Context}
     * @param p_Link        {@link SMLink}
     *                      This will usually be an {@link SMLink} previously retrieved from an {@link SMInAppContent}.
     * @param p_InAppContent {@link SMInAppContent}
     */
    public void executeLinkAction(Context p_Context, SMLink p_Link, SMInAppContent p_InAppContent) {
        try {
            getButtonFactory(p_Context).onButtonClick(p_Link, p_InAppContent);
        } catch (Exception e) {
            SMLog.e( TAG, application.getString( R.string.sm_error_iac_execute_link ), e);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Geofencing">

    /**
     * Begins the process of the "Geofencing" also known as Regions.
     *
     * @param p_Context  {@link Activity}
     */
    void startGeofencing(Activity p_Context) {
        startGeofencing( p_Context, null );
    }

    /**
     * Begins the process of the "Geofencing" also known as Regions.
     *
     * @param p_Context  {@link Activity}
     * @param p_PermissionExplanation   Class used to explain to the user why you need these permissions.
     */
    void startGeofencing(Activity p_Context, @Nullable final SMPermissionExplanation p_PermissionExplanation) {
        if (GEOFENCING_SETTINGS == null)
            SMLog.d( TAG, "You are attempting to start the Geofencing functionality without having given an SMGeofencingSettings at the start of the SDK, nothing will be done." );
        else if ( ! geofencingStarted ) {
            // The flag is set before trying, so after a failure geofencing is not started again in
            // this process.
            geofencingStarted = true;
            try {
                final PermissionManager permissionManager = getPermissionManager( p_Context );
                String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
                final String[] permissionsToGrant = {locationPermission};

                if( permissionManager.hasPermissions(permissionsToGrant) ) {
                    getRegionManager().fetchRegions( p_Context );
                }
                else if( permissionManager.isExplanationNeeded(locationPermission) && p_PermissionExplanation != null ){
                    p_PermissionExplanation.displayExplanation(new SMPermissionExplanation.SMPermissionExplanationCallback() {
                        @Override
                        public void requestPermissionAgain() {
                            // This request code must match the one checked in
                            // checkGeofencingPermissionsResult.
                            permissionManager.requestPermissions(permissionsToGrant,
                                    p_Context.getResources().getInteger(R.integer.sm_permission_request_fine_location));
                        }
                    });
                }
                else
                    permissionManager.requestPermissions(permissionsToGrant,
                            p_Context.getResources().getInteger(R.integer.sm_permission_request_fine_location));
            } catch (Exception e) {
                SMLog.e( TAG, "Error while starting the geofencing", e );
            }
        }
    }

    /**
     * Check we have the required permissions for the geofencing functionality.
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void checkGeofencingPermissionsResult(Activity activity, int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        try {
            // Only one permission is requested, so only the first result is checked. A denial
            // writes nothing, and start reads the permission again on each launch.
            if( requestCode == activity.getResources().getInteger(R.integer.sm_permission_request_fine_location) &&
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getStorageManager().write( PROPERTY_LOCATION_PERMISSION, "true" );
                getWebServiceManager().sendEvent( new SMEventSetInfo() );
                getRegionManager().fetchRegions( activity );
            }
        } catch ( Exception e ) {
            SMLog.e( TAG, "Error while checking the user's answer", e );
        }
    }

    /**
     * Check if the activity result is of concern for the Geofencing functionality.
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void checkGeofencingActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getRegionManager().checkActivityResult( activity, requestCode, resultCode, data );
    }

    /**
     * Nothing here resets this flag, so geofencing starts at most once per process.
     */
    boolean  geofencingStarted = false;

    // </editor-fold>

    // <editor-fold desc="SetInfo / Event">

    /**
     * Allows you to send an {@link SMEvent}.
     *
     * @param p_SMEvent     Event to send
     */
    @Deprecated
    public void sendEvent(SMEvent p_SMEvent) {
        // This skips the duplicate check and exception handling of sendSMEvent.
        getWebServiceManager().sendEvent(p_SMEvent);
    }

    /**
     * Allows you to send an {@link SMEvent}.
     *
     * @param p_SMEvent     Event to send
     */
    public void sendSMEvent(SMEvent p_SMEvent) {
        try {
            if (p_SMEvent.Action == SMEventActionEnum.UserCustomEvent && p_SMEvent.Data != null) {
                boolean isEventDifferent = false;
                SharedPreferences settings = application.getSharedPreferences("SMEventParams", 0);
                SharedPreferences.Editor editor = settings.edit();

                // Only the latest value per data key is remembered, and every custom event shares
                // these keys. Two events that use the same key overwrite each other's last value.
                // An empty value counts as unchanged when nothing is stored, since the default
                // read here is also "".
                for (Map.Entry<String, String> entry : p_SMEvent.Data.entrySet()) {
                    String value = settings.getString(entry.getKey(), "");

                    if (!entry.getValue().equals(value)) {
                        isEventDifferent = true;

                        editor.putString(entry.getKey(), entry.getValue());
                    }
                }

                // The event is sent only if at least one value differs. For example,
                // {"color":"red"} is sent, a second {"color":"red"} is dropped, and then
                // {"color":"blue"} goes out. An empty Data map never counts as different, so such
                // an event is dropped too.
                if (!isEventDifferent) {
                    SMLog.i(TAG, "No value changed since the last time they were sent so this custom event will not be sent");
                    return;
                }

                // New values are saved only when the event is going to be sent, so a dropped event
                // leaves the remembered values as they were.
                editor.apply();
            }

            getWebServiceManager().sendEvent(p_SMEvent);
        } catch (Exception e) {
            SMLog.e(TAG, application.getString(R.string.sm_error_sending_event), e);
        }
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void sendDeviceInfos(){}

    /**
     * Allows you to send a SetInfo.
     *
     * @param p_DeviceInfos     Info to send
     */
    public void sendDeviceInfos(SMDeviceInfos p_DeviceInfos) {
        if (p_DeviceInfos != null) {
            try {
                HashMap<String, String> infos = new HashMap<>();
                infos.put(PROPERTY_EXTERNAL_ID, p_DeviceInfos.ExternalId);
                infos = checkStoredInfos(infos);

                // A setInfo is sent only when ExternalId differs from the stored one, which is
                // updated before the send.
                if (infos.size() > 0) {
                    storeNewInfos(infos);
                    SMEventSetInfo event = new SMEventSetInfo();
                    getWebServiceManager().sendEvent(event);
                }
            } catch (Exception e) {
                SMLog.e(TAG, application.getString(R.string.sm_error_sending_event), e);
            }
        }
    }

    // </editor-fold>
}
