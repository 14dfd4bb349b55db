/*
 * Holds one page of deals: the offers of that page plus page, the current page number, and
 * totalPages, which together tell how far through the results this page is.
 */
package es.landeto.letsbonus.modelApiOld.data;

import java.util.ArrayList;

public class DealList {

    private ArrayList<Deal> offers;
    private int page;
    private int totalPages;

    public ArrayList<Deal> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Deal> offers) {
        this.offers = offers;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

}
