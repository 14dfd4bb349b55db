/*
 * Describes one product SKU and derives the values a quantity picker and price display need.
 * Prices arrive as strings and are parsed to float, scaled by a quantity, rounded through
 * UtilsFormat and formatted with a dot as the decimal mark. The allowed quantities run from
 * minUserStock up to maxUserStock in steps of isMultiple + 1. That same step drives addQuantity,
 * the canAdd and canSub checks, and getPosibleQuantities.
 */
package es.landeto.letsbonus.modelApiOld.data;

import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProductSkus {

    private String id;
    private HashMap<String,Attributes> attributes;
    private String price;
    private String originalPrice;
    private String discount;
    private int minUserStock;
    private int maxUserStock;
    private int isMultiple;
    private int stock;

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The attributes
     */
    public HashMap<String,Attributes> getAttributes() {
        return attributes;
    }

    /**
     *
     * @param attributes
     * The Attributes
     */
    public void setAttributes(HashMap<String,Attributes> attributes) {
        this.attributes = attributes;
    }

    /**
     *
     * @return
     * The price
     */
    public String getPrice() {
        return price;
    }

    /**
     *
     * @param price
     * The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *
     * @return
     * The originalPrice
     */
    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     *
     * @param originalPrice
     * The originalPrice
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     *
     * @return
     * The discount
     */
    public String getDiscount() {
        return discount;
    }

    /**
     *
     * @param discount
     * The discount
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     *
     * @return
     * The minUserStock
     */
    public int getMinUserStock() {
        return minUserStock;
    }

    /**
     *
     * @param minUserStock
     * The minUserStock
     */
    public void setMinUserStock(int minUserStock) {
        this.minUserStock = minUserStock;
    }

    /**
     *
     * @return
     * The maxUserStock
     */
    public int getMaxUserStock() {
        return maxUserStock;
    }

    /**
     *
     * @param maxUserStock
     * The maxUserStock
     */
    public void setMaxUserStock(int maxUserStock) {
        this.maxUserStock = maxUserStock;
    }

    /**
     *
     * @return
     * The isMultiple
     */
    public int getIsMultiple() {
        return isMultiple;
    }

    /**
     *
     * @param isMultiple
     * The isMultiple
     */
    public void setIsMultiple(int isMultiple) {
        this.isMultiple = isMultiple;
    }

    /**
     *
     * @return
     * The stock
     */
    public int getStock() {
        return stock;
    }

    /**
     *
     * @param stock
     * The stock
     */
    public void setStock(int stock) {
        this.stock = stock;
    }


    // Others helpers

    public Attributes getFirstAttribute(){

        // Returns null when the map is empty. A null map throws NullPointerException at the size
        // check.
        Attributes attribute = null;
        if(attributes.size()>0)
        {
            // A HashMap does not keep insertion order, so the "first" entry is whichever one the
            // map's iterator yields first.
            Map.Entry<String,Attributes> entry = attributes.entrySet().iterator().next();
            attribute = entry.getValue();
        }
        return attribute;
    }

    /**
     * The quantity step is isMultiple + 1. For example, isMultiple 0 gives steps of 1, and
     * isMultiple 4 gives steps of 5.
     */
    public int addQuantity(){
        return getIsMultiple()+1;
    }

    /**
     * Uses the same step as addQuantity, so going down mirrors going up.
     */
    public int subQuantity(){
        return getIsMultiple()+1;
    }

    /**
     * For example, with actual 3, a step of 2 and max 5, 3 + 2 = 5 is not above 5, so the result
     * is true.
     */
    public boolean canAddMore(int actualQuantity){
        return (actualQuantity + addQuantity()) <= getMaxUserStock();
    }

    /**
     * For example, with actual 3, a step of 2 and min 1, 3 - 2 = 1 is not below 1, so the result
     * is true.
     */
    public boolean canSubMore(int actualQuantity){
        return (actualQuantity - subQuantity()) >= getMinUserStock();
    }

    public String getOriginalPricePerQuantity(int quantity){

        // "12.5" times 3 gives 37.5, which formats as "37.50". Locale.ENGLISH forces a dot
        // separator whatever the device locale. A null price throws NullPointerException.
        float priceBig = UtilsFormat.roundFloat(Float.parseFloat(originalPrice)*quantity,2);

        String n = String.format(Locale.ENGLISH, "%.2f", priceBig);
        return n;
    }

    public String getPricePerQuantity(int quantity){

        float priceBig = UtilsFormat.roundFloat(Float.parseFloat(price)*quantity,2);

        String n = String.format(Locale.ENGLISH, "%.2f", priceBig);
        return n;
    }

    public String getSavingPerQuantity(int quantity){

        // Both totals are scaled by quantity before subtracting, and only the difference is
        // rounded. For example, original "20" and price "15" at quantity 2 give 40 - 30 = "10.00".
        float floatOriginalPrice = Float.parseFloat(originalPrice)*quantity;
        float floatPrice = Float.parseFloat(price)*quantity;

        float savings = UtilsFormat.roundFloat(floatOriginalPrice-floatPrice,2);
        String n = String.format(Locale.ENGLISH, "%.2f", savings);
        return n;
    }

    public ArrayList<String> getPosibleQuantities(){

        ArrayList<String> posibleQuantities = new ArrayList<String>();

        // The list always starts with minUserStock, even when that is already above maxUserStock.
        int actualQuantity = getMinUserStock();
        posibleQuantities.add(String.valueOf(actualQuantity));

        // For example, min 1, max 5 and isMultiple 1 give a step of 2, producing "1", "3", "5".
        while(canAddMore(actualQuantity))
        {
            actualQuantity = actualQuantity + addQuantity();
            posibleQuantities.add(String.valueOf(actualQuantity));
        }

        return posibleQuantities;
    }

    public CharSequence[] getPosibleQuantitiesCharSequenceArray(){

        ArrayList<String> possibles = getPosibleQuantities();

        // Wraps the same values as CharSequence for APIs that take an array of items.
        CharSequence[] items = possibles.toArray(new CharSequence[possibles.size()]);
        return items;
    }

}
