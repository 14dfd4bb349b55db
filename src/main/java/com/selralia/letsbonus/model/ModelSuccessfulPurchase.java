package com.selralia.letsbonus.model;

/**
 * Clase con los datos del Sku relacionado, purchase id y la quantity
 * 
 */
public class ModelSuccessfulPurchase {

    /**
     * All values are kept as strings and parsed on every read. They are null before being set and
     * empty after reset, and in both cases the numeric getters throw.
     */
    private String variationId;
    private String variationName;
    private String variationQuantity;
    private String variationPrice;
    private String idSale;

    /**
     * Instancia de la clase.
     */
    public static ModelSuccessfulPurchase INSTANCE = new ModelSuccessfulPurchase();

    /**
     * Constructor por defecto de la clase.
     */
    protected ModelSuccessfulPurchase() {

    }

    public String getVariationId() {
        return variationId;
    }

    public void setVariationId(final String variationId) {
        this.variationId = variationId;
    }

    public String getVariationName() {
        return variationName;
    }

    public void setVariationName(final String variationName) {
        this.variationName = variationName;
    }

    public String getVariationQuantity() {
        return variationQuantity;
    }

    public void setVariationQuantity(final String variationQuantity) {
        this.variationQuantity = variationQuantity;
    }

    public String getVariationPrice() {
        return variationPrice;
    }

    public void setVariationPrice(final String price) {
        this.variationPrice = price;
    }

    public String getIdSale() {
        return idSale;
    }

    public void setIdSale(final String idSale) {
        this.idSale = idSale;
    }

    /**
     * FUNCION Obtiene el precio del producto en micros (multiplicado por 1000000).
     * 
     * @return Precio del producto multiplicado por 1000000.
     */
    public long getVariationPriceInMicros() {

        // The cast truncates toward zero. Example: "12.5" gives 12 500 000.
        return (long) (Double.parseDouble(variationPrice) * 1000000);
    }

    /**
     * FUNCION Obtiene el precio total del producto en micros (multiplicado por 1000000).
     * 
     * @return Precio total del producto multiplicado por 1000000.
     */
    public long getTotalCostInMicros() {

        // Scaled price times quantity: "12.5" and "3" give 37 500 000. The quantity must parse as
        // an int.
        return (long) (Double.parseDouble(variationPrice) * 1000000 * Integer
                .parseInt(variationQuantity));
    }

    /**
     * FUNCION Obtiene el precio total del producto en forma de double.
     * 
     * @return Precio total del producto en forma de double.
     */
    public double getTotalCostInDouble() {

        // Unscaled total: "12.5" and "3" give 37.5.
        return Double.parseDouble(variationPrice) * Integer.parseInt(variationQuantity);
    }

    /**
     * FUNCION Obtiene el precio total del producto.
     * 
     * @return Precio total del producto.
     */
    public double getTotalCost() {
        // Same computation as getTotalCostInDouble.
        return Double.parseDouble(variationPrice) * Integer.parseInt(variationQuantity);
    }

    /**
     * FUNCION Obtiene el precio del producto.
     * 
     * @return Precio del prodcuto.
     */
    public double getPrice() {
        return Double.parseDouble(variationPrice);
    }

    /**
     * Funcion que devuelve la cantidad del producto.
     * 
     * @return Cantidad del producto.
     */
    public Long getQuantity() {
        // Parsed as a long here, while the totals parse the quantity as an int.
        return Long.parseLong(variationQuantity);
    }

    /**
     * FUNCION Resetea el modelo vaciando todos sus campos.
     */
    public void reset() {
        // Sets empty strings, not null. The parse methods throw NumberFormatException until new
        // values are set.
        variationId = "";
        variationName = "";
        variationQuantity = "";
        variationPrice = "";
        idSale = "";
    }
}
