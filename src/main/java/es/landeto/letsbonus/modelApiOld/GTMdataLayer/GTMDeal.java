/*
 * Carries deal attributes plus a few page attributes as strings for the GTM data layer. Setters
 * store values unchanged, including null. Every getter returns GTM.verifyNotSet applied to its
 * field rather than the raw field. Start and end dates, price, discount, slug, id and coupon
 * expiry can be filled in one pass by GTMCache.setGtmDeal; the remaining fields are set one by
 * one.
 */
package es.landeto.letsbonus.modelApiOld.GTMdataLayer;

import es.landeto.letsbonus.analitycs.GTM;

public class GTMDeal {
    /**
     * dealId and dealSlug are copied unchanged from the old-API Deal by GTMCache.setGtmDeal.
     */
    private String dealId;
    private String dealSlug;
    private String dealSku;
    private String dealBrand;
    /**
     * Price and discount hold strings already produced by UtilsFormat.getPriceGTMFormat when
     * filled through GTMCache.setGtmDeal. Discount takes its input from the deal's
     * value-with-currency, not from a computed difference.
     */
    private String dealPrice;
    private String dealDiscount;
    /**
     * GTMCache.setGtmDeal sets coupon expiry to GTM.GENERAL.NOTSET rather than reading it from the
     * deal.
     */
    private String dealCouponExpirryDate;
    /**
     * Start and end dates come from UtilsFormat.getDateFromNumber on the deal's epochs, or
     * GTM.GENERAL.NOTSET when an epoch is null.
     */
    private String dealStartDate;
    private String dealEndDate;
    /**
     * Category, subcategory, concept, merchant name, product type, shipping fee type, label and
     * end transaction type are not touched by GTMCache.setGtmDeal. They stay null unless their own
     * setters are called.
     */
    private String dealCategory;
    private String dealSubcategory;
    private String dealConcept;
    private String dealMerchantName;
    private String dealProductType;
    private String dealShippingFeeType;
    private String dealLabel;
    private String dealEndTransactionType;

    /**
     * These page fields are separate copies from those on GTMPage and GTMUser. Setting them on one
     * object does not change the others.
     */
    private String pageType;
    private String pageSection;
    private String pageCity;

    /**
     * This shows the getter pattern used for every field in the class: the raw field is never
     * handed out directly, only through GTM.verifyNotSet. A null field therefore reaches callers
     * in whatever form that method gives it.
     */
    public String getPageCity() {
        return GTM.verifyNotSet(pageCity);
    }

    public void setPageCity(String pageCity) {
        this.pageCity = pageCity;
    }

    public String getPageType() {
        return GTM.verifyNotSet(pageType);
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageSection() {
        return GTM.verifyNotSet(pageSection);
    }

    public void setPageSection(String pageSection) {
        this.pageSection = pageSection;
    }

    public String getDealMerchantName() {
        return GTM.verifyNotSet(dealMerchantName);
    }

    public void setDealMerchantName(String merchantName) {
        this.dealMerchantName = merchantName;
    }

    public String getDealProductType() {
        return GTM.verifyNotSet(dealProductType);
    }

    public void setDealProductType(String dealProductType) {
        this.dealProductType = dealProductType;
    }

    public String getDealEndTransactionType() {
        return GTM.verifyNotSet(dealEndTransactionType);
    }

    public void setDealEndTransactionType(String dealEndTransactionType) {
        this.dealEndTransactionType = dealEndTransactionType;
    }

    public String getDealCategory() {
        return GTM.verifyNotSet(dealCategory);
    }

    public void setDealCategory(String dealCategory) {
        this.dealCategory = dealCategory;
    }

    public String getDealSubcategory() {
        return GTM.verifyNotSet(dealSubcategory);
    }

    public void setDealSubcategory(String dealSubcategory) {
        this.dealSubcategory = dealSubcategory;
    }

    public String getDealConcept() {
        return GTM.verifyNotSet(dealConcept);
    }

    public void setDealConcept(String dealConcept) {
        this.dealConcept = dealConcept;
    }

    public String getDealLabel() {
        return GTM.verifyNotSet(dealLabel);
    }

    public void setDealLabel(String dealLabel) {
        this.dealLabel = dealLabel;
    }

    public String getDealSku() {
        return GTM.verifyNotSet(dealSku);
    }

    public void setDealSku(String dealSku) {
        this.dealSku = dealSku;
    }

    public String getDealShippingFeeType() {
        return GTM.verifyNotSet(dealShippingFeeType);
    }

    public void setDealShippingFeeType(String dealShippingFeeType) {
        this.dealShippingFeeType = dealShippingFeeType;
    }

    public String getDealBrand() {
        return GTM.verifyNotSet(dealBrand);
    }

    public void setDealBrand(String dealBrand) {
        this.dealBrand = dealBrand;
    }

    public String getDealStartDate() {
        return GTM.verifyNotSet(dealStartDate);
    }

    /**
     * Setters do no trimming, truncation or formatting, unlike the date setters on GTMUser.
     */
    public void setDealStartDate(String dealStartDate) {
        this.dealStartDate = dealStartDate;
    }

    public String getDealEndDate() {
        return GTM.verifyNotSet(dealEndDate);
    }

    public void setDealEndDate(String dealEndDate) {
        this.dealEndDate = dealEndDate;
    }

    public String getDealCouponExpirryDate() {
        return GTM.verifyNotSet(dealCouponExpirryDate);
    }

    public void setDealCouponExpirryDate(String dealCouponExpirryDate) {
        this.dealCouponExpirryDate = dealCouponExpirryDate;
    }

    public String getDealPrice() {
        return GTM.verifyNotSet(dealPrice);
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getDealDiscount() {
        return GTM.verifyNotSet(dealDiscount);
    }

    public void setDealDiscount(String dealDiscount) {
        this.dealDiscount = dealDiscount;
    }

    public String getDealId() {
        return GTM.verifyNotSet(dealId);
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDealSlug() {
        return GTM.verifyNotSet(dealSlug);
    }

    public void setDealSlug(String dealSlug) {
        this.dealSlug = dealSlug;
    }
}
