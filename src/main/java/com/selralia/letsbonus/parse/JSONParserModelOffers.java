/*
 * Passes an offers array to the search-offer parser, so the entries get only the search-result
 * fields, not the full-offer ones.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelOffers;

import org.json.JSONArray;

public class JSONParserModelOffers {

	public static void parseOffers(ModelOffers offer, JSONArray jsonArray) {
		JSONParserModelSearchOffer.parseSearchOffers(offer, jsonArray);
	}
}
