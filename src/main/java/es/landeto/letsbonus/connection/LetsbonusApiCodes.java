/*
 * Holds shared constants for the API layer: response codes, URL path fragments, the authentication
 * header name and credential strings.
 */
package es.landeto.letsbonus.connection;

public class LetsbonusApiCodes {

    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_NO_RESULTS = 420;
    public static final int  RESPONSE_INVALID_SESION=450;

    /**
     * LetsbonusApiOld writes this version segment literally into its paths, so editing this
     * constant alone does not change those paths.
     */
    public static final String API_VERSION="/version/11";
    public static final String PLATFORM="/android";
    public static final String API_ACCESS_KEY="API_ACCESS_KEY_PLACEHOLDER";
    public static final String API_ACCESS_TOKEN = "API_ACCESS_TOKEN_PLACEHOLDER";
    public static final String SIGNATURE_KEY = "SIGNATURE_KEY_PLACEHOLDER";
    public static final String CERTIFICATE_PASS = "CERTIFICATE_PASS_PLACEHOLDER";
    public static final String PRE_HOST_USER = "PRE_HOST_USER_PLACEHOLDER";
    public static final String PRE_HOST_PSSWD = "PRE_HOST_PASSWORD_PLACEHOLDER";
    public static final String HEADER_AUTHENTICATION= "Authentication";
}
