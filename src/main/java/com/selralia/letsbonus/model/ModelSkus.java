/*
 * Holds one SKU's data as plain fields filled through setters, with no checks, defaults or derived
 * values; a caller builds it, then reads it back through the getters. Prices and discount stay as
 * strings, so no arithmetic or rounding happens here.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.List;

/**
 * Esta clase contiene toda la informacion sobre una oferta en concreto,
 * para una variation.
 * 
 */

public class ModelSkus extends BaseEntity {

    private String id;

    private List<ModelAttributes> attributes;

    /**
     * Kept as text; this class never parses it, so a malformed value is stored as it is.
     */
    private String price;

    private String originalPrice;

    private String discount;

    /**
     * The int fields start at 0 until set, and nothing here checks the minimum against the maximum
     * or either of them against stock.
     */
    private int minUserStock;
    private int maxUserStock;
    private int isMultiple;
    private int stock;

    /**
     * GETTER-SETTER
     */

    public String getId() {
        return id;
    }

    public List<ModelAttributes> getAttributes() {
        return attributes;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getAttributes.
     */
    public void setAttributes(final List<ModelAttributes> atts) {
        this.attributes = atts;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public void setOriginalPrice(final String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setDiscount(final String discount) {
        this.discount = discount;
    }

    public int getMinUserStock() {
        return minUserStock;
    }

    public void setMinUserStock(final int minUserStock) {
        this.minUserStock = minUserStock;
    }

    public int getMaxUserStock() {
        return maxUserStock;
    }

    public void setMaxUserStock(final int maxUserStock) {
        this.maxUserStock = maxUserStock;
    }

    public int getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(final int isMultiple) {
        this.isMultiple = isMultiple;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(final int stock) {
        this.stock = stock;
    }
}
