/*
 * Fills the screen of a plain offer deal once its full data is available, and sends the buyer to
 * shop options. The base presenter reads the deal from the intent and runs completeView either
 * after loading missing data or from finishInitialConfig when the deal arrived complete.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.activity.DealOfferActivity;
import es.landeto.letsbonus.ui.activity.ShopOptionsActivity;
import es.landeto.letsbonus.utils.UtilsValidator;

public class DealOfferPresenter extends DealBasePresenter {

    public DealOfferPresenter(DealOfferActivity view) {
        super(view);
    }

    @Override
    public DealOfferActivity getView() {
        return (DealOfferActivity) view;
    }

    ////////////////////////////////////////////////////////////////
    //////////////////////// METHODS VIEW
    ////////////////////////////////////////////////////////////////

    @Override
    public Deal getDeal() {
        return super.getDeal();
    }

    @Override
    public String getDealTitle() {
        return super.getDealTitle();
    }

    @Override
    public void initialConfig() {
        super.initialConfig();
    }

    @Override
    public void loadMissingData() {
        super.loadMissingData();
    }

    ////////////////////////////////////////////////////////////////
    //////////////////////// METHODS DATA
    ////////////////////////////////////////////////////////////////

    @Override
    protected void completeView() {
        // The activity's own completeView runs before any price, text or map field is set here.
        super.completeView();
        //View data
        getView().setPrice(getDeal().getPriceWithCurrency());

        // The old price is hidden when it matches the price ignoring case: "20 €" against "20 €"
        // gives null, while "15 €" against "20 €" shows "20 €".
        if (getDeal().getPriceWithCurrency().equalsIgnoreCase(getDeal().getValueWithCurrency())) {
            getView().setOldPrice(null);
        } else {
            getView().setOldPrice(getDeal().getValueWithCurrency());
        }

        getView().setHighlights(getDeal().getHighlights());
        getView().setDescripcion(getDeal().getDescription());
        getView().setConditions(getDeal().getSpecialConditions());

        //Map data
        if (UtilsValidator.validString(getDeal().getLocationDescription())) {
            getView().setAddress(getDeal().getLocationDescription());
        }
        if (UtilsValidator.validString(getDeal().getShopDisplayName())) {
            getView().setPlaceName(getDeal().getShopDisplayName());
        }
        // The map is placed only for a position UtilsValidator accepts, with the zoom taken from
        // the deal's map zoom string through parseToIntValidString.
        if (UtilsValidator.validLatLng(getDeal().getPosition())) {
            getView().setLocation(getDeal().getPosition(), UtilsValidator.parseToIntValidString(getDeal().getMapZoom()));
        }
    }

    ////////////////////////////////////////////////////////////////
    //////////////////////// METHODS INTERACTION
    ////////////////////////////////////////////////////////////////

    @Override
    public void buyButtonClick() {
        // Hands the presenter's current deal to the shop options screen.
        ShopOptionsActivity.startWithDeal(view, deal);
    }

}
