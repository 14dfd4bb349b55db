/*
 * Reads a web service's JSON reply into response objects and plain strings. Every helper expects
 * either a top-level "status" object or a "results" object, sometimes with a nested "data" object.
 * Each helper lets org.json throw JSONException when a key it reads is absent. The two
 * buildResponse methods combine the numeric status code and the optional status message into a
 * LetsBonusWebServiceResponse, with or without an entity.
 */
package com.selralia.letsbonus.mapper;

import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.rest.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseServiceMapper {

	/**
	 * Returns the status message, or an empty string when "status" has no "statusMessage" key.
	 * "statusCode" is still read first, so a reply that lacks it throws even here.
	 */
	protected String getResponseMessage(JSONObject response) throws JSONException {

		JSONObject status = response.getJSONObject("status");
		String statusCode = status.getString("statusCode");

		if (HttpStatus.isValid(statusCode)) {
			// Correct status code
			status = response.getJSONObject("status");
		}

		if (status.has("statusMessage")) {
			return status.getString("statusMessage");
		} else {
			return "";
		}

	}

	protected LetsBonusWebServiceResponse buildResponse(JSONObject response)
			throws JSONException {

		return buildResponse(null, response);

	}

	protected LetsBonusWebServiceResponse buildResponse(BaseEntity data,
			JSONObject status) throws JSONException {

		// getInt accepts a number or a numeric string, so a statusCode of 200 or "200" both become
		// "200". A non-numeric code throws JSONException before any response is built.
		String responseStatus = "" + status.getJSONObject("status").getInt("statusCode");
		String responseMessage = getResponseMessage(status);

		return LetsBonusWebServiceResponse.buildResponseWithDataAndMessage(responseStatus, data,
				responseMessage);

	}
	
	protected String getResponseStatus (JSONObject status) throws JSONException {
		
		return status.getJSONObject("status").getString("statusCode")+"";
	}
	
	/**
	 * This getter and the ones after it read from the "results" object, and the Data variants go
	 * one level deeper into "results"."data".
	 */
	protected String getResponseResultsStatus (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getString("status")+"";
	}
	
	protected String getResponseResultsMessage (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getString("message")+"";
	}
	
	protected String getResponseResultsIdSale (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getString("idSale")+"";
	}
	
	protected String getResponseResultsDataPromoCode (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getJSONObject("data").getString("promoCode")+"";
	}
	
	protected String getResponseResultsDataIdPromoCode (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getJSONObject("data").getString("idPromoCode")+"";
	}
	
	protected String getResponseResultsDataDiscount (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getJSONObject("data").getString("discount")+"";
	}
	
	protected String getResponseResultsDataAmount (JSONObject status) throws JSONException {
		
		return status.getJSONObject("results").getJSONObject("data").getString("amount")+"";
	}

}
