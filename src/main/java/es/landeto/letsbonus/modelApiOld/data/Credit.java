package es.landeto.letsbonus.modelApiOld.data;

import es.landeto.letsbonus.modelApiOld.responseApiOld.BaseResponseBodyApiOld;

/**
 * This class account the raw credit information
 * Models the credit structure.
 *
 */
public class Credit extends BaseResponseBodyApiOld {

    /**
     * Every value is kept as a string, including the amount, the dates and the flag, so callers
     * must parse them before comparing or adding.
     */
    private String creditGroupDescription;
    private String creditGroupName;
    /**
     * The amount is text, not a number; parse it before any arithmetic, and expect null when the
     * field was never set.
     */
    private String creditAvailable;
    private String startDate;
    private String endDate;
    private String idTypologyGroup;
    private String name;
    private String id;
    /**
     * This flag is a string rather than a boolean, so compare its value instead of testing it as
     * true or false.
     */
    private String isUnrestricted;
    private String idAffiliate;
    private String idCreditTypology;

    /**
     * Returns credit groupDescription.
     * @return creditGroupDescription.
     */
    public String getCreditGroupDescription() {
        return creditGroupDescription;
    }

    /**
     * Returns credit groupName.
     * @return creditGroupName.
     */
    public String getCreditGroupName() {
        return creditGroupName;
    }

    /**
     * Returns credit id.
     * @return creditId.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets this credit id.
     * @param id    Credit id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns credit available credit amount.
     * @return creditAvailable.
     */
    public String getCreditAvailable() {
        return creditAvailable;
    }

    /**
     * Sets this credit available amount.
     * @param creditAvailable    Credit amount.
     */
    public void setCreditAvailable(String creditAvailable) {
        this.creditAvailable = creditAvailable;
    }

    /**
     * Returns credit start date.
     * @return startDate.
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets this credit start date.
     * @param startDate   Start date.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns credit end date.
     * @return end date.
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Sets this credit end date.
     * @param endDate   End date.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns credit typology group id.
     * @return idTypologyGroup.
     */
    public String getIdTypologyGroup() {
        return idTypologyGroup;
    }

    /**
     * Sets this id typology group.
     * @param idTypologyGroup  TypologyGroup id.
     */
    public void setIdTypologyGroup(String idTypologyGroup) {
        this.idTypologyGroup = idTypologyGroup;
    }

    /**
     * Returns credit name.
     * @return name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets this credit name.
     * @param name  Credit name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns if this credit is restricted or not.
     * @return isUnrestricted.
     */
    public String getIsUnrestricted() {
        return isUnrestricted;
    }

    /**
     * Sets this credit is restricted.
     * @param isUnrestricted  Unrestricted flag (string).
     */
    public void setIsUnrestricted(String isUnrestricted) {
        this.isUnrestricted = isUnrestricted;
    }

    /**
     * Returns credit id affiliate.
     * @return idAffiliate.
     */
    public String getIdAffiliate() {
        return idAffiliate;
    }

    /**
     * Sets this credit id affiliate.
     * @param idAffiliate  Affiliate id.
     */
    public void setIdAffiliate(String idAffiliate) {
        this.idAffiliate = idAffiliate;
    }

    /**
     * Returns credit id credit typology.
     * @return idCreditTypology.
     */
    public String getIdCreditTypology() {
        return idCreditTypology;
    }

    /**
     * Sets this credit id credit typology.
     * @param idCreditTypology  Id credit typology.
     */
    public void setIdCreditTypology(String idCreditTypology) {
        this.idCreditTypology = idCreditTypology;
    }
}
