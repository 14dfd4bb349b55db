package com.selralia.letsbonus.parse;

import android.content.Context;

import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelTypology;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse the Json object type ModelTypology
 * 
 */
public class JSONParserModelTypology {

	/**
	 * Constructor
	 * 
	 */
	public JSONParserModelTypology() {
		// The parser keeps no state; all its methods are static.
		super();
	}

	/**
	 * It sets the values of an JSONArray in a ArrayList<ModelTypology> object
	 * 
	 * @param typologyObject
	 *            ArrayList<ModelTypology> Container of the JSONArray containing
	 *            typologies
	 * 
	 * @param jsarArray
	 *            JSONArray containing the typologies
	 * 
	 */
	public static void parseTypologies(final Context cx,
			ArrayList<ModelTypology> typologyObject, final JSONArray jsarArray) {

		// A null list returns without reading the array. jsarArray must not be null, because it is
		// used outside the try block.
		if (typologyObject == null) {
			return;
		}
		for (int i = 0; i < jsarArray.length(); i++) {
			final ModelTypology typology = new ModelTypology();
			// An entry that is not an object is skipped. Errors in categories and offers are
			// caught inside parseTypology, so those entries are still added.
			try {
				final JSONObject jsonCtNextEntity = jsarArray.getJSONObject(i);
				parseTypology(cx, typology, jsonCtNextEntity);
				typologyObject.add(typology);
			} catch (Exception ex) {
				continue;
			}
		}
	}

	/**
	 * It sets the values of an JSONObject in a ModelTypology
	 * 
	 * @param typo
	 *            ModelTypology Container of values
	 * 
	 * @param jsonObject
	 *            JSONObject containing the values of a typology
	 */
	public static void parseTypology(final Context cx,
			final ModelTypology typo, final JSONObject jsonObject) {

		typo.setId(JSONValueGetter.getIntValue(jsonObject, "id"));
		typo.setName(JSONValueGetter.getStringValue(jsonObject, "name"));
		typo.setUrl(JSONValueGetter.getStringValue(jsonObject, "url"));
		typo.setDisplayMap(JSONValueGetter.getBooleanValue(jsonObject,
				"displayMap"));
		// The JSON key "displayNearToMe" is stored through setCercaDeMi.
		typo.setCercaDeMi(JSONValueGetter.getBooleanValue(jsonObject,
				"displayNearToMe"));

		// Categories

		final ArrayList<ModelCategory> categories = new ArrayList<ModelCategory>();
		// If "categories" is missing or malformed, the typology still gets a list, which may be
		// empty or partly filled.
		try {
			JSONParserModelCategory.parseCategories(cx, categories,
					jsonObject.getJSONArray("categories"), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		typo.setCategories(categories);

		parseTypologyOffers(cx, typo, jsonObject);
	}

	/**
	 * It parses the offers of a typology JSON object into the ModelTypology
	 * 
	 * @param typo
	 *            ModelTypology
	 * @param jsonObject
	 *            JSONObject containing the ModelTypology
	 */
	public static void parseTypologyOffers(final Context cx,
			final ModelTypology typo, final JSONObject jsonObject) {
		// Offers are set only when the key exists; otherwise the typology keeps its previous
		// offers. A failed array read still sets an empty ModelOffers.
		if (jsonObject.has("offers")) {
			final ModelOffers offers = new ModelOffers();
			try {
				JSONParserModelOffer.parseOffers(cx, offers,
						jsonObject.getJSONArray("offers"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			typo.setOffers(offers);
		}
	}
}
