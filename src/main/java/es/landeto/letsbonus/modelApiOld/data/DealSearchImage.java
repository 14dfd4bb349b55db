/*
 * Wraps the single image URL of a deal search result, as Gson reads it.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class DealSearchImage {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
