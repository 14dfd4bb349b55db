/*
 * Holds every field of a purchase call, along with the form key names those fields map to. Callers
 * fill it through setters. setNonceAndSignature sets the nonce and apiSignature together from one
 * nonce, while setNonce and setApiSignature each change one field alone. Nested data uses
 * bracketed keys: traveller keys with a # marker, postal keys for the address, and
 * variationItem[#] for the variation-to-quantity map.
 */
package es.landeto.letsbonus.modelApiOld.requestApiOld;

import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.Traveller;
import es.landeto.letsbonus.utils.Encode;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Declares no constructor, so every object field starts null and creditCardSave starts false.
 */
public class PaymentRequestApiOld extends BaseRequestApiOld {

	//Payment attributes like nonce
	private String nonce;
	/**
	 * Matches nonce only when set through setNonceAndSignature; setting either field alone leaves
	 * the two out of step.
	 */
	private String apiSignature;
	private String apiAccessKey;

	public String getNonce() {
		return nonce;
	}
	/**
	 * Changes only the nonce and does not recompute apiSignature.
	 */
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
	public String getApiSignature() {
		return apiSignature;
	}
	public void setApiSignature(String apiSignature) {
		this.apiSignature = apiSignature;
	}
	public String getApiAccessKey() {
		return apiAccessKey;
	}
	public void setApiAccessKey(String apiAccessKey) {
		this.apiAccessKey = apiAccessKey;
	}

	//Atributes of the call
	
	private String email;
	private String name;
	/**
	 * Quantity is held as a String, so no numeric range check happens here.
	 */
	private String quantity;
	private String idCity;
	private String idClient;
	private String idVariation;
	private String idCreditLine;
	private String idPromoCode;
	private String creditCardId;
	private String creditCardToken;
	/**
	 * A primitive that defaults to false when never set. This class has no POST key constant for
	 * it or for creditCardToken.
	 */
	private boolean creditCardSave;
	
