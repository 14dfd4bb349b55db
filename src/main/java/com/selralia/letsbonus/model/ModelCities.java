/*
 * Wraps a list of cities with bounds-checked positional access and lookup by numeric id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelCities extends BaseEntity {

	private List<ModelCity>		cities = new ArrayList<ModelCity>();

	public List<ModelCity> getCities() {
		return cities;
	}

	public void setCities(List<ModelCity> cities) {
		this.cities = cities;
	}
	
	public ModelCity get (int location) {
		
		// An index at or past the end, or a null list, yields null. A negative index still reaches
		// List.get and throws.
		if (cities != null && cities.size() > location) {
			return cities.get(location);
		} else {
			return null;
		}
		
	}
	
	public ModelCity getCity (int idCity) {
		
		for (ModelCity city : cities) {
			if (city.getIdCity() == idCity) {				
				return city;
			}
		}		
		
		// City not found
		return null;
		
	}
	
	public int size () {
		
		return cities.size();
	}
}
