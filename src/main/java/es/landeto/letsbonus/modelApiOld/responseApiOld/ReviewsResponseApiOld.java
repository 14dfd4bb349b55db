/*
 * Response wrapping a single Reviews object as its body, null until setBody is called.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.Reviews;

public class ReviewsResponseApiOld extends BaseResponseApiOld {

    private Reviews body;

    public Reviews getBody() {
        return body;
    }

    public void setBody(Reviews body) {
        this.body = body;
    }
}
