package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelTicket;
import com.selralia.letsbonus.model.ModelTickets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse the Json object type ModelTicket
 * 
 */
public class JSONParserModelTicket {

	/**
	 * Constructor
	 * 
	 */
	public JSONParserModelTicket() {
		// The parser keeps no state; all its methods are static.
		super();
	}

	/**
	 * It sets the values of an JSONArray in a ModelTickets object
	 * 
	 * @param ModelTickets
	 *            ModelTickets object containing the tickets of an JSON object
	 * 
	 * @param jsarArray
	 *            JSONArray containing the tickets of a JSON object
	 * 
	 */
	public static void parseTickets(final ModelTickets
			ModelTickets, final JSONArray jsarArray) {

		// A null container returns before the array is read. A null jsarArray is not checked and
		// fails at length().
		if (ModelTickets == null) {
			return;
		}

		for (int i = 0; i < jsarArray.length(); i++) {
			final ModelTicket ModelTicket = new ModelTicket();
			// A ticket is added only after parseTicket returns. An entry that is not an object, or
			// that throws while being parsed, is skipped and the loop goes on.
			try {
				final JSONObject jsonttNextEntity = jsarArray.getJSONObject(i);
				parseTicket(ModelTicket, jsonttNextEntity);
				ModelTickets.getTickets().add(ModelTicket);
			} catch (Exception ex) {
				continue;
			}
		}
	}
	/**
	 * It sets the values of the tracking info of a ticket
	 * @param mTic ModelTicket
	 * @param jOsonObject Ticket Object
	 */
	public static void parseTicketTracking(final ModelTicket mTic, 
			final JSONObject jOsonObject){
		
		
		JSONObject jsonObject;
		try {
			// The key is read as spelled here. If it is missing or not an object, the
			// JSONException is logged and both status fields keep their old values.
			jsonObject = jOsonObject.getJSONObject("trakingInfo");
			mTic.setStatusTitle(JSONValueGetter.
					getStringValue(jsonObject, "statusTitle"));
			mTic.setStatusMessage(JSONValueGetter.
					getStringValue(jsonObject, "statusMessage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * It sets the values of an JSONObject in a ModelTicket object
	 * 
	 * @param ModelTicket
	 *            ModelTicket container of an JSON ticket Object
	 * 
	 * @param jsonObject
	 *            JSONObject containing the values of a ModelTicket
	 */
	public static void parseTicket(final ModelTicket ModelTicket,
			final JSONObject jsonObject) {

		// Missing fields take the JSONValueGetter defaults: -1 for int and long fields, "" for
		// strings and false for booleans. A JSON null string becomes null. So a ticket with absent
		// keys still parses.
		ModelTicket
				.setId(JSONValueGetter.getIntValue(jsonObject, "id"));
		ModelTicket.setTitle(JSONValueGetter.getStringValue(jsonObject, "title"));
		ModelTicket.setPriceWithCurrency(JSONValueGetter.getStringValue(
				jsonObject, "priceWithCurrency"));
		ModelTicket
				.setPictureUrl(JSONValueGetter.getStringValue(jsonObject, "pictureUrl"));
		ModelTicket
				.setPictureUrlList(JSONValueGetter.getStringValue(jsonObject, "pictureUrlList"));
		ModelTicket.setPictureUrlThumb(JSONValueGetter.getStringValue(
				jsonObject, "pictureUrlThumb"));
		ModelTicket.setShortDescription(JSONValueGetter.getStringValue(
				jsonObject, "shortDescription"));
		ModelTicket.setDetailedTicketUrl(JSONValueGetter.getStringValue(
				jsonObject, "detailedTicketUrl"));
		ModelTicket.setStatus(JSONValueGetter.getIntValue(jsonObject, "status"));
		ModelTicket.setServerEpoch(JSONValueGetter.getLongValue(jsonObject,
				"serverEpoch"));
		ModelTicket.setPurchaseEpoch(JSONValueGetter.getLongValue(jsonObject,
				"purchaseEpoch"));
		ModelTicket.setExpirationEpoch(JSONValueGetter.getLongValue(jsonObject,
				"expirationEpoch"));
		ModelTicket.setConsumerCode(JSONValueGetter.getStringValue(jsonObject,
				"consumerCode"));
		ModelTicket.setLocatorCode(JSONValueGetter.getStringValue(jsonObject,
				"locatorCode"));
		ModelTicket.setExternalCode(JSONValueGetter.getStringValue(jsonObject,
				"externalCode"));
		ModelTicket.setDescription(JSONValueGetter.getStringValue(jsonObject,
				"description"));
		
		ModelTicket.setQuantity(JSONValueGetter. getIntValue(jsonObject,
				"quantity"));
		// Location is optional. Without it, latitude and longitude are not set. If it is present
		// but not an object, the error is logged and the fields after this block are still read.
		if(jsonObject.has("location")){
			try {
				ModelTicket.setLatitude(JSONValueGetter.
						getDoubleValue(
								jsonObject.getJSONObject("location"), "latitude"));
				ModelTicket.setLongitude(JSONValueGetter.
						getDoubleValue(
								jsonObject.getJSONObject("location"), "longitude"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ModelTicket.setGoogleMapZoom(JSONValueGetter. getIntValue(jsonObject,
				"googleMapZoom"));
		ModelTicket.setAddress(JSONValueGetter. getStringValue(jsonObject,
				"address"));
		ModelTicket.setInstructions(JSONValueGetter.getStringValue(jsonObject,
				"instructions"));
		ModelTicket.setPhoneNumber(JSONValueGetter.getStringValue(jsonObject,
				"phoneNumber"));
		ModelTicket.setQrCodeUrl(JSONValueGetter. getStringValue(jsonObject,
				"qrCodeUrl"));
		// This boolean flag is read from the "trackingInfo" key. parseTicketTracking reads the
		// status text from a different key.
		ModelTicket.setTrackingInfo(JSONValueGetter. getBooleanValue(jsonObject,
				"trackingInfo"));
		ModelTicket.setTicketPDF(JSONValueGetter. getStringValue(jsonObject,
				"ticketPDF"));
		ModelTicket.setSaleId(JSONValueGetter. getStringValue(jsonObject,
				"saleId"));
	}
}
