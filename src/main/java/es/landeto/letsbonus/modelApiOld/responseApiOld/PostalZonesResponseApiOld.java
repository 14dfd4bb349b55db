/*
 * Response holding a list of PostalZone entries; the setter stores the given list without copying
 * it.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.PostalZone;

import java.util.List;

public class PostalZonesResponseApiOld extends BaseResponseApiOld {

    private List<PostalZone> body;

    public List<PostalZone> getBody() {
        return body;
    }

    public void setBody(List<PostalZone> body) {
        this.body = body;
    }
}
