/*
 * Edits the SKU choice and quantity for one product inside a cart map of SKU id to quantity, then
 * hands the cart back to the calling screen. The constructor reads the cart, product and texts
 * from the intent and sets up the view. It then shows a SKU picker, or picks the only SKU by
 * itself. The quantity picker stays disabled until a SKU is selected, and a confirm or cancel
 * returns the cart.
 */
package es.landeto.letsbonus.ui.presenter;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.ProductItem;
import es.landeto.letsbonus.modelApiOld.data.ProductSkus;
import es.landeto.letsbonus.ui.activity.DealProductDetailActivity;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class DealProductDetailPresenter {

    private DealProductDetailActivity view;

    private int selectedSkuQuantity = 0;
    private String title;
    private String description;
    private HashMap<String, Integer> skusCart;
    private ProductItem productItem;
    private ProductSkus selectedSku;

    public DealProductDetailPresenter(DealProductDetailActivity view) {
        this.view = view;
        // The cart is changed in place and returned through finishAndConfirm, so entries for other
        // SKUs pass through untouched.
        skusCart = (HashMap<String, Integer>) view.getIntent().getSerializableExtra("extra_skus_cart");
        productItem = view.getIntent().getParcelableExtra("extra_product_item");
        title = view.getIntent().getStringExtra("extra_product_title");
        description = view.getIntent().getStringExtra("extra_product_desc");

        view.initView(title, productItem.getName(), description);
        view.setPhotoView((ArrayList<String>) productItem.getImages());
        // Order matters: verifySkuWidget may select SKU 0, and the quantity check that follows
        // then sees it.
        verifySkuWidget();
        verifyQuantityWidget();
    }

    private void verifySkuWidget() {
        if (productItem.getSkus().size() > 1) {
            // With several SKUs the picker is labelled with the first SKU's first attribute label,
            // and no SKU is selected yet.
            view.initSkuWidget(productItem.getSkus().get(0).getFirstAttribute().getLabel());
        } else {
            view.hideSkuWidget();
            selectSku(0);
        }
    }

    private void verifyQuantityWidget() {
        view.hideDeleteBUtton();
        if (selectedSku == null) {
            view.disableNumberPicker();
        } else {
            //Si hay un valor ya previamente, lo seleccionamos y mostramos el boton, si no, ponemos el minimo
            if (skusCart.containsKey(selectedSku.getId())) {
                // A quantity already in the cart wins: with cart {"A": 3} and SKU "A" selected,
                // the picker shows 3 and the delete button appears.
                selectedSkuQuantity = skusCart.get(selectedSku.getId());
                view.showDeleteButtom();
            } else {
                selectedSkuQuantity = selectedSku.getMinUserStock();
            }
            view.initNumberPicker(selectedSku.getPosibleQuantitiesCharSequenceArray());
            view.setSelectedValue(String.valueOf(selectedSkuQuantity));
        }
    }

    public void showSkusAttrList() {
        view.showSkuAttributesDialog(productItem.getSkuAttributeList());
    }

    public void selectSku(int position) {
        selectedSku = productItem.getSkus().get(position);
        // Quantity resets to the minimum stock here, but verifyQuantityWidget then replaces it
        // with the cart value if one exists.
        selectedSkuQuantity = selectedSku.getMinUserStock();
        showSkuInfo();
    }

    private void showSkuInfo() {
        verifyQuantityWidget();
        if (selectedSku.getFirstAttribute() != null) {
            view.setSkuWidgetLabel((String) selectedSku.getFirstAttribute().getFirstValue().getValue());
        }
    }

    public void setQuantity(String number) {
        // Integer.valueOf throws NumberFormatException on text that is not a number.
        selectedSkuQuantity = Integer.valueOf(number);
    }

    public void confirmItemSku() {
        if (selectedSku != null) {
            // Put replaces any earlier quantity for this SKU rather than adding to it.
            skusCart.put(selectedSku.getId(), selectedSkuQuantity);
            view.finishAndConfirm(skusCart);
        } else {
            Utils.showToast(view, view.getString(R.string.deal_product_detail_message_no_product_selected));
        }
    }

    public void cancelItemSku() {
        // Cancelling drops the selected SKU's entry and still returns the rest of the cart.
        if (skusCart.containsKey(selectedSku.getId())) {
            skusCart.remove(selectedSku.getId());
        }
        view.finishAndConfirm(skusCart);
    }
}
