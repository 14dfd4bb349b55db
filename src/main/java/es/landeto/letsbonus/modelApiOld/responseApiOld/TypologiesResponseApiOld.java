/*
 * Response wrapping one CityTypologies object as body, exposed through a plain getter and setter.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.CityTypologies;

public class TypologiesResponseApiOld extends BaseResponseApiOld {

    private CityTypologies body;

    public CityTypologies getBody() {
        return body;
    }

    public void setBody(CityTypologies body) {
        this.body = body;
    }
}
