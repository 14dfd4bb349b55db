/*
 * Holds page-level attributes as strings for the GTM data layer. Setters store values unchanged.
 * Every getter except the typologies alias passes its field through GTM.verifyNotSet.
 */
package es.landeto.letsbonus.modelApiOld.GTMdataLayer;

import es.landeto.letsbonus.analitycs.GTM;

public class GTMPage {
    private String pageCity;
    private String pageType;
    private String pageSection;
    private String pageCode;
    private String pageCategory;
    private String pageSubcategory;
    private String pageTypologiesAlias;

    public String getPageCity() {
        return GTM.verifyNotSet(pageCity);
    }

    public void setPageCity(String pageCity) {
        this.pageCity = pageCity;
    }

    public String getPageSection() {
        return GTM.verifyNotSet(pageSection);
    }

    public void setPageSection(String pageSection) {
        this.pageSection = pageSection;
    }


    public String getPageType() {
        return GTM.verifyNotSet(pageType);
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageCode() {
        return GTM.verifyNotSet(pageCode);
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageCategory() {
        return GTM.verifyNotSet(pageCategory);
    }

    public void setPageCategory(String pageCategory) {
        this.pageCategory = pageCategory;
    }

    public String getPageSubcategory() {
        return GTM.verifyNotSet(pageSubcategory);
    }

    public void setPageSubcategory(String pageSubcategory) {
        this.pageSubcategory = pageSubcategory;
    }

    /**
     * Unlike the other getters, this one returns the raw field without GTM.verifyNotSet, so an
     * alias that was never set comes back as null.
     */
    public String getPageTypologiesAlias() {
        return pageTypologiesAlias;
    }

    public void setPageTypologiesAlias(String pageTypologiesAlias) {
        this.pageTypologiesAlias = pageTypologiesAlias;
    }


}
