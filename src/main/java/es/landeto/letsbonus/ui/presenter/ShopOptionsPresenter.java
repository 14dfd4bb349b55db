/*
 * Drives the purchase options screen for a deal passed in the intent under "extra_deal"; without
 * that extra, it sends the user back to the navigation screen. listOptions sends each variation
 * name to the view and preselects the first variation. Selecting a variation or a quantity updates
 * the held selection, and both paths end in setPriceFromQuantity, which shows the old and current
 * totals. continueClick starts payment with the chosen variation id and quantity, or goes back
 * when the selection is incomplete.
 */
package es.landeto.letsbonus.ui.presenter;

import android.util.Log;

import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.Variation;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.ShopOptionsActivity;
import es.landeto.letsbonus.ui.activity.ShopPaymentStartActivity;

import java.util.ArrayList;

public class ShopOptionsPresenter {
    private static final String TAG = ShopOptionsPresenter.class.getSimpleName();
    ShopOptionsActivity view;
    Deal deal;
    Variation selectedVariation;
    int selectedVariationPosition;
    int selectedVariationQuantity;

    public ShopOptionsPresenter(ShopOptionsActivity view) {
        this.view = view;
        if (view.getIntent().hasExtra("extra_deal")) {
            deal = view.getIntent().getParcelableExtra("extra_deal");
            listOptions();
        } else {
            // In this branch the deal stays null and listOptions is not called, so later calls
            // that read the deal depend on the screen having closed.
            NavigationActivity.startAndClear(view);
        }
    }

    public void listOptions() {
        if ((deal != null) && deal.getVariations() != null) {
            // Assumes the deal returns its variations as an ArrayList, since the cast would fail
            // for any other list type.
            ArrayList<Variation> variations = (ArrayList<Variation>) deal.getVariations();
            ArrayList<String> variationTitles = new ArrayList<>();
            for (Variation v : variations) {
                String title = v.getName();
                variationTitles.add(title);
            }
            if (this.view != null) {
                this.view.showOptionsList(variationTitles);
            } else {
                Log.e(TAG, "ERROR:VIEW == NULL");
            }
            // Preselects the first variation, if any, which resets its quantity to the minimum user
            // stock. An empty list leaves nothing selected.
            if (!variations.isEmpty()) {
                setSelectedVariation(0);
            }
        } else {
            Log.e(TAG, "ERROR:Variations NULL");
        }
    }

    /**
     * The position must be a valid index into the deal's variations. Each selection resets the
     * quantity to that variation's minimum user stock, so switching options discards any quantity
     * picked earlier.
     */
    public void setSelectedVariation(int position) {
        this.selectedVariationPosition = position;
        this.selectedVariation = this.deal.getVariations().get(position);
        this.selectedVariationQuantity = this.selectedVariation.getMinUserStock();

        if (this.view != null) {
            this.view.setQuantityVisible(position, selectedVariation.getPosibleQuantitiesCharSequenceArray());
        }
        if (this.view != null) {
            this.view.setQuantityInSelectedOptionWidget(position, String.valueOf(selectedVariation.getMinUserStock()));
        } else {
            Log.e(TAG, "ERROR:VIEW == NULL");
        }

        setPriceFromQuantity();
    }

    public void setQuantity(String number) {
        // Expects a decimal integer string, for example "3" sets the quantity to 3 and reprices; a
        // non-numeric string throws NumberFormatException before the price changes.
        selectedVariationQuantity = Integer.valueOf(number);
        setPriceFromQuantity();
    }

    /**
     * Reads selectedVariation directly, so it must only run after a variation has been selected.
     */
    public void setPriceFromQuantity() {
        if (this.view != null) {
            this.view.setBottomPrice(selectedVariation.getTotalOldPrice(selectedVariationQuantity), selectedVariation.getTotalPrice(selectedVariationQuantity));
        } else {
            Log.e(TAG, "ERROR:VIEW == NULL");
        }

    }

    public void continueClick() {
        // A missing deal, a missing selection or a quantity of 0 or below backs out of the screen
        // instead of starting payment.
        if ((selectedVariation != null) && (deal != null) && (view != null) && (selectedVariationQuantity > 0)) {
            ShopPaymentStartActivity.startWithDeal(view, deal, selectedVariation.getId(), selectedVariationQuantity);
        } else {
            if (view != null) {
                view.onBackPressed();
            }
        }
    }
}
