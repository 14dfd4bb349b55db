/*
 * Derives GTM purchase values from an old-API Purchase through setPurchaseInformation, which also
 * keeps the Purchase itself. The derived values are stored as strings and read back through
 * GTM.verifyNotSet. Only the Purchase object is returned raw. The individual setters can also
 * overwrite any derived value afterwards.
 */
package es.landeto.letsbonus.modelApiOld.GTMdataLayer;

import es.landeto.letsbonus.analitycs.GTM;
import es.landeto.letsbonus.modelApiOld.data.Purchase;

public class GTMPurchase {
    private String purchaseId;
    private String purchaseTransaction;
    private String purchaseIsCredit;
    private String purchaseIsPromoCode;
    private String purchaseTransactionMethod;
    private Purchase purchase;

    public String getPurchaseIsCredit() {
        return GTM.verifyNotSet(purchaseIsCredit);
    }

    public void setPurchaseIsCredit(String purchaseIsCredit) {
        this.purchaseIsCredit = purchaseIsCredit;
    }

    public String getPurchaseIsPromoCode() {
        return GTM.verifyNotSet(purchaseIsPromoCode);
    }

    public void setPurchaseIsPromoCode(String purchaseIsPromoCode) {
        this.purchaseIsPromoCode = purchaseIsPromoCode;
    }

    public String getPurchaseTransaction() {
        return GTM.verifyNotSet(purchaseTransaction);
    }

    public void setPurchaseTransaction(String purchaseTransaction) {
        this.purchaseTransaction = purchaseTransaction;
    }

    public String getPurchaseTransactionMethod() {
        return GTM.verifyNotSet(purchaseTransactionMethod);
    }

    public void setPurchaseTransactionMethod(String purchaseTransactionMethod) {
        this.purchaseTransactionMethod = purchaseTransactionMethod;
    }

    public String getPurchaseId() {
        return GTM.verifyNotSet(purchaseId);
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Requires a non-null purchase. The credit flag is "1" when getCredit() is non-null and "0"
     * otherwise. The promo-code flag follows the same rule for getPromoCodeData(). Transaction is
     * always "0".
     */
    public void setPurchaseInformation(Purchase purchase) {
        // The Purchase is stored before any checks, so it is kept even if a later step throws.
        setPurchase(purchase);
        // A non-empty PayPal sale id takes priority: "ABC" gives purchaseId "ABC". A null or empty
        // PayPal id ("" matched case-insensitively) falls back to getIdSale().
        if (purchase.getPaypalIdSale() != null && !(purchase.getPaypalIdSale().equalsIgnoreCase(""))) {
            setPurchaseId(purchase.getPaypalIdSale());
        } else {
            setPurchaseId(purchase.getIdSale());
        }

        /*
         * Credit flag
         */
        setPurchaseIsCredit(purchase.getCredit() == null ? "0" : "1");

        /*
         * Promo code flag
         */
        setPurchaseIsPromoCode(purchase.getPromoCodeData() == null ? "0" : "1");

        /*
         * Transaction
         */
        setPurchaseTransaction("0");

        /*
         * Transaction method
         */
        if (purchase.getPaypalIdSale() != null) {
            // This check only runs when paypalIdSale is non-null, even if it is empty. In that
            // case getPaymentMethod() must be non-null. "payment_method_card" maps to "creditCard"
            // and any other value maps to "paypal". With a null PayPal id the method stays unset.
            if (purchase.getPaymentMethod().equals("payment_method_card")) {
                setPurchaseTransactionMethod("creditCard");
            } else {
                setPurchaseTransactionMethod("paypal");
            }
        }
    }
}
