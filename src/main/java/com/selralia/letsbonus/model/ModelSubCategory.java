package com.selralia.letsbonus.model;

/**
 * A filter of a category; id "0" stands for all of them.
 */
public class ModelSubCategory {

	private String id;
	private String name;

	public ModelSubCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
