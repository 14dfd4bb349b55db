package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.ProductItem;
import es.landeto.letsbonus.modelApiOld.data.ProductSkus;
import es.landeto.letsbonus.ui.activity.DealProductActivity;
import es.landeto.letsbonus.ui.activity.DealProductDetailActivity;
import es.landeto.letsbonus.ui.activity.ShopPaymentStartActivity;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presenter for product deals. A single item with at most one SKU uses the header picker to set
 * the quantity; otherwise a grid is shown and each add puts the SKU's step quantity into the cart.
 */
public class DealProductPresenter extends DealBasePresenter {

    //Guardan las selecciones de skus <SKU_ID, QUANTITY>
    private HashMap<String, Integer> skusCart = new HashMap<>();
    //Guarda el SKU seleccionado pero que todavia no se ha aadido (take in count: MIN_QUANTITY y MAX_QUANTITY)
    private HashMap<Integer, ProductSkus> readyToAddSkus = new HashMap<>();

    public DealProductPresenter(DealProductActivity view) {
        super(view);
    }

    @Override
    public DealProductActivity getView() {
        return (DealProductActivity) view;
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
        //No se usa la inicializacion de la base: los views se configuran al completar la vista segun haya uno o varios items
        if (deal != null) { //Hay un deal rellenado (ya sea parcial o requiera cargar los datos
            if (!completeData) { //Parcial, se piden los datos
                loadMissingData();
            }
        } else { //No hay ningun deal rellenado
            view.setUpViews(); //Configuracion independiente del deal a rellenar, views etc...
            loadAllData();
        }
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
        // All view work is skipped once the activity is gone, including the base completeView,
        // which runs last.
        if (!view.isUnusufullActivity()) { //Comprabacion de si la actual actividad no esta usufructuada (destruida o no ejecutndose por debajo de una capa)
            if (isSingleProduct()) {
                view.setUpViewsWithWidget(); //Configuracion independiente del deal a rellenar, views etc...
            } else {
                view.setUpViewsWithoutTabs(); //Configuracion independiente del deal a rellenar, views etc...
            }
            // The layout is chosen before the tabs are set up, so the tabs match single or grid
            // mode.
            view.setUpTabs(); //Ahora cargamos los tabs adaptados al deal cargado
            if (isSingleProduct()) { //Cargar unicamente la data relevante, ya que el Presenter se encarga de leer los datos del objeto "deal" por su cuenta
                getView().completeTextInfoFragment();
                //Header
                ProductItem productItem = getDeal().getItems().get(0);
                ProductSkus productSkus = productItem.getSkus().get(0);
                getView().initHeaderPicker(productSkus.getPosibleQuantitiesCharSequenceArray());
                //Datos separados
                getView().setOnlyProductTabsInfo(getDeal().getHighlights(), getDeal().getSpecialConditions(), getDeal().getDescription());
                // Seeds the cart with the only SKU at its minimum user stock; refreshItemCounter
                // reads that entry.
                setSingleProduct();
            } else {
                getView().completeProductFragment();
                getView().setProductGrid((ArrayList<ProductItem>) getDeal().getItems());
                getView().setHighlights(getDeal().getHighlights());
                getView().setConditions(getDeal().getSpecialConditions());
                getView().setDescripcion(getDeal().getDescription());
            }

            super.completeView();
        }
    }

    ////////////////////////////////////////////////////////////////
    //////////////////////// METHODS INTERACTION
    ////////////////////////////////////////////////////////////////

    @Override
    public void buyButtonClick() {
        // An empty cart shows a message instead of opening payment.
        if (skusCart.size() > 0) {
            ShopPaymentStartActivity.startWithProduct(view, deal, skusCart);
        } else {
            Utils.showToast(view, view.getString(R.string.deal_product_message_no_product_selected));
        }
    }

    public boolean isSingleProduct() { //Return true singleProduct
        // True for exactly one item with zero or one SKU; a null item list counts as not single.
        return deal.getItems() == null ? false : deal.getItems().size() == 1 && deal.getItems().get(0).getSkus().size() <= 1;
    }

    public void openDetail(int position) {
        ProductItem productItem = deal.getItems().get(position);
        // Request code 101 must match onActivityResult. The detail screen receives this cart and
        // sends a replacement back.
        DealProductDetailActivity.startWithDataForResult(view, 101, skusCart, productItem, deal.getShortDescription(), deal.getDescription());
    }

    public void selectSkuFromPicker(int itemPosition) {
        ArrayList<String> skuAttrList = deal.getItems().get(itemPosition).getSkuAttributeList();
        getView().showSkuAttributesDialog(itemPosition, skuAttrList);
    }

    public void setSelectedSkuFromPicker(int itemPosition, int skuPosition) {
        ProductItem productItem = deal.getItems().get(itemPosition);
        ProductSkus productSkus = productItem.getSkus().get(skuPosition);
        readyToAddSkus.put(itemPosition, productSkus);
        // Only items with several SKUs show the chosen option in the grid.
        if (productItem.hasMultipleSkus()) {
            getView().setSelectedSkuInView(itemPosition, (String) productSkus.getFirstAttribute().getFirstValue().getValue());
        }
    }

