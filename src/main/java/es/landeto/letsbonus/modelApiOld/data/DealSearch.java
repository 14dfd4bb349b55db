/*
 * Holds one deal entry from a search response as plain mutable fields, with a getter and setter
 * per field and nothing validated or derived. It extends the shared response body type, so a
 * search result can be passed wherever that base type is expected.
 */
package es.landeto.letsbonus.modelApiOld.data;

import es.landeto.letsbonus.modelApiOld.responseApiOld.BaseResponseBodyApiOld;

/**
 * The price and the distance are kept as text, so any number formatting or units arrive with the
 * value as received and are not parsed here.
 */
public class DealSearch extends BaseResponseBodyApiOld{

    private int id;
    private String frontTitle;
    private String searchHighlights;
    private String vertical;
    private String flow;
    private DealSearchImage image;
    private String productUrl;
    private String pvpLetsbonus;
    private String distance;

    /**
     * The no-argument constructor leaves id at zero and every other field null until its setter
     * runs, so readers must handle null for fields the response omitted.
     */
    public DealSearch(){}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrontTitle() {
        return frontTitle;
    }

    public void setFrontTitle(String frontTitle) {
        this.frontTitle = frontTitle;
    }

    public String getSearchHighlights() {
        return searchHighlights;
    }

    public void setSearchHighlights(String searchHighlights) {
        this.searchHighlights = searchHighlights;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public DealSearchImage getImage() {
        return image;
    }

    public void setImage(DealSearchImage image) {
        this.image = image;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getPvpLetsbonus() {
        return pvpLetsbonus;
    }

    public void setPvpLetsbonus(String pvpLetsbonus) {
        this.pvpLetsbonus = pvpLetsbonus;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
