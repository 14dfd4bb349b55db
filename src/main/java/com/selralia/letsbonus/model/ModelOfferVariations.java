/*
 * Wraps an offer's list of variations with lookups by position and by id. The list starts empty,
 * so a new instance reports size 0 and returns null from both lookups.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelOfferVariations extends BaseEntity {
    
    private List<ModelOfferVariation> offerVariations = new ArrayList<ModelOfferVariation>();
    
    public List<ModelOfferVariation> getOfferVariations() {
        return offerVariations;
    }

    public void setOfferVariations(List<ModelOfferVariation> variations) {
        offerVariations = variations;
    }
    
    /**
     * Returns null rather than throwing when position is at or past the end or the list is null; a
     * negative position still reaches List.get and throws.
     */
    public ModelOfferVariation get(int position){
        if(offerVariations!=null && offerVariations.size()>position){
            return offerVariations.get(position);
        }
        return null;
    }

    /**
     * Linear scan returning the first variation with that id, or null; unlike get, it needs a
     * non-null list.
     */
    public ModelOfferVariation getOfferVariation(int variationId){
        for(ModelOfferVariation offerVariation : offerVariations){
            if(offerVariation.getId() == variationId){
                return offerVariation;
            }
        }
        return null;
    }

    public int size(){
        return offerVariations.size(); 
    }
}
