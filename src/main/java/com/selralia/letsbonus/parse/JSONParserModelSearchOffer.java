/*
 * Turns a JSON array of search results into ModelOffer entries through
 * JSONParserModelOffer.parseSearchOffer and adds each one to the ModelOffers container.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParserModelSearchOffer {

	/**
	 * A null container does nothing. An element whose read or parse throws is skipped, and the
	 * loop continues.
	 */
	public static void parseSearchOffers(ModelOffers offers, JSONArray offersList) {
		if (offers != null) {
			for (int i = 0; i < offersList.length(); i++) {
				ModelOffer offer = new ModelOffer();
				try {
					JSONObject offerObject = offersList.getJSONObject(i);
					JSONParserModelOffer.parseSearchOffer(offer, offerObject);
					offers.getOffers().add(offer);
				} catch (Exception e) {
				}
			}
		}
		
	}
}
