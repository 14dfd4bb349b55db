/*
 * Wraps a page of tickets together with a page count, as a response body type.
 */
package es.landeto.letsbonus.modelApiOld.data;

import es.landeto.letsbonus.modelApiOld.responseApiOld.BaseResponseBodyApiOld;

import java.util.ArrayList;

public class DealTicketList extends BaseResponseBodyApiOld {

    private ArrayList<DealTicket> tickets;
    /**
     * Starts at zero and stays zero if the response never sets it. The tickets list stays null
     * until setTickets is called.
     */
    private int pages = 0;

    public ArrayList<DealTicket> getTickets() {
        return tickets;
    }

    public void setTickets(ArrayList<DealTicket> tickets) {
        this.tickets = tickets;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
