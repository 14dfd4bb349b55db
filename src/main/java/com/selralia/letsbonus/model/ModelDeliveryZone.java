/*
 * Holds a delivery zone's name and two separate ids. ModelDeliveryZones.getCity looks zones up by
 * id, not by idDeliveryZone, so the two must not be confused.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

public class ModelDeliveryZone extends BaseEntity {

	
	private String						name;
	private String						idDeliveryZone;
	private String						id;
	
	
	public String getName() {
		return name;
	}
	public String getIdDeliveryZone() {
		return idDeliveryZone;
	}
	public String getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIdDeliveryZone(String idDeliveryZone) {
		this.idDeliveryZone = idDeliveryZone;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
