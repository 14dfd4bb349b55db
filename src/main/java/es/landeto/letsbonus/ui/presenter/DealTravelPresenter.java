/*
 * Fills the screen of a travel deal once its full data is available, and sends the buyer to shop
 * options. The base presenter reads the deal from the intent and calls completeView either after
 * loading missing data or from finishInitialConfig. This presenter then writes price, old price,
 * texts, map data and the travel price and condition fields.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.activity.DealTravelActivity;
import es.landeto.letsbonus.ui.activity.ShopOptionsActivity;
import es.landeto.letsbonus.utils.UtilsValidator;

public class DealTravelPresenter extends DealBasePresenter {

    public DealTravelPresenter(DealTravelActivity view) {
        super(view);
    }

    @Override
    public DealTravelActivity getView() {
        return (DealTravelActivity) view;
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
        // The activity's own completeView runs before any field below is set.
        super.completeView();
        //View data
        getView().setPrice(getDeal().getPriceWithCurrency());

        // The old price is cleared when it equals the price ignoring case: "99 €" against "99 €"
        // gives null, while "79 €" against "99 €" shows "99 €".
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
        // The map is placed only for a position UtilsValidator accepts, with the zoom parsed from
        // the deal's map zoom string.
        if (UtilsValidator.validLatLng(getDeal().getPosition())) {
            getView().setLocation(getDeal().getPosition(), UtilsValidator.parseToIntValidString(getDeal().getMapZoom()));
        }
        //Datos vacaciones
        if (UtilsValidator.validString(getDeal().getViaIncPrice())) {
            // Each travel field is set only when UtilsValidator.validString accepts it; fields
            // that fail the check are left untouched in the view.
            getView().setViaIncPrice(getDeal().getViaIncPrice());
        }
        if (UtilsValidator.validString(getDeal().getViaNoIncPrice())) {
            getView().setViaNoIncPrice(getDeal().getViaNoIncPrice());
        }
        if (UtilsValidator.validString(getDeal().getViaConditions())) {
            getView().setViaConditions(getDeal().getViaConditions());
        }
        if (UtilsValidator.validString(getDeal().getViaChildConditions())) {
            getView().setViaChildConditions(getDeal().getViaChildConditions());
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
