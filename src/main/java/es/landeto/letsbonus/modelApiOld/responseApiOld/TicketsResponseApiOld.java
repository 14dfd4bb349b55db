/*
 * Response whose DealTicketList body is package-private, so code in this package may read it
 * without the getter.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.DealTicketList;

public class TicketsResponseApiOld extends BaseResponseApiOld {

    DealTicketList body;

    public DealTicketList getBody() {
        return body;
    }

    public void setBody(DealTicketList body) {
        this.body = body;
    }
}
