/*
 * Response carrying a list of DealSearch results together with a GTMPage data layer, the same page
 * type that DealListResponseApiOld uses.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPage;
import es.landeto.letsbonus.modelApiOld.data.DealSearch;

import java.util.List;

public class DealSearchResponseApiOld extends BaseResponseApiOld {

    private List<DealSearch> body;
    private GTMPage dataLayer;

    public List<DealSearch> getBody() {
        return body;
    }

    /**
     * Keeps the passed list itself, null or empty alike.
     */
    public void setBody(List<DealSearch> body) {
        this.body = body;
    }

    public GTMPage getDataLayer() {
        return dataLayer;
    }

    public void setDataLayer(GTMPage dataLayer) {
        this.dataLayer = dataLayer;
    }
}
