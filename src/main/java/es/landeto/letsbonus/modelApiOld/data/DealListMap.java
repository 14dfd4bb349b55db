/*
 * Keeps each deal list and its GTMPage side by side under one shared list id;
 * newDealListWithDataLayer writes both maps together so both getters answer for the same id, and
 * an unknown id yields null from each.
 */
package es.landeto.letsbonus.modelApiOld.data;

import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPage;

import java.util.ArrayList;
import java.util.HashMap;

public class DealListMap {
    private HashMap<String, ArrayList<Deal>> dealListMap = new HashMap<>();
    private HashMap<String, GTMPage> gtmPageHashMap = new HashMap<>();

    public void newDealListWithDataLayer(String dealListID, ArrayList<Deal> dealList, GTMPage gtmPage) {
        dealListMap.put(dealListID, dealList);
        gtmPageHashMap.put(dealListID, gtmPage);
    }

    public HashMap<String, ArrayList<Deal>> getDealListMap() {
        return dealListMap;
    }

    public ArrayList<Deal> getDealListFromId(String dealListID) {
        return dealListMap.get(dealListID);
    }

    public GTMPage getGtmPageFromId(String dealListID) {
        return gtmPageHashMap.get(dealListID);
    }
}
