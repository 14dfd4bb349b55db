/*
 * Converts credit card JSON into ModelCreditCard objects. parseCreditCards walks an array and
 * appends each parsed card to the ModelCreditCards list, and parseCreditCard fills one card and
 * can also be called on its own.
 */
package com.selralia.letsbonus.parse;

import com.selralia.letsbonus.model.ModelCreditCard;
import com.selralia.letsbonus.model.ModelCreditCards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelCreditCard {
	
	public static void parseCreditCards(ModelCreditCards creditCards, JSONArray creditCardsArray) {
		for(int i = 0; i < creditCardsArray.length(); i++) {
			// A non-object element throws and is skipped silently, and the loop continues with the
			// next card.
			try {
				JSONObject creditCardObject = creditCardsArray.getJSONObject(i);
				ModelCreditCard creditCard = new ModelCreditCard();
				parseCreditCard(creditCard, creditCardObject);
				creditCards.getCreditCards().add(creditCard);
			}
			catch (JSONException e) {}
		}
	}
	
	public static void parseCreditCard(ModelCreditCard creditCard, JSONObject object) {
		creditCard.setId(JSONValueGetter.getStringValue(object, JSONFields.CREDIT_CARD.ID));
		creditCard.setPanMasked(JSONValueGetter.getStringValue(object, JSONFields.CREDIT_CARD.PAN_MASKED));
		// Only the integer 1 marks the default card; 0 or any other number gives false.
		creditCard.setIsDefault(JSONValueGetter.getIntValue(object, JSONFields.CREDIT_CARD.IS_DEFAULT) == 1);
	}
}
