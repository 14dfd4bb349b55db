/*
 * Plain holder of one product of an offer: prices and discount stay as the received strings, a
 * main image sits beside a list of images, and there are lists of attributes and skus.
 * FragmentDetailSelectedProduct walks each item's skus and labels every sku row with the item's
 * name.
 */
package com.selralia.letsbonus.model;

import java.util.List;

/**
 * A product (model) of a sku offer: its prices, images, attributes and skus.
 */
public class ModelItems {

	private String image;
	private String name;
	private String price;
	private String originalPrice;
	private String discount;
	private List<String> images;
	private List<ModelAttributes> attributes;
	private List<ModelSkus> skus;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<ModelAttributes> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<ModelAttributes> attributes) {
		this.attributes = attributes;
	}

	/**
	 * May be null when no skus were set; the product chooser checks for that and skips the item.
	 */
	public List<ModelSkus> getSkus() {
		return skus;
	}

	public void setSkus(List<ModelSkus> skus) {
		this.skus = skus;
	}

}
