/*
 * Response pairing a User body with a GTMUser data layer, following the body-plus-dataLayer shape
 * of the deal responses.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMUser;
import es.landeto.letsbonus.modelApiOld.data.User;

public class UserResponseApiOld extends BaseResponseApiOld {

    /**
     * Both stay null until their setters run.
     */
    private User body;
    private GTMUser dataLayer;

    public User getBody() {
        return body;
    }

    public void setBody(User body) {
        this.body = body;
    }

    public GTMUser getDataLayer() {
        return dataLayer;
    }

    public void setDataLayer(GTMUser dataLayer) {
        this.dataLayer = dataLayer;
    }
}
