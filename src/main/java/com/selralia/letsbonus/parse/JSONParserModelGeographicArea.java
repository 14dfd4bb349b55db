/*
 * Fills a ModelGeographicAreas container from a JSON array, turning each object into a
 * ModelGeographicArea that carries its id and name.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelGeographicArea;
import com.selralia.letsbonus.model.ModelGeographicAreas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelGeographicArea {

	/**
	 * The loop runs by index up to length(), so an empty array adds nothing. Any element that is
	 * not a JSON object throws JSONException from getJSONObject and is skipped.
	 */
	public static void parseGeographicAreas(ModelGeographicAreas geographicAreas, JSONArray geographicAreasList) {
		for (int i = 0; i < geographicAreasList.length(); i++) {
			try {
				JSONObject geographicAreaObject = geographicAreasList.getJSONObject(i);
				ModelGeographicArea geographicArea = new ModelGeographicArea();
				parseGeographicArea(geographicArea, geographicAreaObject);
				geographicAreas.getGeographicAreas().add(geographicArea);
			} catch (JSONException e) {
			}
		}
	}
	
	public static void parseGeographicArea(ModelGeographicArea geographicArea, JSONObject object){
		// Both fields are read as strings through JSONValueGetter, with no validation.
		geographicArea.setIdGeographicArea(JSONValueGetter.getStringValue(object, "idGeographicArea"));
		geographicArea.setName(JSONValueGetter.getStringValue(object, "name"));		
	}
}
