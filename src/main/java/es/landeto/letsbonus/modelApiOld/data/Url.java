/*
 * Holds a single URL string, set and read through its accessor pair.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class Url {

    private String newUrl;


    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
