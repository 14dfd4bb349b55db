/*
 * Response whose body is one UserId, matching EditUserResponseApiOld; the body stays null until
 * set.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.UserId;

public class RegisterResponseApiOld extends BaseResponseApiOld {

    private UserId body;

    public UserId getBody() {
        return body;
    }

    public void setBody(UserId body) {
        this.body = body;
    }
}
