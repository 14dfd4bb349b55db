/*
 * Response holding Credit entries in one body field, with plain accessors.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.ArrayListBody;
import es.landeto.letsbonus.modelApiOld.data.Credit;

import java.util.ArrayList;

public class CreditResponseApiOld extends BaseResponseApiOld {


    ArrayListBody<Credit> body;

    public CreditResponseApiOld() {
    }

    /**
     * Returns the ArrayListBody field widened to ArrayList, which it must extend for this to
     * compile.
     */
    public ArrayList<Credit> getBody() {
        return body;
    }

    public void setBody(ArrayListBody<Credit> body) {
        this.body = body;
    }
}
