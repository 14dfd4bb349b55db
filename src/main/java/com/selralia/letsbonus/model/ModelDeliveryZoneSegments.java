/*
 * Holds delivery zone segments, with bounds-checked access by position and a lookup keyed on each
 * segment's minimum quantity string.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelDeliveryZoneSegments extends BaseEntity {

	private List<ModelDeliveryZoneSegment> 		deliveryZoneSegments = new ArrayList<ModelDeliveryZoneSegment>();

	/**
	 * Despite the singular name, this returns the whole list held by this object.
	 */
	public List<ModelDeliveryZoneSegment> getDeliveryZoneSegment() {
		return deliveryZoneSegments;
	}

	public void setDeliveryZoneSegments(List<ModelDeliveryZoneSegment> deliveryZoneSegments) {
		this.deliveryZoneSegments = deliveryZoneSegments;
	}
	
	public ModelDeliveryZoneSegment get (int location) {
		
		if (deliveryZoneSegments != null && deliveryZoneSegments.size() > location) {
			return deliveryZoneSegments.get(location);
		} else {
			return null;
		}
		
	}
	
	public ModelDeliveryZoneSegment deliveryZoneSegment (String segmentQuantityMin) {
		
		for (ModelDeliveryZoneSegment deliveryZoneSegment : deliveryZoneSegments) {
			// Quantities are compared as text ignoring case, so "5" does not match "05". The first
			// segment with an equal string is returned.
			if (deliveryZoneSegment.getQuantityMin().equalsIgnoreCase(segmentQuantityMin)) {				
				return deliveryZoneSegment;
			}
		}
		
		// Segment not found
		return null;
		
	}
	
	public int size () {
		
		return deliveryZoneSegments.size();
	}
	
}
