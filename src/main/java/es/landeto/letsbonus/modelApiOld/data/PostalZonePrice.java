/*
 * Holds one price band of a postal zone: a minimum quantity, a maximum quantity and the price for
 * that band.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class PostalZonePrice {

    /**
     * Quantities and price stay strings, so callers must parse them before comparing or adding.
     */
    private String quantityMin;
    private String quantityMax;
    private String price;

    public String getQuantityMin() {
        return quantityMin;
    }

    public void setQuantityMin(String quantityMin) {
        this.quantityMin = quantityMin;
    }

    public String getQuantityMax() {
        return quantityMax;
    }

    public void setQuantityMax(String quantityMax) {
        this.quantityMax = quantityMax;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
