/*
 * Builds ModelDeliveryZone objects from a JSON array and adds them to a ModelDeliveryZones
 * container. parseDeliveryZones loops over the array and parseDeliveryZone copies three string
 * fields from each object.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelDeliveryZone;
import com.selralia.letsbonus.model.ModelDeliveryZones;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelDeliveryZone {

	/**
	 * An element that getJSONObject cannot return as an object throws JSONException and is
	 * dropped, so the result may hold fewer zones than the array has elements.
	 */
	public static void parseDeliveryZones(ModelDeliveryZones deliveryZones, JSONArray deliveryZonesList) {
		for (int i = 0; i < deliveryZonesList.length(); i++) {
			try {
				JSONObject deliveryZoneObject = deliveryZonesList.getJSONObject(i);
				ModelDeliveryZone deliveryZone = new ModelDeliveryZone();
				parseDeliveryZone(deliveryZone, deliveryZoneObject);
				deliveryZones.getDeliveryZones().add(deliveryZone);
			} catch (JSONException e) {
			}
		}
	}
	
	public static void parseDeliveryZone(ModelDeliveryZone deliveryZone, JSONObject object){
		// Both "idDeliveryZone" and "id" are read, and they are stored as two separate strings.
		deliveryZone.setIdDeliveryZone(JSONValueGetter.getStringValue(object, "idDeliveryZone"));
		deliveryZone.setName(JSONValueGetter.getStringValue(object, "name"));		
		deliveryZone.setId(JSONValueGetter.getStringValue(object, "id"));
	}
}
