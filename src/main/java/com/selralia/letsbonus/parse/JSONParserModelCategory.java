/*
 * Fills a caller's list with ModelCategory objects from a JSON array, either as bare ids or as
 * full objects carrying a name, an icon and subcategory filters. Each element is parsed in its own
 * try block, so an element that fails is printed and skipped while the rest are still added.
 */
package com.selralia.letsbonus.parse;

import android.content.Context;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelSubCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelCategory {
	
	public static void parseCategories(Context cx, ArrayList<ModelCategory> categories, JSONArray categoriesArray, Boolean onlyIds) {
		
		for(int i = 0; i < categoriesArray.length(); i++) {
			try {
				ModelCategory category = new ModelCategory();
				
				// With onlyIds the array elements are read as strings rather than objects, and
				// only the id is set.
				if (onlyIds) {
					category.setId(categoriesArray.getString(i));
				}
				else {
					JSONObject categoryObject = categoriesArray.getJSONObject(i);
					parseCategory(cx, category, categoryObject);
				}

				categories.add(category);

			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void parseCategory(Context cx, ModelCategory category, JSONObject object) {
		category.setId(JSONValueGetter.getStringValue(object, JSONFields.CATEGORIES.CAT_ID));
		category.setName(JSONValueGetter.getStringValue(object, JSONFields.CATEGORIES.CAT_NAME));
		category.setIcon(JSONValueGetter.getStringValue(object, JSONFields.CATEGORIES.CAT_ICON));
        try {
            // If "filters" is absent or any filter element is not an object, the exception skips
            // setSubcat. The category keeps the id, name and icon set above but gets no
            // subcategory list here.
            JSONArray afilters = object.getJSONArray("filters");
            List<ModelSubCategory> subcat = new ArrayList<ModelSubCategory>();

            // The leading entry with id "0" and the localized label is added only when at least
            // one filter exists. For example, [{"id":"5","name":"Spa"}] yields two subcategories,
            // "0" and "5", while an empty array yields none.
            if (afilters.length() > 0) {
                subcat.add(new ModelSubCategory("0", cx.getResources().getString(R.string.categories_filter_all)));
            }

            for ( int i=0;i<afilters.length();i=i+1){
                JSONObject obj = afilters.getJSONObject(i);
                String name = JSONValueGetter.getStringValue(obj, "name");
                String id = JSONValueGetter.getStringValue(obj, "id");
                subcat.add(new ModelSubCategory(id,name));

            }
            category.setSubcat(subcat);
        }catch (JSONException js ){
            js.printStackTrace();
        }
	}
}
