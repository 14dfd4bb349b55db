/*
 * Wraps the number of the last page; an Integer, so an absent value stays null.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class LastPage {

    private Integer number;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

}
