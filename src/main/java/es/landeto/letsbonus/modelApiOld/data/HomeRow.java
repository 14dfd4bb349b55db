/*
 * Models one row of a home list: either a header carrying a typology id and title, or a deal row
 * carrying a deal.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class HomeRow {

    int type;
    String typologyId = null;
    String typologyTitle = null;
    Deal deal = null;

    /**
     * The header constructor takes the row type from the caller and leaves deal null.
     */
    public HomeRow(int type, String typologyId, String typologyTitle){
        this.type = type;
        this.typologyId = typologyId;
        this.typologyTitle = typologyTitle;
    }

    /**
     * The deal constructor fixes type at 2 and leaves typologyTitle null, so code that branches on
     * getType can tell deal rows apart.
     */
    public HomeRow(String typologyId, Deal deal){
        this.type = 2;
        this.typologyId = typologyId;
        this.deal = deal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTypologyTitle() {
        return typologyTitle;
    }

    public void setTypologyTitle(String typologyTitle) {
        this.typologyTitle = typologyTitle;
    }

    public String getTypologyId() {
        return typologyId;
    }

    public void setTypologyId(String typologyId) {
        this.typologyId = typologyId;
    }

    public Deal getDeal() {
        return deal;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }
}
