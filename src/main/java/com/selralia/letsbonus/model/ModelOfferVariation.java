/*
 * Holds one purchase option of an offer: an id, a name, price, value, savings and rebate as
 * already-formatted strings, and stock bounds and flags as received. ModelOfferVariations keeps a
 * list of these and finds one by position or by this id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

public class ModelOfferVariation extends BaseEntity {

    /**
     * ModelOfferVariations.getOfferVariation returns the first entry with a matching id, so a
     * repeated id hides the later entries.
     */
    private int id;

    private String name;

    /**
     * These amounts are display strings; nothing here parses or compares them.
     */
    private String priceWithCurrency;

    private String valueWithCurrency;

    private String savingsWithCurrency;
    
    private String postalinforequired;
    
    private String rebateWithUnit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }

    public String getValueWithCurrency() {
        return valueWithCurrency;
    }

    public String getSavingsWithCurrency() {
        return savingsWithCurrency;
    }

    public String getPostalinforequired() {
        return postalinforequired;
    }

    public String getRebateWithUnit() {
        return rebateWithUnit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    public void setValueWithCurrency(String valueWithCurrency) {
        this.valueWithCurrency = valueWithCurrency;
    }

    public void setSavingsWithCurrency(String savingsWithCurrency) {
        this.savingsWithCurrency = savingsWithCurrency;
    }

    public void setPostalinforequired(String postalinforequired) {
        this.postalinforequired = postalinforequired;
    }

    public void setRebateWithUnit(String rebateWithUnit) {
        this.rebateWithUnit = rebateWithUnit;
    }
    /**
     * minUserStock and maxUserStock are stored as given; nothing here checks their order or range.
     */
    private int minUserStock;
    private int maxUserStock;
    /**
     * isMultiple is held as an int, while useCredit is a boolean.
     */
    private int isMultiple;
    private boolean useCredit;

    public int getMinUserStock() {
        return minUserStock;
    }

    public int getMaxUserStock() {
        return maxUserStock;
    }

    public int getIsMultiple() {
        return isMultiple;
    }

    public void setMinUserStock(int minUserStock) {
        this.minUserStock = minUserStock;
    }

    public void setMaxUserStock(int maxUserStock) {
        this.maxUserStock = maxUserStock;
    }

    public void setIsMultiple(int isMultiple) {
        this.isMultiple = isMultiple;
    }

    public boolean isUseCredit() {
        return useCredit;
    }

    public void setUseCredit(boolean useCredit) {
        this.useCredit = useCredit;
    }







}
