/*
 * Holds one purchasable option's prices, stock bounds and credit flags, and works out totals and
 * selectable quantities from them. Each price method splits a text price on spaces, parses the
 * first token, multiplies it by the quantity and passes the result to UtilsFormat.roundFloat with
 * 2. The quantity methods share one step, isMultiple plus one, and keep it within minUserStock and
 * maxUserStock.
 */
package es.landeto.letsbonus.modelApiOld.data;

import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class Variation {

	//Atributes

	private String id;
	private String name;
	private String priceWithCurrency;
	private String savingsWithCurrency;
	private String postalInfoRequired;
	private int minUserStock;
	private int maxUserStock;

	/**
	 * Step size minus one: 0 moves quantities by 1, and 2 moves them by 3.
	 */
	private int isMultiple;

	//Setters/Getters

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
	public String getPriceWithCurrency() {
		return priceWithCurrency;
	}
	public void setPriceWithCurrency(String priceWithCurrency) {
		this.priceWithCurrency = priceWithCurrency;
	}
	public String getSavingsWithCurrency() {
		return savingsWithCurrency;
	}
	public void setSavingsWithCurrency(String savingsWithCurrency) {
		this.savingsWithCurrency = savingsWithCurrency;
	}
	public String getPostalInfoRequired() {
		return postalInfoRequired;
	}
	public void setPostalInfoRequired(String postalInfoRequired) {
		this.postalInfoRequired = postalInfoRequired;
	}
	public int getMinUserStock() {
		return minUserStock;
	}
	public void setMinUserStock(int minUserStock) {
		this.minUserStock = minUserStock;
	}
	public int getMaxUserStock() {
		return maxUserStock;
	}
	public void setMaxUserStock(int maxUserStock) {
		this.maxUserStock = maxUserStock;
	}

	public String getMaxCredit() {
		return maxCredit;
	}
	public void setMaxCredit(String maxCredit) {
		this.maxCredit = maxCredit;
	}
	private String maxCredit;

	public int getIsMultiple() {
		return isMultiple;
	}
	public void setIsMultiple(int isMultiple) {
		this.isMultiple = isMultiple;
	}
	public String getValueWithCurrency() {
		return valueWithCurrency;
	}
	public void setValueWithCurrency(String valueWithCurrency) {
		this.valueWithCurrency = valueWithCurrency;
	}
	public String getRebateWithUnit() {
		return rebateWithUnit;
	}
	public void setRebateWithUnit(String rebateWithUnit) {
		this.rebateWithUnit = rebateWithUnit;
	}
	//Vars

	private String canUseCredit;
	public String getCanUseCredit() {
		return canUseCredit;
	}
	public void setCanUseCredit(String canUseCredit) {
		this.canUseCredit = canUseCredit;
	}
	private String valueWithCurrency;
	private String rebateWithUnit;

	//Methods
	public float getTotalPriceFloat(int quantity){
		// Only the text before the first space is parsed, so "12.50 EUR" with quantity 3 gives
		// 12.5 * 3 = 37.5. A null field throws NullPointerException. A token that is not a number,
		// such as one with a decimal comma, throws NumberFormatException.
		float price = Float.parseFloat(priceWithCurrency.split(" ")[0]);
		return UtilsFormat.roundFloat(price*quantity,2);
	}

	public String getTotalPrice(int quantity){
		float price = Float.parseFloat(priceWithCurrency.split(" ")[0]);
		return String.valueOf(UtilsFormat.roundFloat(price*quantity,2));
	}

	public String getTotalOldPrice(int quantity){
		float price = Float.parseFloat(valueWithCurrency.split(" ")[0]);
		return String.valueOf(UtilsFormat.roundFloat(price*quantity,2));
	}

	public String getUnitaryPriceClean(){
		return String.valueOf(UtilsFormat.roundFloat(Float.parseFloat(this.priceWithCurrency.split(" ")[0]),2));
	}

	public int addQuantity(){
		return isMultiple+1;
	}
	/**
	 * Returns the same step as addQuantity, so moving up and moving down use equal amounts.
	 */
	public int subQuantity(){
		return isMultiple+1;

	}
	/**
	 * True while one more step fits: with step 2, quantity 5 and maximum 6, 5 + 2 = 7 gives false.
	 */
	public boolean canAddMore(int actualQuantity){
		return addQuantity()+actualQuantity<=getMaxUserStock();
	}
    /**
     * True while one step down stays at or above the minimum: with step 2, minimum 1 and quantity
     * 3, the result is 1, which passes.
     */
    public boolean canSubMore(int actualQuantity){
		return actualQuantity-subQuantity()>=getMinUserStock();
	}

	/**
	 * Counts up from minUserStock by the step: minimum 1, maximum 6 and isMultiple 1 give
	 * ["1","3","5"]. The minimum is always included, even above the maximum. Expects isMultiple of
	 * 0 or more.
	 */
	public ArrayList<String> getPosibleQuantities(){
		ArrayList<String> posibleQuantities = new ArrayList<>();
		int actualQuantity = getMinUserStock();
		posibleQuantities.add(String.valueOf(actualQuantity));
		while(canAddMore(actualQuantity)){
			actualQuantity+=addQuantity();
			posibleQuantities.add(String.valueOf(actualQuantity));
		}
		return posibleQuantities;
	}
	/**
	 * Copies the same quantities, in the same order, into a CharSequence array.
	 */
	public CharSequence[] getPosibleQuantitiesCharSequenceArray(){
		ArrayList<String> arrayList = getPosibleQuantities();
		CharSequence[] cs = arrayList.toArray(new CharSequence[arrayList.size()]);
		return cs;
	}
}
