/*
 * Turns one JSON object of attribute filters into ModelAttributes entries appended to a caller's
 * list. parseAttributes creates a holder and lets parseAtriubute add one entry per handled filter,
 * each carrying the filter's label and a map built from its value object. It then appends the
 * holder, which records the filter key names, after those entries. Without the SKU flag the first
 * two keys become the first and second filters; with it only the first key is handled, as the
 * third filter. Errors are printed and swallowed, so the caller can receive a partial list.
 */
package com.selralia.letsbonus.parse;

import android.content.Context;
import android.util.Log;

import com.selralia.letsbonus.model.ModelAttributes;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelAttributes {

    /**
     * The holder is added only when parseAtriubute returns normally. That method catches
     * JSONException itself, but any other exception, such as the unboxing failure of a null
     * isSkuAttribute, lands in the catch below and leaves the holder out of the list.
     */
    public static void parseAttributes(Context cx, List<ModelAttributes> attributes, JSONObject attributesObject, Boolean isSkuAttribute) {
        try {

                ModelAttributes attribute = new ModelAttributes();

                parseAtriubute(cx, attribute, attributesObject, isSkuAttribute, attributes);
                attributes.add(attribute);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the object's keys by position, and only positions 0 and 1 have branches. With keys a,
     * b, c and no SKU flag, a becomes the first filter, b the second, and c is passed over. Each
     * filter's key is stored on the holder before the skip checks, so a filter whose value is JSON
     * null keeps its recorded name but adds no entry.
     */
    private static void parseAtriubute(Context cx, ModelAttributes attribute, JSONObject object, Boolean isSkuAttribute, List<ModelAttributes> attributeList) {

        Log.d("TAGG", "obj: " + object);

        try {
            for (int i = 0; i < object.length(); i++) {
                if (i == 0 && !isSkuAttribute) {
                    attribute.setFirstFilter(object.names().get(0).toString());

                    if (!object.has(attribute.getFirstFilter()) || object.isNull(attribute.getFirstFilter()) || attribute.getFirstFilter() == null) {
                        continue;
                    }

                    // getJSONObject throws when the filter value is not an object. The catch at
                    // the end of the method then ends the loop, so later filters are not parsed.
                    JSONObject modelFilter = object.getJSONObject(attribute.getFirstFilter());
                    String label = JSONValueGetter.getStringValue(modelFilter, JSONFields.ATTRIBUTES.ATTRIBUTE_LABEL);

                    ModelAttributes at = new ModelAttributes();
                    at.setLabel(label);

                    HashMap<String, String> value = new HashMap<>();

                    // isNull is true for an absent value key as well as for JSON null. Either case
                    // yields a map with the single entry null to null, which HashMap permits.
                    if (modelFilter.isNull(JSONFields.ATTRIBUTES.ATTRIBUTE_VALUE)) {
                        value.put(null, null);
                    } else {
                        JSONObject valueObject = modelFilter.getJSONObject(JSONFields.ATTRIBUTES.ATTRIBUTE_VALUE);
                        JSONArray valueKey = valueObject.names();

                        // For an empty value object, names() returns null, so nothing is logged
                        // and the map stays empty.
                        if (valueKey != null) Log.d("valueKey", "" + valueKey.get(0));

                        // Each value is stored through toString, so numbers arrive as text:
                        // {"1":"S","2":42} becomes the map 1=S, 2=42, with 42 held as the string
                        // "42".
                        for (int j = 0; j < valueObject.length(); j++) {
                            String key = valueKey.get(j).toString();
                            String valueName = valueObject.get(key).toString();
                            value.put(key, valueName);
                        }
                    }
                    at.setValue(value);
                    attributeList.add(at);
                } else if (i == 1 && !isSkuAttribute) {
                    attribute.setSecondFilter(object.names().get(1).toString());

                    if (!object.has(attribute.getSecondFilter()) || object.isNull(attribute.getSecondFilter()) || attribute.getSecondFilter() == null) {
                        continue;
                    }

                    JSONObject colorFilter = object.getJSONObject(attribute.getSecondFilter());
                    String label = JSONValueGetter.getStringValue(colorFilter, JSONFields.ATTRIBUTES.ATTRIBUTE_LABEL);

                    ModelAttributes at = new ModelAttributes();
                    at.setLabel(label);

                    HashMap<String, String> value = new HashMap<>();

                    if (colorFilter.isNull(JSONFields.ATTRIBUTES.ATTRIBUTE_VALUE)) {
                        value.put(null, null);
                    } else {
                        JSONObject valueObject = colorFilter.getJSONObject(JSONFields.ATTRIBUTES.ATTRIBUTE_VALUE);
                        JSONArray valueKey = valueObject.names();

                        if (valueKey != null) Log.d("valueKey", "" + valueKey.get(0));

                        for (int j = 0; j < valueObject.length(); j++) {
                            String key = valueKey.get(j).toString();
                            String valueName = valueObject.get(key).toString();
                            value.put(key, valueName);
                        }
                    }
                    at.setValue(value);
                    attributeList.add(at);
                } else if (i == 0 && isSkuAttribute) {
                    attribute.setThirdFilter(object.names().get(0).toString());

                    if (!object.has(attribute.getThirdFilter()) || object.isNull(attribute.getThirdFilter()) || attribute.getThirdFilter() == null) {
                        continue;
                    }

                    JSONObject sizeFilter = object.getJSONObject(attribute.getThirdFilter());
                    String label = JSONValueGetter.getStringValue(sizeFilter, JSONFields.ATTRIBUTES.ATTRIBUTE_LABEL);

                    ModelAttributes at = new ModelAttributes();
                    at.setLabel(label);

                    HashMap<String, String> value = new HashMap<>();

                    if (sizeFilter.isNull(JSONFields.ATTRIBUTES.ATTRIBUTE_VALUE)) {
                        value.put(null, null);
                    } else {
                        JSONObject valueObject = sizeFilter.getJSONObject(JSONFields.ATTRIBUTES.ATTRIBUTE_VALUE);
                        JSONArray valueKey = valueObject.names();

                        if (valueKey != null) Log.d("valueKey", "" + valueKey.get(0));

                        for (int j = 0; j < valueObject.length(); j++) {
                            String key = valueKey.get(j).toString();
                            String valueName = valueObject.get(key).toString();
                            value.put(key, valueName);
                        }
                    }
                    at.setValue(value);
                    attributeList.add(at);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
