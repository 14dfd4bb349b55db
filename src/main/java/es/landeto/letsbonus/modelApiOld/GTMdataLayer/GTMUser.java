/*
 * Holds user attributes and page type and section as strings for the GTM data layer. Every getter
 * passes its field through GTM.verifyNotSet. The two date setters shorten long input before
 * storing it.
 */
package es.landeto.letsbonus.modelApiOld.GTMdataLayer;

import es.landeto.letsbonus.analitycs.GTM;

public class GTMUser {
    private String pageType;
    private String pageSection;
    private String userType;
    private String userCreateDate;
    private String userLastBuy;
    private String idNewsletter;

    public String getUserCreateDate() {
        return GTM.verifyNotSet(userCreateDate);
    }

    /**
     * A value whose trimmed length exceeds 10 is cut to its first 10 characters, so "abcdefghijkl"
     * becomes "abcdefghij". The cut applies to the untrimmed string, so leading spaces remain in
     * the result. Null and shorter values are stored unchanged.
     */
    public void setUserCreateDate(String userCreateDate) {
        if(userCreateDate!=null&&userCreateDate.trim().length()>10)userCreateDate = userCreateDate.substring(0,10);
        this.userCreateDate = userCreateDate;
    }

    public String getUserLastBuy() {
        return GTM.verifyNotSet(userLastBuy);
    }

    /**
     * Uses the same rule as setUserCreateDate: trimmed length over 10 keeps only the first 10
     * characters of the untrimmed input.
     */
    public void setUserLastBuy(String userLastBuy) {
        if(userLastBuy!=null&&userLastBuy.trim().length()>10)userLastBuy = userLastBuy.substring(0,10);
        this.userLastBuy = userLastBuy;
    }

    public String getIdNewsletter() {
        return GTM.verifyNotSet(idNewsletter);
    }

    public void setIdNewsletter(String idNewsletter) {
        this.idNewsletter = idNewsletter;
    }

    public String getUserType() {
        return GTM.verifyNotSet(userType);
    }

    public void setUserType(String userType) {
        this.userType = userType;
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
}
