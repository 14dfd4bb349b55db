package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.CityUser;

/**
 * ChangeCity class is extend for {@link BaseResponseApiOld}<br/>
 * to represent Response meta for City Change Response
 *
 */
public class CityChangeResponseApiOld extends BaseResponseApiOld {

    /**
     * Payload of a city change response; stays null until a setter or deserialization fills it.
     */
    private CityUser body;

    public CityUser getBody() {
        return body;
    }

    public void setBody(CityUser body) {
        this.body = body;
    }
}
