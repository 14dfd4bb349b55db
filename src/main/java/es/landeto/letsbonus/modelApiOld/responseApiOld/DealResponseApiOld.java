/*
 * Holds one Deal as body and a GTMDeal as data layer, each with its own getter and setter.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMDeal;
import es.landeto.letsbonus.modelApiOld.data.Deal;

/**
 * Response with a deal and its data layer
 *
 */
public class DealResponseApiOld extends BaseResponseApiOld {

    /**
     * Each getter returns null until its matching setter has run.
     */
    private Deal body;
    private GTMDeal dataLayer;

    public Deal getBody() {
        return body;
    }

    public void setBody(Deal body) {
        this.body = body;
    }

    public GTMDeal getDataLayer() {
        return dataLayer;
    }

    public void setDataLayer(GTMDeal dataLayer) {
        this.dataLayer = dataLayer;
    }
}
