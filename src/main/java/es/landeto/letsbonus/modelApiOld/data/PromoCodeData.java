/*
 * Holds the details of a promo code: its id, the code text, a discount and an amount.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class PromoCodeData {

    /**
     * A float while amount is a string, so the two need different handling; Gson leaves discount
     * at 0 when the field is absent.
     */
    private float discount;
    private String idPromoCode;
    private String promoCode;
    private String amount;

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getIdPromoCode() {
        return idPromoCode;
    }

    public void setIdPromoCode(String idPromoCode) {
        this.idPromoCode = idPromoCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
