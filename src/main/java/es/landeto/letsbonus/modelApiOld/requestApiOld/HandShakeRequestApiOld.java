/*
 * Holds the handshake call's access key, access token and response format, each with the form key
 * it is posted under. Adds nothing to BaseRequestApiOld beyond these three fields and their
 * accessors.
 */
package es.landeto.letsbonus.modelApiOld.requestApiOld;

public class HandShakeRequestApiOld extends BaseRequestApiOld {

	
	public static final String POST_API_ACCESS_KEY = "apiAccessKey"; // API access key
	public static final String POST_API_ACCESS_TOKEN = "apiAccessToken"; // API access token
	public static final String POST_RESPONSE_FORMAT = "responseFormat"; 
	

	private String apiAccessKey;
	private String apiAccessToken;
	private String responseFormat;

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
