/*
 * Holds one credit line as plain fields, each with a getter and a setter and no logic: the
 * available amount is a float, the start and end dates stay as strings and the typology group is
 * an int id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

/**
 * A line of shop credit the user may spend on a purchase.
 */
public class ModelCreditLine extends BaseEntity {

	private String 		id;
	private String 		name;
	/**
	 * Starts at 0 until set; the date strings start at null and are never parsed here.
	 */
	private float 		creditAvailable;
	private String 		startDate;
	private String 		endDate;
	private int 		idTypologyGroup;
	private boolean 	unrestricted;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public float getCreditAvailable() {
		return creditAvailable;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public int getIdTypologyGroup() {
		return idTypologyGroup;
	}
	public boolean isUnrestricted() {
		return unrestricted;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCreditAvailable(float creditAvailable) {
		this.creditAvailable = creditAvailable;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setIdTypologyGroup(int idTypologyGroup) {
		this.idTypologyGroup = idTypologyGroup;
	}
	public void setUnrestricted(boolean unrestricted) {
		this.unrestricted = unrestricted;
	}

}
