/*
 * Offer variant of the deal screen: static helpers start it with a deal in one of three intent
 * forms. onCreate sets the offer layout, binds views, configures the toolbar and hands setup to a
 * presenter. The presenter then calls the overridden setters, which write prices to the bottom
 * views and route text and location to the pager tabs.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.presenter.DealOfferPresenter;
import es.landeto.letsbonus.utils.UtilsFormat;

public class DealOfferActivity extends DealBaseActivity{

    /**
     * Puts the deal under EXTRA_DEAL; startFromSearch also sets EXTRA_FLAG_SEARCH, and
     * startWithCompleteData uses EXTRA_DEAL_COMPLETE instead.
     */
    public static void startWithData(Activity activity, Deal deal) {
        Intent intent = new Intent(activity, DealOfferActivity.class);
        intent.putExtra(EXTRA_DEAL, deal);
        activity.startActivity(intent);
    }

    public static void startFromSearch(Activity activity, Deal deal) {
        Intent intent = new Intent(activity, DealOfferActivity.class);
        intent.putExtra(EXTRA_DEAL, deal);
        intent.putExtra(EXTRA_FLAG_SEARCH, true);
        activity.startActivity(intent);
    }

    public static void startWithCompleteData(Activity activity, Deal deal){
        Intent intent = new Intent(activity, DealOfferActivity.class);
        intent.putExtra(EXTRA_DEAL_COMPLETE, deal);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting layout
        setContentView(R.layout.activity_deal_offer);
        // Binding has to follow setContentView so that the ids exist, and it has to precede
        // setSupportActionBar, which uses the bound toolbar.
        ButterKnife.bind(this);

        //Setting toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The presenter must exist before initialConfig, since the base class's getDeal and
        // related methods read through it from here on.
        presenter = new DealOfferPresenter(this);

        // Initial Configuration
        presenter.initialConfig();

        // Callback once the view is drawn
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        // This listener is never removed, so finishInitialConfig runs on the first layout pass and
        // again on every later one.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Complete the view once it a complete except img layout height
                presenter.finishInitialConfig();
            }
        });
    }

    @Override
    public void setUpViews() {
        super.setUpViews();
    }

    @Override
    public void completeView() {
        super.completeView();
        // Adds the photo to the header after the base tracking; dealHeaderFragment must already be
        // set by a setUpViews variant.
        dealHeaderFragment.setPhotoView();
    }

    /********************/
    // Integration with API
    /********************/

    @Override
    public void setPrice(String price) {
        super.setPrice(price);
        // Prices are formatted through UtilsFormat before they are shown.
        textViewPrice.setText(UtilsFormat.showPrice(price));
    }

    @Override
    public void setOldPrice(String oldPrice) {
        super.setOldPrice(oldPrice);
        // A null old price clears the text. setPaintFlags adds strike-through to the existing
        // paint flags, and the flag is kept after clearing.
        if (oldPrice != null) {
            textViewOldPrice.setText(UtilsFormat.showPrice(oldPrice));
            textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            textViewOldPrice.setText("");
        }
    }

    @Override
    public void setHighlights(String highlights){
        super.setHighlights(highlights);
        // Highlights go to the left tab and the description to the right tab; a tab that is not
        // yet available is skipped, so it does not get that value.
        if (getTabLeft() != null)
            getTabLeft().setHighlightsOrDescription(highlights);
    }

    @Override
    public void setDescripcion(String description){
        super.setDescripcion(description);
        if (getTabRight() != null)
            getTabRight().setHighlightsOrDescription(description);
    }

    @Override
    public void setConditions(String conditions){
        super.setConditions(conditions);
        // Conditions, place name, address and map location all go to the left tab, each skipped
        // when that tab is not available.
        if (getTabLeft() != null)
            getTabLeft().setConditions(conditions);
    }

    @Override
    public void setPlaceName(String name){
        super.setPlaceName(name);
        if (getTabLeft() != null)
            getTabLeft().setPlaceName(name);
    }

    @Override
    public void setAddress(String address){
        super.setAddress(address);
        if (getTabLeft() != null)
            getTabLeft().setAddress(address);
    }

    @Override
    public void setLocation(LatLng location, int zoom){
        super.setLocation(location, zoom);
        if (getTabLeft() != null)
            getTabLeft().setLocation(location, zoom);
    }


}
