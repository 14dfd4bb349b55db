package es.landeto.letsbonus.ui.Interface;

import es.landeto.letsbonus.modelApiOld.data.Deal;

/**
 * Told when a deal of a list or pager is tapped.
 */
public interface OnDealClickedListener {

    void onDealClicked(Deal deal);
}
