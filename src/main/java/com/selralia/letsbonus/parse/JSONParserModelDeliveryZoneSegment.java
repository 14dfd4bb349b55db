/*
 * Reads delivery-zone segment objects from a JSON array into ModelDeliveryZoneSegment entries of a
 * ModelDeliveryZoneSegments container, with one parse call per array element.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelDeliveryZoneSegment;
import com.selralia.letsbonus.model.ModelDeliveryZoneSegments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelDeliveryZoneSegment {

	/**
	 * An element that is not an object throws JSONException from getJSONObject and is left out.
	 * For example, [ {...}, 7, {...} ] yields two segments.
	 */
	public static void parseDeliveryZoneSegments(ModelDeliveryZoneSegments deliveryZoneSegments, JSONArray deliveryZoneSegmentsList) {
		for (int i = 0; i < deliveryZoneSegmentsList.length(); i++) {
			try {
				JSONObject deliveryZoneSegmentObject = deliveryZoneSegmentsList.getJSONObject(i);
				ModelDeliveryZoneSegment deliveryZoneSegment = new ModelDeliveryZoneSegment();
				parseDeliveryZoneSegment(deliveryZoneSegment, deliveryZoneSegmentObject);
				deliveryZoneSegments.getDeliveryZoneSegment().add(deliveryZoneSegment);
			} catch (JSONException e) {
			}
		}
	}
	
	public static void parseDeliveryZoneSegment(ModelDeliveryZoneSegment deliveryZoneSegment, JSONObject object){
		// The quantity bounds and the price are stored as strings, so no numeric parsing or range
		// check happens here; min and max keep whatever values the JSON holds.
		deliveryZoneSegment.setQuantityMax(JSONValueGetter.getStringValue(object, "quantityMax"));
		deliveryZoneSegment.setQuantityMin(JSONValueGetter.getStringValue(object, "quantityMin"));
		deliveryZoneSegment.setPrice(JSONValueGetter.getStringValue(object, "price"));		
	}
}
