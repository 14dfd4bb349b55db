package com.selralia.letsbonus.model;

import java.util.List;

/**
 * A category of a typology ("all" and "dist" are the filter's own ids) with its subcategories.
 */
public class ModelCategory {

	private String id;
	private String name;
	private String icon;
	private List<ModelSubCategory> subcat;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<ModelSubCategory> getSubcat() {
		return subcat;
	}

	public void setSubcat(List<ModelSubCategory> subcat) {
		this.subcat = subcat;
	}

}
