/*
 * Parses offer-variation objects from a JSON array into ModelOfferVariation entries of a
 * ModelOfferVariations container. parseOfferVariations loops over the array and parseVariation
 * copies prices, stock limits and flags.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelOfferVariation;
import com.selralia.letsbonus.model.ModelOfferVariations;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParserModelOfferVariation {

	/**
	 * Does nothing when the container is null. Any exception for an element drops only that
	 * variation.
	 */
	public static void parseOfferVariations(ModelOfferVariations variations, JSONArray variationsList) {
		if (variations != null) {
			for (int i = 0; i < variationsList.length(); i++) {
				ModelOfferVariation variation = new ModelOfferVariation();
				try {
					JSONObject variationObject = variationsList.getJSONObject(i);
					parseVariation(variation, variationObject);
					variations.getOfferVariations().add(variation);
				} catch (Exception e) {
				}
			}
		}
		
	}
	 
	public static void parseVariation(ModelOfferVariation variation, JSONObject jsonObject){
		variation.setId(JSONValueGetter.getIntValue(jsonObject, "id"));
		variation.setName(JSONValueGetter.getStringValue(jsonObject, "name"));
		variation.setPriceWithCurrency(JSONValueGetter.getStringValue(jsonObject, "priceWithCurrency"));
		variation.setValueWithCurrency(JSONValueGetter.getStringValue(jsonObject, "valueWithCurrency"));
		variation.setSavingsWithCurrency(JSONValueGetter.getStringValue(jsonObject, "savingsWithCurrency"));
		variation.setPostalinforequired(JSONValueGetter.getStringValue(jsonObject, "postalinforequired"));
		// The stock limits are stored as read, with no check that min is not above max.
		variation.setMinUserStock(JSONValueGetter.getIntValue(jsonObject, "minUserStock"));
		variation.setMaxUserStock(JSONValueGetter.getIntValue(jsonObject, "maxUserStock"));
		// isMultiple is kept as the raw int, while canUseCredit below becomes a boolean that is
		// true only for 1.
		variation.setIsMultiple(JSONValueGetter.getIntValue(jsonObject, "isMultiple"));
		variation.setRebateWithUnit(JSONValueGetter.getStringValue(jsonObject, "rebateWithUnit"));
		variation.setUseCredit(JSONValueGetter.getIntValue(jsonObject, "canUseCredit") == 1);
	}
}
