/*
 * Holds the inputs of a promo code check: the code, product id, total, country, client and source,
 * plus the access key, token and response format. Each of the nine fields has a POST_ constant
 * whose value is the field's own name. Field and form key therefore stay aligned as long as they
 * are renamed together.
 */
package es.landeto.letsbonus.modelApiOld.requestApiOld;

public class PromoCodeRequestApiOld extends BaseRequestApiOld {
	
	public static final String POST_PROMO_CODE = "promoCode"; 
	public static final String POST_ID_PRODUCT = "idProduct"; 
	/**
	 * The total is kept as a String, so its number format is whatever the caller sets; nothing
	 * here parses or rounds it.
	 */
	public static final String POST_TOTAL = "total"; 
	/**
	 * The country value is stored exactly as given; no code check is made.
	 */
	public static final String POST_ISO_COUNTRY = "isoCountry";
	public static final String POST_ID_CLIENT = "idClient";
	public static final String POST_API_ACCESS_KEY = "apiAccessKey"; // API access key
	public static final String POST_API_ACCESS_TOKEN = "apiAccessToken"; // API access token 
	public static final String POST_RESPONSE_FORMAT = "responseFormat"; 
	public static final String POST_SOURCE = "source";

	
	
	
	/**
	 * All fields start null, since the class declares no constructor and BaseRequestApiOld sets
	 * nothing.
	 */
	private String promoCode;
	private String idProduct;
	private String total;
	private String isoCountry;
	private String idClient;
	private String source;
	private String apiAccessKey;
	private String apiAccessToken;
	private String responseFormat;
	public String getPromoCode() {
		return promoCode;
	}
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
	public String getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(String idProduct) {
		this.idProduct = idProduct;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getIsoCountry() {
		return isoCountry;
	}
	public void setIsoCountry(String isoCountry) {
		this.isoCountry = isoCountry;
	}
	public String getIdClient() {
		return idClient;
	}
	public void setIdClient(String idClient) {
		this.idClient = idClient;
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
