/*
 * Wraps the list of stored cards with bounds-checked positional access and a case-insensitive
 * lookup by card id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelCreditCards extends BaseEntity {

	private List<ModelCreditCard> 		creditCards = new ArrayList<ModelCreditCard>();

	
	public List<ModelCreditCard> getCreditCards() {
		return creditCards;
	}

	public void setCreditCards(List<ModelCreditCard> creditCards) {
		this.creditCards = creditCards;
	}
	
	public ModelCreditCard get (int location) {
		
		if (creditCards != null && creditCards.size() > location) {
			return creditCards.get(location);
		} else {
			return null;
		}
		
	}
	
	public ModelCreditCard getCreditCard (String ccId) {
		
		for (ModelCreditCard creditCard : creditCards) {
			// The first card whose id matches ignoring case wins, so "ab12" finds "AB12". A card
			// with a null id throws NullPointerException here.
			if (creditCard.getId().equalsIgnoreCase(ccId)) {				
				return creditCard;
			}
		}		
		
		// Credit card not found
		return null;
		
	}
	
	public int size () {
		
		// Throws NullPointerException if setCreditCards was given null, whereas get returns null
		// in that case.
		return creditCards.size();
	}
	
}
