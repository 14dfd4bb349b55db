package es.landeto.letsbonus.connection;

import android.content.Context;
import android.text.TextUtils;

import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.utils.UtilsPreferences;

import retrofit.RestAdapter;

/**
 * Entry to the REST API: Retrofit adapters (Gson) for the old API and the payment endpoints (the
 * new API's interface, LetsbonusApi, has no caller yet). The host comes from the preference
 * SP_API_HOST when it is set (a test or a local server), otherwise from the environment of the
 * build.
 */
public class LetsbonusRestClient {

    public static final String PREFERENCE_API_HOST = "com.letsbonus.letsbonus.SP_API_HOST";

    private static final String HOST_DEVELOP = "https://dev-api.shop.example";
    private static final String HOST_QA = "https://qa-api.shop.example";
    private static final String HOST_PRODUCTION = "https://api.shop.example";
    private static final String PAYMENT_ENDPOINT = "https://tokenizer.shop.example";
    private static final String PAYPAL_ENDPOINT = "https://secure.shop.example";

    private static LetsbonusRestClient instance;
    private static String hostFromPreferences = "";

    private final String baseUrl;
    private final LetsbonusApiOld apiOld;

    private LetsbonusRestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        apiOld = restAdapter.create(LetsbonusApiOld.class);
    }

    /**
     * The client of the API host; rebuilt when the host setting changes.
     */
    public static synchronized LetsbonusRestClient getInstance(Context context) {
        String host = getHost(context);
        if (instance == null || !instance.baseUrl.equals(host)) {
            instance = new LetsbonusRestClient(host);
        }
        return instance;
    }

    /**
     * A client of another base URL (payment tokeniser, PayPal); use getApiOldDynamic on it.
     */
    public static LetsbonusRestClient getInstance(Context context, String baseUrl) {
        getHost(context);
        return new LetsbonusRestClient(baseUrl);
    }

    public LetsbonusApiOld getApiOld() {
        return apiOld;
    }

    public LetsbonusApiOld getApiOldDynamic() {
        return apiOld;
    }

    /**
     * Card tokeniser of the payment provider.
     */
    public static String getPaymentEndpoint() {
        return TextUtils.isEmpty(hostFromPreferences) ? PAYMENT_ENDPOINT : hostFromPreferences;
    }

    /**
     * PayPal sale service of the shop of one country ("es", "it", "pt").
     */
    public static String getPayPalLetbonusEndPoint(String countryCode) {
        if (!TextUtils.isEmpty(hostFromPreferences)) {
            return hostFromPreferences;
        }
        return PAYPAL_ENDPOINT + (TextUtils.isEmpty(countryCode) ? "" : "/" + countryCode.toLowerCase());
    }

    private static String getHost(Context context) {
        hostFromPreferences = UtilsPreferences.getStringFromPreferences(context, PREFERENCE_API_HOST);
        if (!TextUtils.isEmpty(hostFromPreferences)) {
            return hostFromPreferences;
        }
        switch (LetsbonusApp.getInstance().getEnvironment()) {
            case LetsbonusApp.Environment.DEVELOP:
                return HOST_DEVELOP;
            case LetsbonusApp.Environment.QA:
                return HOST_QA;
            default:
                return HOST_PRODUCTION;
        }
    }
}