	private String creditCardVV;
	private String saleTrackingMedium;
	private String saleTrackingSource;
	private String responseFormat;
	private String userAgent;
	/**
	 * Filled only through setTravellers, which stores the list it is given. Each Traveller
	 * corresponds to the travellers[#][...] keys below.
	 */
	private ArrayList<Traveller> travellers;
	private Address address;
	/**
	 * Pairs with the variationItem[#] key. setVariationItem stores the map reference as passed.
	 */
	private HashMap<String, Integer> variationItem;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getIdCity() {
		return idCity;
	}
	public void setIdCity(String idCity) {
		this.idCity = idCity;
	}
	public String getIdClient() {
		return idClient;
	}
	public void setIdClient(String idClient) {
		this.idClient = idClient;
	}
	public String getIdVariation() {
		return idVariation;
	}
	public void setIdVariation(String idVariation) {
		this.idVariation = idVariation;
	}
	public String getIdCreditLine() {
		return idCreditLine;
	}
	public void setIdCreditLine(String idCreditLine) {
		this.idCreditLine = idCreditLine;
	}
	public String getIdPromoCode() {
		return idPromoCode;
	}
	public void setIdPromoCode(String idPromoCode) {
		this.idPromoCode = idPromoCode;
	}
	public String getCreditCardId() {
		return creditCardId;
	}
	public void setCreditCardId(String creditCardId) {
		this.creditCardId = creditCardId;
	}
	public String getCreditCardVV() {
		return creditCardVV;
	}
	public void setCreditCardVV(String creditCardVV) {
		this.creditCardVV = creditCardVV;
	}
	public String getSaleTrackingMedium() {
		return saleTrackingMedium;
	}
	public void setSaleTrackingMedium(String saleTrackingMedium) {
		this.saleTrackingMedium = saleTrackingMedium;
	}
	public String getSaleTrackingSource() {
		return saleTrackingSource;
	}
	public void setSaleTrackingSource(String saleTrackingSource) {
		this.saleTrackingSource = saleTrackingSource;
	}
	public String getResponseFormat() {
		return responseFormat;
	}
	public void setResponseFormat(String responseFormat) {
		this.responseFormat = responseFormat;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public ArrayList<Traveller> getTravellers() {
		return travellers;
	}
	public void setTravellers(ArrayList<Traveller> travellers) {
		this.travellers = travellers;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public HashMap<String, Integer> getVariationItem() {
		return variationItem;
	}
	public void setVariationItem(HashMap<String, Integer> variationItem) {
		this.variationItem = variationItem;
	}

	public String getCreditCardToken() {
		return creditCardToken;
	}
	public void setCreditCardToken(String creditCardToken) {
		this.creditCardToken = creditCardToken;
	}
	public boolean isCreditCardSave() {
		return creditCardSave;
	}
	public void setCreditCardSave(boolean creditCardSave) {
		this.creditCardSave = creditCardSave;
	}

	/**
	 * Key names matching the fields above. Renaming a value changes the key string that any caller
	 * uses with that constant.
	 */
	public static final String POST_NONCE = "nonce";
	public static final String POST_API_SIGNATURE = "apiSignature";
	public static final String POST_API_ACCESS_KEY = "apiAccessKey"; // API access key
	public static final String POST_EMAIL = "email";
	public static final String POST_QUANTITY = "quantity";
	public static final String POST_NAME = "name";
	public static final String POST_ID_CITY = "idCity";
	public static final String POST_ID_CLIENT = "idClient";
	public static final String POST_ID_VARIATION = "idVariation";
	public static final String POST_ID_CREDIT_LINE = "idCreditLine";
	public static final String POST_ID_PROMO_CODE = "idPromoCode";
	public static final String POST_CREDIT_CARD_ID = "creditCardId"; 
	/**
	 * The card number, expiry and holder name keys have no matching field in this class.
	 */
	public static final String POST_CREDIT_CARD_NUMBER = "creditCardNumber"; 
	public static final String POST_CREDIT_CARD_EXPIRY_YEAR = "creditCardExpiryYear"; 
	public static final String POST_CREDIT_CARD_EXPIRY_MONTH = "creditCardExpiryMonth"; 
	public static final String POST_CREDIT_CARD_VV = "creditCardVV"; 
	public static final String POST_CREDIT_CARD_NAME = "creditCardName"; 
	/**
	 * The bracketed keys nest medium and source under one saleTracking group, matching
	 * saleTrackingMedium and saleTrackingSource.
	 */
	public static final String POST_SALE_TRACKING_MEDIUM = "saleTracking[medium]";
	public static final String POST_SALE_TRAKCING_SOURCE = "saleTracking[source]";
	public static final String POST_RESPONSE_FORMAT = "responseFormat";
	public static final String POST_USER_AGENT = "userAgent";
	/**
	 * Traveller keys carry a literal # inside the first bracket pair, one key per traveller
	 * attribute. Nothing in this class replaces the #.
	 */
	public static final String POST_TRAVELLERS_NAME = "travellers[#][name]"; 
	public static final String POST_TRAVELLERS_SURNAME = "travellers[#][surname]"; 
	public static final String POST_TRAVELLERS_PHONENUMBER = "travellers[#][phoneNumber]"; 
	public static final String POST_TRAVELLERS_GENDER = "travellers[#][gender]";
	public static final String POST_TRAVELLERS_MAIL = "travellers[#][mail]"; 
	public static final String POST_TRAVELLERS_DNI = "travellers[#][dni]";
	/**
	 * Postal keys group the address parts under postal[...], including three extra address lines
	 * and a geographic area id.
	 */
	public static final String POST_POSTAL_NAME = "postal[name]"; 
	public static final String POST_POSTAL_SURNAME = "postal[surname]"; 
	public static final String POST_POSTAL_PHONE_NUMBER = "postal[phoneNumber]"; 
	public static final String POST_POSTAL_PROVINCE = "postal[province]"; 
	public static final String POST_POSTAL_TOWN = "postal[town]"; 
	public static final String POST_POSTAL_POSTAL_CODE = "postal[postalCode]"; 
	public static final String POST_POSTAL_EXTRA_ADDRESS_1 = "postal[extraAddress1]"; 
	public static final String POST_POSTAL_EXTRA_ADDRESS_2 = "postal[extraAddress2]"; 
	public static final String POST_POSTAL_EXTRA_ADDRESS_3 = "postal[extraAddress3]"; 
	public static final String POST_POSTAL_ADDRESS = "postal[address]"; 
	public static final String POST_POSTAL_ID_GEOGRAPHIC_AREA = "postal[idGeographicArea]"; 
	public static final String POST_VARIATION_ITEM = "variationItem[#]"; 

	/**
	 * Stores the nonce first, then signs "13" followed by the nonce through
	 * Encode.calculateApiSignature with a fixed key string, so nonce "abc" signs "13abc". On
	 * SignatureException the stack trace is printed and apiSignature keeps its previous value,
	 * while the nonce is already replaced.
	 */
	public void setNonceAndSignature(String nonce){
		try {
			this.nonce = nonce;
			apiSignature = Encode.calculateApiSignature("13" + nonce, "YOUR_SIGNATURE_SECRET_KEY");
		} catch (SignatureException e) {
			e.printStackTrace();
		}
	}
}
