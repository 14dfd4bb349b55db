/*
 * Holds one card: its id, its masked number and a default flag. ModelCreditCards finds cards by
 * comparing this id ignoring case.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

public class ModelCreditCard extends BaseEntity {

	private String 		id;
	private String 		panMasked;
	private boolean 	isDefault;
	
	
	public String getId() {
		return id;
	}
	public String getPanMasked() {
		return panMasked;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPanMasked(String panMasked) {
		this.panMasked = panMasked;
	}
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
}
