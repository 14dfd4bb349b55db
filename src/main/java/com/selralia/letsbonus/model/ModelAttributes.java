/*
 * Carries a labelled map of string values plus three independent filter tags, each set and read
 * through its own accessor pair.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.HashMap;

public class ModelAttributes extends BaseEntity {

	private String 							label;
	/**
	 * getValue returns this map itself, so changes a caller makes to it show up in this object.
	 * The map is null until setValue is called.
	 */
	private HashMap<String, String> 		value;
	
	/**
	 * The three tags are unrelated fields, and setting one never touches the others.
	 */
	private String 							mFirstFilterTag;
	private String 							mSecondFilterTag;
	private String 							mThirdFilterTag;
	
	public String getLabel() {
		return label;
	}
	public HashMap<String, String> getValue() {
		return value;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setValue(HashMap<String, String> value) {
		this.value = value;
	}
	
	public void setFirstFilter(String firstFilterTag) {
		this.mFirstFilterTag = firstFilterTag;
	}
	public String getFirstFilter() {
		return mFirstFilterTag;
	}
	public void setSecondFilter(String secondFilterTag) {
		this.mSecondFilterTag = secondFilterTag;
	}
	public String getSecondFilter() {
		return mSecondFilterTag;
	}
	public void setThirdFilter(String thirdFilterTag) {
		this.mThirdFilterTag = thirdFilterTag;
	}
	public String getThirdFilter() {
		return mThirdFilterTag;
	}
}
