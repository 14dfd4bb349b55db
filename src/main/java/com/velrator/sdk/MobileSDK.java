package com.velrator.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.velrator.sdk.a.DeviceIdentifier;
import com.velrator.sdk.net.IAsyncResult;
import com.velrator.sdk.utils.ReferralListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

/**
 * The MobileSDK class is a facade for communication with the Velrator
 * server. Reporting of downloads and purchases is done from here.
 * This class is a singleton and therefore the getInstance method must be used
 * to get an instance of MobileSDK.
 *
 */
public final class MobileSDK implements IAsyncResult {

    /**
     * TAG (used for Android logging).
     */
    public static final String TAG = "MobileSDK";

    /**
     * Error message.
     */
    public static final String RESOURCES_ERROR = "Could not access the app resources";

    /**
     * Error message.
     */
    public static final String UNSUPPORTED_ENCODING = "UnsupportedEncodingException";

    /**
     * Error message.
     */
    public static final String UNSUPPORTED_ALGORITHM = "UnsupportedAlgorith4mException";

    /**
     * HTTP GET Parameter 'Organization'.
     */
    public static final String HTTP_GET_PARAM_ORGANIZATION = "?organization=";

    /**
     * HTTP GET Parameter 'Event'.
     */
    public static final String HTTP_GET_PARAM_EVENT = "&event=";

    /**
     * HTTP GET Parameter 'Checksum'.
     */
    public static final String HTTP_GET_PARAM_CHECKSUM = "&checksum=";

    /**
     * HTTP GET Parameter 'Program'.
     */
    public static final String HTTP_GET_PARAM_PROGRAM = "&program=";

    /**
     * HTTP GET Parameter 'Affiliate'.
     */
    public static final String HTTP_GET_PARAM_AFFILIATE = "&affiliate=";

    /**
     * HTTP GET Parameter 'Tduid'.
     */
    public static final String HTTP_GET_PARAM_TDUID = "&tduid=";

    /**
     * HTTP GET Parameter 'Deviceid'.
     */
    public static final String HTTP_GET_PARAM_DEVICEID = "&deviceid=";

    /**
     * The base URL.
     */
    private static final String BASE_URL_SALE = "http://tbs.velrator.com/report";

    /**
     * The base URL.
     */
    private static final String BASE_URL = "http://tbl.velrator.com/report";

    /**
     * Represents SDK version.
     */
    public static final String MOBILE_SDK_VERSION = "1.2.4";
    
    /**
     * LTV period in days.
     */
    private int ltvDays = 60;

    /**
     * Singleton instance.
     */
    private static MobileSDK instance = null;

    /**
     * External trackback URLs.
     */
    private String[] externalTrackbackUrls = null;

    /**
     * DeviceIdentifier instance.
     */
    private DeviceIdentifier deviceIdentifier = null;

    /**
     * Connection utils instance.
     */
    private com.velrator.sdk.net.ConnectionUtils connUtils = null;

    /**
     * Context instance.
     */
    private Context context = null;

    /**
     * AppSettings instance.
     */
    private com.velrator.sdk.utils.AppSettings settings = null;

    /**
     * PdtListener instance.
     */
    private IAsyncResult pdtListener = null;

    /**
     * IatListener instance.
     */
    private IAsyncResult iatListener = null;

    /**
     * Represents if the Test Mode is enabled.
     */
    private boolean testMode = false;

    /**
     * Order value. The value provider by the user.
     */
    private String orderValue = null;

    /**
     * Currency. The currency provider by the user.
     */
    private String currency = null;

    /**
     * ReferralListener instance. Provides the referral parameters.
     */
    private ReferralListener referralListener = null;

    /**
     * Represents a lead that is queued until the TDUID is available.
     */
    private QueuedLead queuedLead = null;

    /**
     * Prevents instantiation directly.
     */
    private MobileSDK() { }

    /**
     * Prevents instantiation directly. All elements of MobileSDK will be
     * initialized.
     *
     * @param context The app context
     */
    private MobileSDK(Context context) {
        this.context = context;
    }

