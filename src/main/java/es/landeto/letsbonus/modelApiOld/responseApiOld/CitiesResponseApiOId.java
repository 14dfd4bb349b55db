/*
 * Holds the old-API cities reply: the shared status plus a body holding the list of cities.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.City;
import java.util.ArrayList;

public class CitiesResponseApiOId extends BaseResponseApiOld {

    private ArrayList<City> body;

    public ArrayList<City> getBody() {
        return body;
    }

    public void setBody(ArrayList<City> body) {
        this.body = body;
    }

}
