/*
 * Wraps a list of delivery zones with bounds-checked positional access and a case-insensitive
 * lookup by zone id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelDeliveryZones extends BaseEntity {

	private List<ModelDeliveryZone> 		deliveryZones = new ArrayList<ModelDeliveryZone>();

	
	public List<ModelDeliveryZone> getDeliveryZones() {
		return deliveryZones;
	}

	public void setDeliveryZones(List<ModelDeliveryZone> deliveryZones) {
		this.deliveryZones = deliveryZones;
	}
	
	public ModelDeliveryZone get (int location) {
		
		if (deliveryZones != null && deliveryZones.size() > location) {
			return deliveryZones.get(location);
		} else {
			return null;
		}
		
	}
	
	public ModelDeliveryZone getCity (String deliveryZoneId) {
		
		for (ModelDeliveryZone deliveryZone : deliveryZones) {
			// Matches on getId, not on getIdDeliveryZone, so pass the zone's id field. The first
			// match wins, and null means no zone has that id.
			if (deliveryZone.getId().equalsIgnoreCase(deliveryZoneId)) {				
				return deliveryZone;
			}
		}		
		
		// Delivery zone not found
		return null;
		
	}
	
	public int size () {
		
		return deliveryZones.size();
	}
	
}
