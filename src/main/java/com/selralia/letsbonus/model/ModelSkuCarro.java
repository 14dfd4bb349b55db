package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

/**
 * One row of the cart: a sku, the units wanted, and the name and image shown for it.
 */
public class ModelSkuCarro extends BaseEntity {

	private int 		qty;
	private String 		name;
	private String 		image;
	private ModelSkus 	sku;

	public ModelSkuCarro(Integer qty, String name, String image, ModelSkus sku) {
		this.qty = qty;
		this.name = name;
		this.image = image;
		this.sku = sku;
	}

	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public ModelSkus getSku() {
		return sku;
	}

}
