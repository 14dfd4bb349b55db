package es.landeto.letsbonus.ui.presenter;

import android.text.TextUtils;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealResponseApiOld;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shared presenter for deal screens. The intent decides how the deal arrives: partial with
 * "extra_deal", complete with "extra_deal_complete", or only an id with "extra_deal_id".
 * Subclasses supply the typed view and the buy action.
 */
public abstract class DealBasePresenter {

    protected DealBaseActivity view;
    protected Deal deal;
    protected boolean fromSearch = false;
    protected boolean completeData = false;

    public DealBasePresenter(DealBaseActivity view) {
        this.view = view;

        // The extras are checked in this order, so a partial deal wins when both deal extras are
        // present. With none of the three extras, deal stays null and the full-load path is taken.
        if (view.getIntent().hasExtra("extra_deal")) { //Veniendo parcial desde la Search con el extra_deal y adems un boolean indicando que es frmo Search
            deal = view.getIntent().getParcelableExtra("extra_deal");
            fromSearch = view.getIntent().getBooleanExtra("extra_flag_search", false);
        } else if (view.getIntent().hasExtra("extra_deal_complete")) { //Veniendo desde el Menu (Gifts, Vias, Products y Travels), se trae el deal completo con todo relleno
            deal = view.getIntent().getParcelableExtra("extra_deal_complete");
            // Nothing is requested for a complete deal; finishInitialConfig consumes this flag to
            // show it.
            completeData = true;
        } else if (view.getIntent().hasExtra("extra_deal_id")) { //Veniendo desde los carrousels, se trae el deal vaco y con la id para cargar el deal completo
            deal = null;
        }
    }

    public abstract DealBaseActivity getView();

    public abstract void buyButtonClick();

    ////////////////////////////////////////////////////////////////
    //////////////////////// METHODS VIEW
    ////////////////////////////////////////////////////////////////

    public Deal getDeal() {
        return deal;
    }

    public String getDealTitle() {
        // Falls back to the generic offer label when there is no deal or its category title is
        // empty.
        return (view != null && deal != null && !TextUtils.isEmpty(deal.getCategoryTitle())) ? String.format(Locale.getDefault(), view.getString(R.string.deal_base_label_title), deal.getCategoryTitle()) : view.getString(R.string.activity_label_deal_offer);
    }

    /**
     * Views are set up before any load starts, so the callbacks find them in place. A complete
     * deal triggers no request here.
     */
    public void initialConfig() {
        if (deal != null) { //Hay un deal rellenado (ya sea parcial o requiera cargar los datos
            view.setUpViews(); //Configuracion independiente del deal a rellenar, views etc...
            if (!completeData) { //Parcial, se piden los datos
                loadMissingData();
            }
        } else { //No hay ningun deal rellenado
            view.setUpViews(); //Configuracion independiente del deal a rellenar, views etc...
            loadAllData();
        }
    }

    public void finishInitialConfig() {
        // Clearing the flag first makes any later call do nothing.
        if (completeData) {
            completeData = false; //Reset para evitar veces pedidas
            completeView();
        }
    }

    /**
     * Needs a non-null deal, as its id is sent with the default city id. The response is merged
     * into the same deal object, so the view keeps reading it through getDeal.
     */
    public void loadMissingData() {
        Utils.showProgressDialog(view);
        String idCity = UtilsLocation.getDefaultCityId(view);
        LetsbonusRestClient
                .getInstance(view.getApplicationContext())
                .getApiOld().getDeal(idCity, deal.getId(), new Callback<DealResponseApiOld>() {
            @Override
            public void success(DealResponseApiOld dealResponseApiOld, Response response) {
                //Check para evitar pasarse con el UI Thread
                if (!view.isFinished()) {
                    // The dialog is closed only while the activity is alive; after finish the
                    // response is dropped.
                    Utils.dismissProgressDialog();
                    //Comprabacion de si la actual actividad no esta usufructuada (destruida o no ejecutndose por debajo de una capa)
                    if (!view.isUnusufullActivity()) {
                        // A null body counts as a rejected deal: nothing is merged and
                        // completeView is not called.
                        if (dealResponseApiOld.getBody() == null) { //Result error
                            view.invalidDeal();
                        } else { //Sin errores
                            //GTM
                            LetsbonusApp.Session.getCache().getGtmCache().setGtmDeal(dealResponseApiOld.getDataLayer(), dealResponseApiOld.getBody());
                            // Search results carry a different structure, so they are merged
                            // through their own setter.
                            if (fromSearch) { //No es la misma estructura y se extraen los datos de golpe para poder rellenar el deal de golpe
                                deal.setCompleteDealFromSearch(dealResponseApiOld.getBody());
                                view.repaintHeader();
                            } else { //Normalidad
                                deal.setCompleteDealDetail(dealResponseApiOld.getBody());
                                view.repaintHeader();
                            }
                            // Runs only after the merge, so subclasses read filled data.
                            completeView();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //Check para evitar pasarse con el UI Thread
                if (!view.isFinished()) {
                    // On failure the deal stays partial and completeView never runs.
                    Utils.dismissProgressDialog();
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                }
            }
        });
    }

    public void loadAllData() {
        //TODO Implementar pedir el deal entero
        Utils.showToast(view, "Implementar pedir el deal completo");
    }

    protected void completeView() {
        view.completeView();
    }

}
