/*
 * Carries the fields of a PayPal close call: client and sale ids, source, access key and token,
 * and response format, each with its form key. Unlike its sibling requests it does not extend
 * BaseRequestApiOld, so code typed against that base cannot accept it.
 */
package es.landeto.letsbonus.modelApiOld.requestApiOld;

public class PayPalCloseRequestApiOld {
	
	public static final String POST_API_ACCESS_KEY = "apiAccessKey"; // API access key
	public static final String POST_API_ACCESS_TOKEN = "apiAccessToken"; // API access token
	/**
	 * Each key's value equals the name of its matching field, so a field's key can be found from
	 * its name.
	 */
	public static final String POST_ID_CLIENT = "idClient";
	public static final String POST_ID_SALE = "idSale";
	public static final String POST_RESPONSE_FORMAT = "responseFormat";
	public static final String POST_SOURCE = "source";

	private String idClient;
	private String idSale;
	private String source;
	private String apiAccessKey;
	private String apiAccessToken;
	private String responseFormat;

	public String getIdClient() {
		return idClient;
	}
	public void setIdClient(String idClient) {
		this.idClient = idClient;
	}
	public String getIdSale() {
		return idSale;
	}
	public void setIdSale(String idSale) {
		this.idSale = idSale;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getApiAccessKey() {
		return apiAccessKey;
	}
	public void setApiAccessKey(String apiAccessKey) {
		this.apiAccessKey = apiAccessKey;
	}
	public String getApiAccessToken() {
		return apiAccessToken;
	}
	public void setApiAccessToken(String apiAccessToken) {
		this.apiAccessToken = apiAccessToken;
	}
	public String getResponseFormat() {
		return responseFormat;
	}
	public void setResponseFormat(String responseFormat) {
		this.responseFormat = responseFormat;
	}
}
