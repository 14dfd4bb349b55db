/*
 * Shows a travel deal on top of the shared deal screen. A presenter drives the screen through the
 * setter methods here. Each override first calls the base implementation, then sends the text to
 * the left or right tab or formats it as a price. Three static starters put the deal in the intent
 * under either "extra_deal" or "extra_deal_complete". onCreate binds the views, sets up the action
 * bar, creates and configures the presenter, and only then hooks the layout pass that calls
 * finishInitialConfig.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.presenter.DealTravelPresenter;
import es.landeto.letsbonus.utils.UtilsFormat;

/**
 * Presents the deal itself.
 * @see DealTravelPresenter for business logic.
 */
public class DealTravelActivity extends DealBaseActivity {

    @Bind(R.id.activity_deal_from) public TextView textViewFrom;

    /**
     * Puts the deal under "extra_deal" and sets no search flag.
     */
    public static void startWithData(Activity activity, Deal deal) {
        Intent intent = new Intent(activity, DealTravelActivity.class);
        intent.putExtra("extra_deal", deal);
        activity.startActivity(intent);
    }

    /**
     * Same as startWithData but also sets "extra_flag_search" to true, so the receiving side can
     * tell a search origin apart.
     */
    public static void startFromSearch(Activity activity, Deal deal) {
        Intent intent = new Intent(activity, DealTravelActivity.class);
        intent.putExtra("extra_deal", deal);
        intent.putExtra("extra_flag_search", true);
        activity.startActivity(intent);
    }

    /**
     * Uses the separate "extra_deal_complete" key, so a deal started this way is not found under
     * "extra_deal".
     */
    public static void startWithCompleteData(Activity activity, Deal deal) {
        Intent intent = new Intent(activity, DealTravelActivity.class);
        intent.putExtra("extra_deal_complete", deal);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_travel);
        // toolbar and relativeLayout are inherited bound views and are still null before this
        // call, so binding must come first.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The presenter is created and configured before the layout listener is registered, so the
        // listener never sees a null presenter.
        presenter = new DealTravelPresenter(this);
        presenter.initialConfig();

        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        // This listener is not removed, so finishInitialConfig is called again on each global
        // layout pass of the tree, not only the first.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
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
        // The base completion runs first; this then shows the header photo, reveals the "from"
        // label and replaces the buy button text with the travel wording.
        super.completeView();

        dealHeaderFragment.setPhotoView();

        textViewFrom.setVisibility(View.VISIBLE);
        buyView.setText(getString(R.string.deal_travel_label_buy));
    }

    @Override
    public void setPrice(String price) {
        super.setPrice(price);
        // Overwrites whatever the base set with the price formatted by UtilsFormat.showPrice.
        textViewPrice.setText(UtilsFormat.showPrice(price));
    }

    @Override
    public void setOldPrice(String price) {
        super.setOldPrice(price);
        // A null old price clears the label. Otherwise the strike-through flag is ORed into the
        // current paint flags, so other flags are kept.
        if (price != null) {
            textViewOldPrice.setText(UtilsFormat.showPrice(price));
            textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textViewOldPrice.setText("");
        }
    }

    @Override
    public void setHighlights(String highlights) {
        super.setHighlights(highlights);
        // Highlights go to the left tab and the description to the right tab, both through the
        // same setHighlightsOrDescription call.
        getTabLeft().setHighlightsOrDescription(highlights);
    }

    @Override
    public void setDescripcion(String description) {
        super.setDescripcion(description);
        getTabRight().setHighlightsOrDescription(description);
    }

    @Override
    public void setConditions(String conditionsText) {
        super.setConditions(conditionsText);
        getTabLeft().setConditions(conditionsText);
    }

    @Override
    public void setPlaceName(String placeName) {
        super.setPlaceName(placeName);
        getTabLeft().setPlaceName(placeName);
    }

    @Override
    public void setAddress(String address) {
        super.setAddress(address);
        getTabLeft().setAddress(address);
    }

    @Override
    public void setLocation(LatLng position, int type) {
        super.setLocation(position, type);
        getTabLeft().setLocation(position, type);
    }

    /**
     * Each setVia method passes a fixed localized title plus the given detail to the right tab's
     * addExtraTextBlock; only the title differs among the four.
     */
    public void setViaIncPrice(String detail) {
        getTabRight().addExtraTextBlock(getString(R.string.deal_travel_label_price_include), detail);
    }

    public void setViaNoIncPrice(String detail) {
        getTabRight().addExtraTextBlock(getString(R.string.deal_travel_label_price_does_not_include), detail);
    }

    public void setViaConditions(String detail) {
        getTabRight().addExtraTextBlock(getString(R.string.deal_travel_label_special_conditions), detail);
    }

    public void setViaChildConditions(String detail) {
        getTabRight().addExtraTextBlock(getString(R.string.deal_travel_label_child_conditions), detail);
    }

}
