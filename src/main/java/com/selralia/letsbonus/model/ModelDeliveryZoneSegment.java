package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

/**
 * Shipping price for a range of units (quantityMin to quantityMax) in one delivery zone. The
 * values are kept as the strings received.
 */
public class ModelDeliveryZoneSegment extends BaseEntity {

	private String 		quantityMin;
	private String 		quantityMax;
	private String 		price;

	public String getQuantityMin() {
		return quantityMin;
	}
	public String getQuantityMax() {
		return quantityMax;
	}
	public String getPrice() {
		return price;
	}
	public void setQuantityMin(String quantityMin) {
		this.quantityMin = quantityMin;
	}
	public void setQuantityMax(String quantityMax) {
		this.quantityMax = quantityMax;
	}
	public void setPrice(String price) {
		this.price = price;
	}

}