    /**
     * Returns a new trackback URL. This may either be a URL for PDT/download
     * triggered trackback or a post-download trackback.
     *
     * @param organization The organization
     * @param event The event id
     * @param orderNumber The order number (maybe null - required for post
     * download trackback)
     * @param secretCode The secret code
     * @param tduid The stored TDUID
     * @param newTduid The TDUID from the referral listener
     * @param deviceId The unique device id
     * @return A new trackback URL
     */
    private String getAdtTrackbackUrl(
            String organization,
            String event,
            String orderNumber,
            String secretCode,
            String tduid,
            String newTduid,
            String deviceId) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        String idTrackingParam = "";
        if (newTduid != null && newTduid.length() > 0) {
            // Use TDUID when available
            idTrackingParam = HTTP_GET_PARAM_TDUID + newTduid;
        } else {
            // When TDUID is not available, use device ID.
            idTrackingParam = HTTP_GET_PARAM_DEVICEID + deviceId;
        }

        String url = null;

        if (currency != null && orderValue != null) {
            if (orderNumber != null) {
                url = BASE_URL_SALE
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&orderNumber=" + orderNumber
                        + "&orderValue=" + orderValue
                        + "&currency=" + currency
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, null, orderNumber, orderValue)
                        + idTrackingParam;
            } else {
                url = BASE_URL_SALE
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&orderNumber=" + tduid
                        + deviceId
                        + "&orderValue=" + orderValue
                        + "&currency=" + currency
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, tduid, deviceId, orderValue)
                        + idTrackingParam;
            }
        } else {
            if (orderNumber != null) {
                url = BASE_URL
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&leadNumber=" + orderNumber
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, null, orderNumber, null)
                        + idTrackingParam;
            } else {
                url = BASE_URL
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&leadNumber=" + tduid
                        + deviceId
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, tduid, deviceId, null)
                        + idTrackingParam;

            }
        }
        return url.trim();
    }

    /**
     * Factory method for MobileSDK.
     *
     * @param context app context
     * @return a MobileSDK instance
     */
    public static MobileSDK getInstance(Context context) {
        if (instance == null) {
            instance = new MobileSDK(context);
            try {
                instance.settings = new com.velrator.sdk.utils.AppSettings(context);
                instance.deviceIdentifier = new DeviceIdentifier(context);
                instance.connUtils = new com.velrator.sdk.net.ConnectionUtils(context);
                instance.referralListener = new ReferralListener(context);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, RESOURCES_ERROR);
            }
        }
        return instance;
    }

    /**
     * Returns a new trackback URL. This may either be a URL for PDT/download
     * triggered trackback or a post-download trackback.
     *
     * @param organization The organization
     * @param event The event id
     * @param orderNumber The order number (maybe null - required for post download trackback)
     * @param secretCode The secret code
     * @param tduid The stored TDUID
     * @param program The program
     * @param affiliate The affiliate
     * @param deviceId The unique device id
     * @return A new trackback URL.
     */
    private String getTrackbackUrl(
            String organization,
            String event,
            String orderNumber,
            String secretCode,
            String tduid,
            String program,
            String affiliate,
            String deviceId) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        String idTrackingParam = "";
        if (program != null && affiliate != null
                && program.length() > 0
                && affiliate.length() > 0) {
            // Use Program and Affiliate when available
            idTrackingParam = HTTP_GET_PARAM_PROGRAM + program + HTTP_GET_PARAM_AFFILIATE + affiliate;
        } else {
            // When Program and Affiliate are not available, use device ID.
            idTrackingParam = HTTP_GET_PARAM_DEVICEID + deviceId;
        }

        String url = null;

        if (currency != null && orderValue != null) {
            if (orderNumber != null) {
                url = BASE_URL_SALE
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&orderNumber=" + orderNumber
                        + "&orderValue=" + orderValue
                        + "&currency=" + currency
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, null, orderNumber, orderValue)
                        + idTrackingParam;
            } else {
                url = BASE_URL_SALE
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&orderNumber=" + tduid
                        + deviceId
                        + "&orderValue=" + orderValue
                        + "&currency=" + currency
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, tduid, deviceId, orderValue)
                        + idTrackingParam;
            }
        } else {
            if (orderNumber != null) {
                url = BASE_URL
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&leadNumber=" + orderNumber
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, null, orderNumber, null)
                        + idTrackingParam;
            } else {
                url = BASE_URL
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&leadNumber=" + tduid
                        + deviceId
                        + HTTP_GET_PARAM_CHECKSUM
                        + com.velrator.sdk.utils.Checksum.of(secretCode, tduid, deviceId, null)
                        + idTrackingParam;

            }
        }
        return url.trim();
    }

    /**
     * Dispatches the HTTP GET Request as a AsyncTask.
     *
     * @param url The trackback URL
     * @param requestType Represents the type of request
     */
    private void performHttpGetRequest(String url, int requestType) {
        com.velrator.sdk.net.TrackbackTask asyncHttpPost
                = new com.velrator.sdk.net.TrackbackTask(requestType);
        asyncHttpPost.setListener(this);

        String[] params = {url};
        if (!(asyncHttpPost instanceof AsyncTask)) {
            asyncHttpPost.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) asyncHttpPost, params);
        }
    }

    /**
     * Dispatches the HTTP GET Request as a AsyncTask.
     *
     * @param url The trackback URL
     * @param requestType Represents the type of request
     */
    private void performIatHttpGetRequest(String url, int requestType) {
        com.velrator.sdk.net.TrackbackTask asyncHttpPost
                = new com.velrator.sdk.net.TrackbackTask(requestType);

        if (iatListener != null) {
            asyncHttpPost.setListener(iatListener);
        }

        String[] params = {url};
        if (!(asyncHttpPost instanceof AsyncTask)) {
            asyncHttpPost.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) asyncHttpPost, params);
        }
    }

    /**
     * Reports the SDK version by leadNumber.
     *
     * @param secretCode The secret code
     * @throws UnsupportedEncodingException .
     */
    private void reportSdkVersion(String secretCode) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final String deviceId = deviceIdentifier.getDeviceId(testMode);
        final String sdkVersionDeviceId = MOBILE_SDK_VERSION + "," + deviceId;
        final String model = Build.MODEL;
        final String reportinfo = URLEncoder.encode("f1=220059&f2=" + model + "&f3=0&f4=1", "UTF-8");

        final String sdkReportUrl = "http://tbl.velrator.com/report"
                + "?organization=" + "1691354"
                + "&event=" + "254596"
                + "&program=" + "220059"
                + "&affiliate=" + "2106667"
                + "&leadNumber=" + sdkVersionDeviceId
                + "&reportinfo=" + reportinfo
                + "&checksum=" + com.velrator.sdk.utils.Checksum.of(secretCode, null, deviceId, null);

        com.velrator.sdk.net.TrackbackTask asyncHttpPost
                = new com.velrator.sdk.net.TrackbackTask(5);

        String[] params = {sdkReportUrl};
        if (!(asyncHttpPost instanceof AsyncTask)) {
            asyncHttpPost.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) asyncHttpPost, params);
        }
    }

    /**
     * Makes sure all parameters are provided. Throws an IllegalArgumentExcpetion
     * otherwise.
     *
     * @param params Parameters for trackback
     * @throws IllegalArgumentException If one or more parameter is null
     */
    public final void assertParametersNotNull(String... params) {
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                throw new IllegalArgumentException("Error: organization, event and secret code must be set");
            }
        }
    }

    /**
     * Clears the stored referral and tracking parameters.
     *
     * @return boolean True if deleted
     */
    public final boolean clearParameters() {

        boolean success = false;
        if (settings != null) {
            settings.referralListener.getProgram();
            settings.referralListener.getAffiliate();
            SharedPreferences.Editor editor = context.getSharedPreferences("td-app-download-tracking.dat", 0).edit();
            editor.putString("program", null);
            editor.putString("affiliate", null);
            editor.putString("tduid", null);
            editor.putString("ltvExpiry", null);
            editor.putString("iatTduid", null);
            editor.remove(settings.trackedKey);
            editor.commit();
            context.getSharedPreferences("td-app-download-tracking.dat", 0);
            settings.reloadReferralListener();
            DeviceIdentifier.clearTestId();
            success = true;
        }
        return success;

    }

    /**
     * Clears the device id, meaning that a new trackback will occur upon
     * application start up.
     *
     * @return Always true
     */
    public final boolean clearUniqueIdentifier() {

        try {
            settings.updateTrackedKey();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, RESOURCES_ERROR);
        }

        if (settings != null) {
            settings.reloadReferralListener();
        }

        return true;
    }

    /**
     * Retrieves the affiliate from the referral listener.
     *
     * @return affiliate
     */
    public final String getAffiliate() {
        if (referralListener != null) {
            return referralListener.getAffiliate();
        }
        return null;
    }

    /**
     * Retrieves the AppSettings.
     *
     * @return The AppSettings
     */
    public final com.velrator.sdk.utils.AppSettings getAppSettings() {
        return this.settings;
    }

    /**
     * Retrieves the unique device id (available from the DeviceIdentifier
     * class).
     *
     * @return The unique device id
     */
    public final String getDeviceIdentifier() {
        return deviceIdentifier.getDeviceId(testMode);
    }

    /**
     * Reads and returns the IAT TDUID from the registered custom URL parameter.
     *
     * @return The IAT TDUID
     */
    public final String getIatTduid() {
        return getAppSettings().getIatTduid();
    }

    /**
     * Retrieves the program from the referral listener.
     *
     * @return program
     */
    public final String getProgram() {
        if (referralListener != null) {
            return referralListener.getProgram();
        }
        return null;
    }
    
    /**
     * Queries the internet connection state to the utils of the lib.
     *
     * @return True/False boolean value expressing present internet connection
     * or not.
     */
    public final boolean hasConnection() {
        return connUtils.hasConnection();
    }

    /**
     * Returns true if custom URL parameter has been registered. Useful if the
     * implemented has an option to track IAT.
     * 
     * @return True if an IAT TDUID is stored
     */
    public final boolean hasInAppTrackInformation() {
        return getInstance(context).getAppSettings().getIatTduid() != null;
    }

    /**
     * Checks whether PDT/download triggered tracking has happened or not.
     *
     * @return True if already tracked, else false
     */
    public final boolean isAlreadyTracked() {
        try {
            settings.updateTrackedKey();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, RESOURCES_ERROR);
        }
        return settings.isTracked();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velrator.sdk.net.IAsyncResult#onTrackBackFailure()
     */
    @Override
    public final void onTrackBackFailure() {
        if (pdtListener != null) {
            pdtListener.onTrackBackFailure();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.velrator.sdk.net.IAsyncResult#onTrackBackSuccess()
     */
    @Override
    public final void onTrackBackSuccess() {
        SharedPreferences.Editor editor = settings.context.getSharedPreferences("td-app-download-tracking.dat", 0).edit();
        editor.putString(settings.trackedKey, deviceIdentifier.getDeviceId(testMode));

        // Store the LTV expiry time if none is stored yet
        if ("".equals(settings.d())) {
            long days = ltvDays <= 0 ? 60L : ltvDays;
            editor.putString("ltvExpiry", "" + (days * 24L * 60L * 60L * 1000L + System.currentTimeMillis()));
        }
        editor.commit();

        if (pdtListener != null) {
            pdtListener.onTrackBackSuccess();
        }
    }

    /**
     * Reads and registers the TDUID value from a custom URL and stores it to
     * SharedPrefs in the corresponding AppSettings.
     *
     * @param deepLinkingUrl Receives the deeplinked custom URL
     */
    public final void registerCustomUrlParameters(String deepLinkingUrl) {
        Uri uri = Uri.parse(deepLinkingUrl);
        String tduid = uri.getQueryParameter("iattduid");
        
        SharedPreferences.Editor editor = getAppSettings().
                context.getSharedPreferences("td-app-download-tracking.dat", 0).edit();
        
        if (tduid != null) {
            editor.putString("iatTduid", tduid);
        }
            
        editor.commit();
    }

    /**
     * Dispatches the stored lead.
     */
    public final void sendQueuedLead() {
        if (queuedLead != null) {
            Log.i(TAG, "Sending queued lead...");
            queuedLead.dispatched = true;
            trackDownloadAsLead(queuedLead.organization, queuedLead.event, queuedLead.secretCode,
                    queuedLead.testMode, queuedLead.requestType, queuedLead.g);
            queuedLead = null;
            this.currency = null;
            this.orderValue = null;
        }
    }

    /**
     * Sets external trackback URLs.
     *
     * @param externalTrackbackUrls The external trackback URLs
     */
    public final void setExternalTrackbackUrls(String[] externalTrackbackUrls) {
        this.externalTrackbackUrls = externalTrackbackUrls;
    }

    /**
     * Initializes the in app tracking listener.
     *
     * @param listener The in app tracking listener
     */
    public final void setIatOnTrackbackListener(IAsyncResult listener) {
        this.iatListener = listener;
    }

    /**
     * Initializes the listener.
     *
     * @param listener The listener
     */
    public final void setPdtOnTrackbackListener(IAsyncResult listener) {
        this.pdtListener = listener;
    }

    /**
     * Sets the test mode on MobileSDK.
     *
     * @param testMode Enable/disable test mode.
     */
    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Sends a tracking for a download-as-lead click. The click must happen when
     * the app is being downloaded (app store click).
     *
     * @param organization The organization
     * @param event The event id
     * @param secretCode The secret code
     * @param testMode The test mode (enabled/disabled)
     * @param requestType requestType The request type
     * @param ltvDays ltvDays The ltvDays
     */
    public final void trackDownloadAsLead(String organization,
            String event,
            String secretCode,
            boolean testMode,
            int requestType,
            int ltvDays) {

        // Enable/disable the test mode for this SDK instance.
        setTestMode(testMode);

        // Disable/enable the lead re-tracking behavior
        this.ltvDays = ltvDays;

        // Make sure all parameters are provided
        assertParametersNotNull(organization, event, secretCode);

        try {
            final String tduid = settings.getTduid();
            final String newTduid = referralListener.getTDUID();
            final String program = referralListener.getProgram();
            final String affiliate = referralListener.getAffiliate();
            final String deviceId = deviceIdentifier.getDeviceId(testMode);

            settings.updateTrackedKey();

            // 1) Skip if already tracked on this device and app version
            if (settings.isTracked()) {
                Log.i(TAG, "Did not attempt to trackback as it has already"
                        + " occurred before on this device (and app version).");

                // 2) If tduid is missing and if queuedLead is not present already, store lead
                // for dispatch and wait for a callback from AC
            } else if ((newTduid == null || newTduid.length() <= 0) && queuedLead == null) {
                // 2) If tduid is missing, store lead for dispatch and wait for a callback from AC

                Log.i(TAG, "Did not attempt to trackback as the TDUID is missing. Queueing!");
                queuedLead = new QueuedLead(this, organization, event,
                        secretCode, testMode, requestType, ltvDays);

            } else {
                // 3) Do it!

                if (connUtils.hasConnection()) {
                    final String trackbackUrl = getAdtTrackbackUrl(organization, event,
                            null, secretCode, tduid, newTduid, deviceId);

                    Log.i(TAG, "Performed trackback: " + trackbackUrl);

                    performHttpGetRequest(trackbackUrl, requestType);

                    // Do external trackbacks
                    if (externalTrackbackUrls != null
                            && program != null
                            && affiliate != null
                            && newTduid != null) {
                        // Do external trackbacks
                        String msg = null;
                        for (int i = 0; i < externalTrackbackUrls.length; i++) {
                            msg = externalTrackbackUrls[i]
                                    .replace("[td_program_id]", program)
                                    .replace("[td_affiliate_id]", affiliate)
                                    .replace("[td_guid]", newTduid);
                            performHttpGetRequest(msg, requestType);
                        }
                    }

                    // Report version of MobileSDK doing tracking
                    reportSdkVersion(secretCode);
                } else {
                    Log.i(TAG, "Did not attempt to trackback as there"
                            + " is no Internet connectivity present.");
                }
            }

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, UNSUPPORTED_ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, UNSUPPORTED_ENCODING);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, RESOURCES_ERROR);
        }
    }

    /**
     * Sends a tracking for a download-as-sale click. The click must happen when
     * the app is being downloaded.
     *
     * @param organization The organization
     * @param event The event id
     * @param secretCode The secret code
     * @param currency The currency
     * @param orderValue The payment value
     * @param testMode The test mode (enabled/disabled)
     * @param requestType The request type
     * @param ltvDays The LTV period in days
     */
    public final void trackDownloadAsSale(String organization,
            String event,
            String secretCode,
            String currency,
            String orderValue,
            boolean testMode,
            int requestType,
            int ltvDays) {

        // Store currency and order value
        this.currency = currency;
        this.orderValue = orderValue;

        // The remaining work is as for trackDownload
        trackDownloadAsLead(organization, event, secretCode,
                testMode, requestType, ltvDays);

        // Keep currency and order value only while the sale is queued
        if (queuedLead == null) {
            this.currency = null;
            this.orderValue = null;
        }
    }

    /**
     * Track a sale/lead with attribution to the download-as-lead/sale made
     * through trackDownloadAsLead or trackDownloadAsSale. I.e. the ACID will be
     * used for tracking. If the ACID is not available, the deviceID will be
     * used.
     *
     * @param organization The organization
     * @param event The event id
     * @param orderNumber An application specific event id
     * @param secretCode The secret code
     * @param currency The currency
     * @param orderValue The payment value
     * @param testMode The test mode (enabled/disabled)
     * @param requestType The request type
     */
    public final void trackSaleWithAttributionToDownload(String organization,
            String event,
            String orderNumber,
            String secretCode,
            String currency,
            String orderValue,
            boolean testMode,
            int requestType) {

        this.testMode = testMode;

        // Expiry time
        String strExpiry = settings.d();
        if (strExpiry != null && strExpiry.length() > 0) {
            // Do not trigger trackback if ltv expired
            long expiryTime = Long.parseLong(strExpiry);
            long now = System.currentTimeMillis();
            if (expiryTime > 0) {
                if (now > expiryTime) {
                    Log.i(TAG, "LTV expiry passed (expiry time: " + expiryTime + ", now time: "
                            + now + ") - Ignoring post-download-trackback");
                    return;
                }
            }
        }

        if (organization == null || event == null
                || orderNumber == null || secretCode == null) {
            throw new IllegalArgumentException("Error: organization, event,"
                    + " order number and secret code must be set");
        }

        // Store currency and order value
        this.currency = currency;
        this.orderValue = orderValue;

        try {
            final String tduid = settings.getTduid();
            final String program = referralListener.getProgram();
            final String affiliate = referralListener.getAffiliate();
            final String deviceId = deviceIdentifier.getDeviceId(testMode);

            // Do it
            if (connUtils.hasConnection()) {
                final String trackbackUrl = getTrackbackUrl(organization, event,
                        orderNumber, secretCode, tduid, program, affiliate, deviceId);

                Log.i(TAG, "Performing trackSaleWithAttributionToDownload: "
                        + trackbackUrl);

                performHttpGetRequest(trackbackUrl, requestType);
            } else {
                Log.i(TAG, "Did not attempt PDT as there is no Internet"
                        + " connectivity present.");
            }

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, UNSUPPORTED_ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, UNSUPPORTED_ENCODING);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, RESOURCES_ERROR);
        }

        this.currency = null;
        this.orderValue = null;
    }

    /**
     * Track a sale with attribution to the last click using IAT TDUID
     * (event Scoped Attribution). The provided event ID is the one that the IAT
     * link is associated to.
     *
     * @param organization The organization
     * @param event The event id
     * @param orderNumber An application specific event id
     * @param secretCode The secret code
     * @param requestType The request type
     * @param currency The currency
     * @param orderValue The payment value
     */
    public final void trackSaleWithAttributionToLastClick(String organization,
            String event,
            String orderNumber,
            String secretCode,
            int requestType,
            String currency,
            String orderValue) {

        if (organization == null || event == null || orderNumber == null
                || secretCode == null || currency == null || orderValue == null) {
            throw new IllegalArgumentException("Error: organization, event, "
                    + "order number, secret code, currency and order value must be set");
        }

        // Read IAT TDUID
        String iatTduid = getInstance(context).getAppSettings().getIatTduid();

        // Generate checksum
        String checksum = null;
        try {
            checksum = com.velrator.sdk.utils.Checksum.of(secretCode, null, orderNumber, orderValue);
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // Generate device id
        String deviceId = deviceIdentifier.getDeviceId(testMode);

        // Check if the IAT TDUID is the device id
        boolean usingTduid = (iatTduid != null && iatTduid.equalsIgnoreCase(deviceId)) ? true : false;

        if (usingTduid) {
            iatTduid = "" + deviceId;
        }

        if (organization != null
                && event != null
                && orderNumber != null
                && currency != null
                && checksum != null
                && iatTduid != null) {

            // Do it
            if (connUtils.hasConnection()) {

                String url = BASE_URL_SALE
                        + HTTP_GET_PARAM_ORGANIZATION + organization
                        + HTTP_GET_PARAM_EVENT + event
                        + "&orderNumber=" + orderNumber
                        + "&orderValue=" + orderValue
                        + "&currency=" + currency
                        + HTTP_GET_PARAM_CHECKSUM + checksum
                        + HTTP_GET_PARAM_TDUID + iatTduid;

                if (usingTduid) {
                    url = BASE_URL_SALE
                            + HTTP_GET_PARAM_ORGANIZATION + organization
                            + HTTP_GET_PARAM_EVENT + event
                            + "&orderNumber=" + orderNumber
                            + "&orderValue=" + orderValue
                            + "&currency=" + currency
                            + HTTP_GET_PARAM_CHECKSUM + checksum
                            + HTTP_GET_PARAM_DEVICEID + iatTduid;
                }

                Log.i(TAG, "Performing trackSaleWithAttributionToLastClick: " + url);
                performIatHttpGetRequest(url, requestType);
            } else {
                Log.i(TAG, "Did not attempt IAT as there is no Internet connectivity present.");
            }
        } else {
            Log.e(TAG, "Did not attempt IAT as organization/event/orderNumber/currency/checksum/iatTduid is missing");
        }
    }
}
