/*
 * Turns a JSON array of credit-line objects into ModelCreditLine entries that are added to the
 * list held by a ModelCreditLines container. parseCreditLines walks the array and passes each
 * object to parseCreditLine, which copies the fields one at a time through JSONValueGetter.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelCreditLine;
import com.selralia.letsbonus.model.ModelCreditLines;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelCreditLine {

	/**
	 * An element that is not a JSON object makes getJSONObject throw JSONException. That element
	 * is skipped and the loop moves on, so the container can end up with fewer entries than the
	 * array has elements.
	 */
	public static void parseCreditLines(ModelCreditLines creditLines, JSONArray creditLinesList) {
		for (int i = 0; i < creditLinesList.length(); i++) {
			try {
				JSONObject creditLineObject = creditLinesList.getJSONObject(i);
				ModelCreditLine creditLine = new ModelCreditLine();
				parseCreditLine(creditLine, creditLineObject);
				creditLines.getCreditLines().add(creditLine);
			} catch (JSONException e) {
			}
		}
	}
	
	public static void parseCreditLine(ModelCreditLine creditLine, JSONObject object){
	
		creditLine.setId(JSONValueGetter.getStringValue(object, "id"));
		creditLine.setCreditAvailable(JSONValueGetter.getFloatValue(object, "creditAvailable"));
			
		creditLine.setStartDate(JSONValueGetter.getStringValue(object, "startDate"));
		creditLine.setEndDate(JSONValueGetter.getStringValue(object, "endDate"));
		creditLine.setIdTypologyGroup(JSONValueGetter.getIntValue(object, "idTypologyGroup"));
		creditLine.setName(JSONValueGetter.getStringValue(object, "name"));		
		// Only the integer 1 marks the line as unrestricted; 0, 2 or any other value gives false.
		creditLine.setUnrestricted(JSONValueGetter.getIntValue(object, "isUnrestricted") == 1);
	}
}
