/*
 * Copies a user JSON object's fields into an existing ModelUser. When a creditCards key is
 * present, it also builds a ModelCreditCards from that array and attaches it. Missing or
 * unreadable text keys come back from JSONValueGetter as empty strings, and JSON nulls come back
 * as null, so a partial object fills what it can without throwing.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelCreditCards;
import com.selralia.letsbonus.model.ModelUser;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelUser {

	
	/**
	 * It sets the values of an JSONObject in a ModelUser object
	 * 
	 * @param user
	 *            ModelUser
	 * 
	 * @param jsonObject
	 *            JSONObject user object
	 */
	public static void parseUser(final ModelUser user, final JSONObject jsonObject) {
		
		
		user.setId(JSONValueGetter.getStringValue(jsonObject, "id"));
		user.setName(JSONValueGetter.getStringValue(jsonObject, "name"));
		user.setSurname(JSONValueGetter.getStringValue(jsonObject, "surname"));
		user.setIdCity(JSONValueGetter.getStringValue(jsonObject, "idCity"));
		user.setMail(JSONValueGetter.getStringValue(jsonObject, "mail"));
		user.setGender(JSONValueGetter.getStringValue(jsonObject, "gender"));
		user.setBirthDate(JSONValueGetter.getStringValue(jsonObject, "birthDate"));
		user.setLocale(JSONValueGetter.getStringValue(jsonObject,
				"locale"));
		user.setId(JSONValueGetter.getStringValue(jsonObject, "id"));
		// If creditCards is not a readable array, the exception is only printed and the empty card
		// container is still set on the user. So the key's presence alone decides whether
		// setCreditCards is called.
		if(jsonObject.has("creditCards")){
			final ModelCreditCards cards = new ModelCreditCards();
			try {
				JSONParserModelCreditCard.parseCreditCards(cards, jsonObject.getJSONArray("creditCards"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			user.setCreditCards(cards);
		}
	}
}
