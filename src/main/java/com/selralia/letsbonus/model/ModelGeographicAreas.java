/*
 * Wraps a list of geographic areas, giving null for out-of-range positions and finding an area by
 * its string id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelGeographicAreas extends BaseEntity {

	private List<ModelGeographicArea> 		geographicAreas = new ArrayList<ModelGeographicArea>();

	
	public List<ModelGeographicArea> getGeographicAreas() {
		return geographicAreas;
	}

	public void setGeographicAreas(List<ModelGeographicArea> geographicAreas) {
		this.geographicAreas = geographicAreas;
	}
	
	public ModelGeographicArea get (int location) {
		
		if (geographicAreas != null && geographicAreas.size() > location) {
			return geographicAreas.get(location);
		} else {
			return null;
		}
		
	}
	
	public ModelGeographicArea getCity (String geographicAreaId) {
		
		// The loop variable reuses the field's name and shadows it, so inside the loop
		// geographicAreas means one area, not the list.
		for (ModelGeographicArea geographicAreas : geographicAreas) {
			if (geographicAreas.getIdGeographicArea().equalsIgnoreCase(geographicAreaId)) {				
				return geographicAreas;
			}
		}		
		
		// Geographic area not found
		return null;
		
	}
	
	public int size () {
		
		return geographicAreas.size();
	}
	
}
