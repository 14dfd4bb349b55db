/*
 * Response pairing a DealList body with a GTMPage data layer; the two fields are set and read
 * independently.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPage;
import es.landeto.letsbonus.modelApiOld.data.DealList;

public class DealListResponseApiOld extends BaseResponseApiOld {


    /**
     * Both fields stay null until their setter runs.
     */
    private DealList body;
    private GTMPage dataLayer;

    public DealList getBody() {
        return body;
    }

    public void setBody(DealList body) {
        this.body = body;
    }

    public GTMPage getDataLayer() {
        return dataLayer;
    }

    public void setDataLayer(GTMPage dataLayer) {
        this.dataLayer = dataLayer;
    }
}