    public void addProduct(int itemPosition) {
        ProductItem productItem = deal.getItems().get(itemPosition);
        // Items with several SKUs need a prior choice in readyToAddSkus; a single-SKU item chooses
        // SKU 0 itself.
        if (productItem.hasMultipleSkus()) {
            if (readyToAddSkus.containsKey(itemPosition)) {
                addMinimalQuantity(itemPosition);
            } else {
                Utils.showToast(view, view.getString(R.string.deal_product_message_must_select_a_option));
            }
        } else { //Only 1 Sku
            setSelectedSkuFromPicker(itemPosition, 0); //Siempre cogemos la 0 porque no tiene mas skus es escala 1 -> 1
            addMinimalQuantity(itemPosition);
        }
    }

    /**
     * Requires an entry in readyToAddSkus for itemPosition. Adds the SKU's step to the cart
     * quantity, e.g. 2 in the cart with a step of 1 gives 3. When canAddMore refuses, the old
     * quantity is written back and a max message shows.
     */
    public void addMinimalQuantity(int itemPosition) {
        ProductItem productItem = deal.getItems().get(itemPosition);
        ProductSkus productSkus = readyToAddSkus.get(itemPosition);
        int actualQuantity = 0;
        if (skusCart.containsKey(productSkus.getId())) { //Ya lo teniamos metido en el carro
            //Almacenamos lo que haba
            actualQuantity = skusCart.get(productSkus.getId());
        }
        if (productSkus.canAddMore(actualQuantity)) {
            actualQuantity += productSkus.addQuantity();
        } else {
            Utils.showToast(view, view.getString(R.string.deal_product_message_max_quantity));
        }
        skusCart.put(readyToAddSkus.get(itemPosition).getId(), actualQuantity);
        //Borrado para que pida otra vez el Skus
        readyToAddSkus.remove(itemPosition); //Limpiamos el sku seleccionado pero no aadido para evitar repetirlo constantemente
        if (productItem.hasMultipleSkus()) {
            getView().clearSelectedSkuInView(itemPosition);
        }
        refreshItemCounter();
    }

    private void setSingleProduct() {
        //Solo hay un producto, solo hay un Sku
        ProductItem productItem = deal.getItems().get(0);
        ProductSkus productSkus = productItem.getSkus().get(0);
        skusCart.put(productSkus.getId(), productSkus.getMinUserStock());
        refreshItemCounter();
    }

    /**
     * Single mode only: overwrites the quantity of the only SKU with the picker value.
     */
    public void setQuantity(String quantity) {
        //Solo hay un producto, solo hay un Sku
        ProductItem productItem = deal.getItems().get(0);
        ProductSkus productSkus = productItem.getSkus().get(0);
        skusCart.put(productSkus.getId(), Integer.parseInt(quantity));
        refreshItemCounter();
    }

    public void refreshItemCounter() {
        if (isSingleProduct()) { //Only 1 Sku (only 1 multiplicity)
            //Solo hay un producto, solo hay un Sku
            String onlyId = (String) skusCart.keySet().toArray()[0];
            String totalPrice = String.valueOf(deal.countAllSelectedSkusPrice(skusCart));
            String totalOldPrice = String.valueOf(deal.countAllSelectedSkusOldPrice(skusCart));
            // Totals are compared as strings; equal totals hide the old price.
            if (totalPrice.equalsIgnoreCase(totalOldPrice)) {
                totalOldPrice = null;
            }
            getView().setBuyButtonQuantityAndTotalPrice(skusCart.get(onlyId), totalOldPrice, totalPrice);
        } else {
            // Grid mode sums every quantity in the cart, e.g. {A:2, B:3} gives 5.
            int totalQuantity = 0;
            for (Integer q : skusCart.values()) {
                totalQuantity += q;
            }
            getView().setBuyButtonQuantity(totalQuantity);
            refreshSkusTags();
        }
    }

    /**
     * For each item, sums the cart quantities of its SKUs; a total of zero sends null so no tag is
     * shown. The list index is the grid position.
     */
    private void refreshSkusTags() {
        ArrayList<ProductItem> productItems = (ArrayList<ProductItem>) getDeal().getItems();
        int productItemPosition = 0;
        for (ProductItem productItem : productItems) {
            int itemCount = 0;
            for (ProductSkus productSkus : productItem.getSkus()) {
                String skusId = productSkus.getId();
                if (skusCart.containsKey(skusId)) {
                    itemCount += skusCart.get(skusId);
                }
            }
            String itemCountString = null;
            if (itemCount > 0) {
                itemCountString = String.valueOf(itemCount);
            }
            getView().showQuantityInSku(productItemPosition, itemCountString);
            productItemPosition++;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK replaces the cart; the counter is refreshed either way.
                    skusCart = (HashMap<String, Integer>) data.getSerializableExtra("extra_result_skus_cart");
                }
                refreshItemCounter();
                break;
            default:
                break;
        }
    }
}
