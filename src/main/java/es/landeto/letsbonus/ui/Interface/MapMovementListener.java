package es.landeto.letsbonus.ui.Interface;

import es.landeto.letsbonus.modelApiOld.data.Deal;

/**
 * A map that can move its camera to a deal.
 */
public interface MapMovementListener {

    void moveCamToDeal(Deal deal);
}
