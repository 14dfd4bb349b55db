/*
 * Response whose body is a single UserId, the same body type RegisterResponseApiOld carries.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.UserId;

public class EditUserResponseApiOld extends BaseResponseApiOld {

    private UserId body;

    public UserId getBody() {
        return body;
    }

    public void setBody(UserId body) {
        this.body = body;
    }
}
