/*
 * Holds a geographic area's name and its string id, which ModelGeographicAreas.getCity compares
 * ignoring case when searching.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

public class ModelGeographicArea extends BaseEntity {
	
	private String 		name;
	private String		idGeographicArea;
	
	
	public String getName() {
		return name;
	}
	public String getIdGeographicArea() {
		return idGeographicArea;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIdGeographicArea(String idGeographicArea) {
		this.idGeographicArea = idGeographicArea;
	}
	
}
