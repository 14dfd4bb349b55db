/*
 * Response whose body is a list of PostalZonePrice entries, read and replaced through one getter
 * and setter pair.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.PostalZonePrice;

import java.util.List;

public class PostalZonesPricesResponseApiOld extends BaseResponseApiOld {

    private List<PostalZonePrice> body;

    public List<PostalZonePrice> getBody() {
        return body;
    }

    public void setBody(List<PostalZonePrice> body) {
        this.body = body;
    }
}
