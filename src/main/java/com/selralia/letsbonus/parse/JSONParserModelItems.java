/*
 * Converts a JSON array of item objects into ModelItems entries appended to the caller's list.
 * parseItem fills in the name, prices and discount and the image list. It then hands the nested
 * "attributes" object to JSONParserModelAttributes with the SKU flag set to false, and the nested
 * "skus" array to JSONParserModelSkus. Each nested block is caught locally, so a broken block
 * leaves the item partly filled rather than dropping it.
 */
package com.selralia.letsbonus.parse;

import android.content.Context;
import android.util.Log;

import com.selralia.letsbonus.model.ModelAttributes;
import com.selralia.letsbonus.model.ModelItems;
import com.selralia.letsbonus.model.ModelSkus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelItems {
	/**
	 * A JSONException from a non-object element is printed and that element is not added; the loop
	 * continues with the next one.
	 */
	public static void parseItems(Context cx, List<ModelItems> items, JSONArray itemsList) {
		for (int i = 0; i < itemsList.length(); i++) {
			try {
				ModelItems item = new ModelItems();
				JSONObject itemObject = itemsList.getJSONObject(i);
				parseItem(cx, item, itemObject);
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private static void parseItem(Context cx, ModelItems items, JSONObject object) {

		// Logs the whole raw object at debug level for every item.
		Log.d("TAGG","obj: "+object);
		items.setImage(JSONValueGetter.getStringValue(object, "imageUrl"));
		items.setName(JSONValueGetter.getStringValue(object, "name"));
		items.setPrice(JSONValueGetter.getStringValue(object, "price"));
		items.setOriginalPrice(JSONValueGetter.getStringValue(object,
				"originalPrice"));
		items.setDiscount(JSONValueGetter.getStringValue(object, "discount"));

		// Images
		if (object.has("images")) {
			ArrayList<String> images = new ArrayList<String>();
			try {
				JSONArray imageList = object.getJSONArray("images");
				for (int i = 0; i < imageList.length(); i++) {
					// A non-string entry causes a ClassCastException that ends the loop. For ["a",
					// 5, "b"] the list keeps only "a", and that partial list is still stored.
					images.add((String) imageList.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			items.setImages(images);
		}

		// attributes
		if (object.has("attributes") && !object.isNull("attributes")) {
			ArrayList<ModelAttributes> attributes = new ArrayList<ModelAttributes>();
			try {
				// false marks these as item-level attributes, as opposed to the true that
				// JSONParserModelSkus passes.
				Boolean isSkuAttribute = false;
				JSONParserModelAttributes.parseAttributes(cx, attributes,
						object.getJSONObject("attributes"), isSkuAttribute);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is set even if parsing threw, so the item may hold an empty or partial
			// list.
			items.setAttributes(attributes);
		}

		// skus
		if (object.has("skus") && !object.isNull("skus")) {
			ArrayList<ModelSkus> skus = new ArrayList<ModelSkus>();
			try {
				JSONParserModelSkus.parseSkus(cx, skus,object.getJSONArray("skus"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			items.setSkus(skus);
		}
	}
}
