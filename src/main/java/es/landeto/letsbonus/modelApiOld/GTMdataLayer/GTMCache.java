/*
 * Groups one user, page, purchase and deal object used to build GTM data-layer values, each stored
 * and read through plain accessors. The two-argument deal setter first fills the given GTMDeal
 * from an old-API Deal before storing it. It turns epoch start and end times into dates and
 * formats the price and value strings for GTM. The one-argument form stores a GTMDeal exactly as
 * passed.
 */
package es.landeto.letsbonus.modelApiOld.GTMdataLayer;

import es.landeto.letsbonus.analitycs.GTM;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.utils.UtilsFormat;

public class GTMCache {

    private GTMUser gtmUser;
    private GTMPage gtmPage;
    private GTMPurchase gtmPurchase;
    private GTMDeal gtmDeal;

    public GTMUser getGtmUser() {
        return gtmUser;
    }

    public void setGtmUser(GTMUser gtmUser) {
        this.gtmUser = gtmUser;
    }

    public GTMPage getGtmPage() {
        return gtmPage;
    }

    public void setGtmPage(GTMPage gtmPage) {
        this.gtmPage = gtmPage;
    }

    public GTMDeal getGtmDeal() {
        return gtmDeal;
    }

    /**
     * Both arguments must be non-null, because deal is read and gtmDeal is written before it is
     * stored. A null start or end epoch becomes GTM.GENERAL.NOTSET instead of a date. Coupon
     * expiry is always NOTSET on this path. Fields not written here keep whatever gtmDeal already
     * held.
     */
    public void setGtmDeal(GTMDeal gtmDeal, Deal deal) {
        String startDate;
        if (deal.getStartEpoch() != null) {
            startDate = UtilsFormat.getDateFromNumber(deal.getStartEpoch());
        } else {
            startDate = GTM.GENERAL.NOTSET;
        }
        gtmDeal.setDealStartDate(startDate);
        String endDate;

        if (deal.getEndEpoch() != null) {
            endDate = UtilsFormat.getDateFromNumber(deal.getEndEpoch());
        } else {
            endDate = GTM.GENERAL.NOTSET;
        }

        gtmDeal.setDealEndDate(endDate);
        gtmDeal.setDealCouponExpirryDate(GTM.GENERAL.NOTSET);
        gtmDeal.setDealPrice(UtilsFormat.getPriceGTMFormat(deal.getPriceWithCurrency()));
        gtmDeal.setDealDiscount(UtilsFormat.getPriceGTMFormat(deal.getValueWithCurrency()));
        gtmDeal.setDealSlug(deal.getSlug());
        gtmDeal.setDealId(deal.getId());
        this.gtmDeal = gtmDeal;
    }

    public void setGtmDeal(GTMDeal gtmDeal) {
        this.gtmDeal = gtmDeal;
    }

    public GTMPurchase getGtmPurchase() {
        return gtmPurchase;
    }

    public void setGtmPurchase(GTMPurchase gtmPurchase) {
        this.gtmPurchase = gtmPurchase;
    }

}
