/*
 * Holds a list of offers with lookups by position and by id, plus getFlow, which tells whether the
 * offer with a given id carries an items list.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelOffers extends BaseEntity {

    private List<ModelOffer> offers = new ArrayList<ModelOffer>();

    public List<ModelOffer> getOffers() {
        return offers;
    }

    public void setOffers(List<ModelOffer> offers) {
        this.offers = offers;
    }
    
    public ModelOffer get(int position){
        if(offers!=null && offers.size()>position){
            return offers.get(position);
        }
        return null;
    }

    /**
     * Scans the whole list without stopping, so when ids repeat the last matching offer decides.
     * The result is true only if that offer's items is non-null, even when empty, and false when
     * no offer matches.
     */
    public Boolean getFlow(int offerId) {
        Boolean out = false;
        Iterator<ModelOffer> iterator = offers.iterator();
        while (iterator.hasNext()) {
            ModelOffer offer = iterator.next();
            if (offer.getId()==offerId) {
                if(offer.getItems()==null)out =  false;
                else out =  true;
            }
        }

        return out;
    }
    
    /**
     * Returns the first offer with that id, or null; when ids repeat this can differ from the
     * offer getFlow looks at.
     */
    public ModelOffer getOffer(int offerId){
        for(ModelOffer offer : offers){
            if(offer.getId() == offerId){
                return offer;
            }
        }
        return null;
    }

    public int size(){
        return offers.size(); 
    }

}
