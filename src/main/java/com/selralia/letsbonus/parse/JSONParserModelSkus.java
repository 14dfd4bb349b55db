/*
 * Builds ModelSkus entries from a JSON array of sku objects. parseSku reads the id, then hands a
 * nested "attributes" object to JSONParserModelAttributes with the SKU flag set to true. It then
 * reads the prices, the discount and the stock limits.
 */
package com.selralia.letsbonus.parse;

import android.content.Context;
import android.util.Log;

import com.selralia.letsbonus.model.ModelAttributes;
import com.selralia.letsbonus.model.ModelSkus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelSkus {
	/**
	 * A non-object element throws JSONException, which prints a stack trace, and that element is
	 * not added.
	 */
	public static void parseSkus(Context cx, List<ModelSkus> items, JSONArray skusList) {
		for (int i = 0; i < skusList.length(); i++) {
			try {
				ModelSkus sku = new ModelSkus();
				JSONObject itemObject = skusList.getJSONObject(i);
				parseSku(cx, sku, itemObject);
				items.add(sku);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private static void parseSku(Context cx, ModelSkus skus, JSONObject object) {

		// Logs the whole sku object at debug level.
		Log.d("TAGG","obj: "+object);
		skus.setId(JSONValueGetter.getStringValue(object, "id"));

		// attributes
		if (object.has("attributes") && !object.isNull("attributes")) {
			ArrayList<ModelAttributes> attributes = new ArrayList<ModelAttributes>();
			try {
				Boolean isSkuAttribute = true;
				// optJSONObject returns null for a non-object value such as an array. In that case
				// the attribute list stays empty instead of the code throwing.
				JSONObject obj = object.optJSONObject("attributes");
				if (obj!=null){
					JSONParserModelAttributes.parseAttributes(cx, attributes,
							object.getJSONObject("attributes"), isSkuAttribute);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is stored even when it is empty or when parsing threw. The price and stock
			// reads after this block run either way.
			skus.setAttributes(attributes);
		}
		skus.setPrice(JSONValueGetter.getStringValue(object,
				"price"));
		skus.setOriginalPrice(JSONValueGetter.getStringValue(object,
				"originalPrice"));
		skus.setDiscount(JSONValueGetter.getStringValue(object,
				"discount"));
		skus.setMinUserStock(JSONValueGetter.getIntValue(object,
				"minUserStock"));		
		skus.setMaxUserStock(JSONValueGetter.getIntValue(object,
				"maxUserStock"));
		// stock is read alongside the per-user min and max. isMultiple below stays an int.
		skus.setStock(JSONValueGetter.getIntValue(object,
				"stock"));
		skus.setIsMultiple(JSONValueGetter.getIntValue(object,
				"isMultiple"));
	}
}
