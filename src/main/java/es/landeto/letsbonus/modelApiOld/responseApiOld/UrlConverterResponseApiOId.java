/*
 * Response whose body is a single Url object, stored and returned unchanged.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.Url;

public class UrlConverterResponseApiOId extends BaseResponseApiOld {
    private Url body;

    public Url getBody() {
        return body;
    }

    public void setBody(Url body) {
        this.body = body;
    }
}
