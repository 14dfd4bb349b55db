/*
 * Drives the checkout confirmation screen: a saved-card list or a new-card prompt, a PayPal
 * option, terms acceptance and the total. Every user action is forwarded to
 * `ShopPaymentConfirmPresenter`, which receives this activity when it is built; the public
 * `show*`/`set*` methods are how the screen state changes. `onCreate` binds views, creates the
 * presenter, builds the terms text, then reads the `Purchase` extra and records it for Crashlytics
 * and Tag Manager. Card rows are kept in display order, so one index identifies a card in
 * `showCardList`, `SelectCardClickListener`, `setCardSelected` and `showCvvDialog`.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.CrashlyticsTracker;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPurchase;
import es.landeto.letsbonus.modelApiOld.data.Purchase;
import es.landeto.letsbonus.ui.presenter.ShopPaymentConfirmPresenter;
import es.landeto.letsbonus.ui.widget.ShopStepsWidgetController;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class ShopPaymentConfirmActivity extends BaseActivity {

    /**
     * Request code for the add-card flow. `onActivityResult` passes every request code to the
     * presenter without filtering.
     */
    public static final int INTENT_REQUEST_CODE_NEW_CARD = 101;

    public static final String EXTRA_PURCHASE = "extra_purchase";
    public static final String EXTRA_CARD_NEW = "extra_card_new";

    /**
     * Alias for this activity. Inside the anonymous `URLSpan` below, `this` would mean the span,
     * so the link handler uses this field to start the web view.
     */
    Activity activity = this;

    @Bind(R.id.tool_bar)
    Toolbar toolbar;

    @Bind(R.id.activity_shop_payment_confirm_steps)
    View stepsView;

    @Bind(R.id.activity_shop_payment_confirm_card_new)
    View newCardView;

    @Bind(R.id.item_shop_payment_start_confirm_card_list_view)
    View cardlistView;

    @Bind(R.id.item_shop_payment_confirm_card_list_container)
    LinearLayout cardlistContainerLinearLayout;

    @Bind(R.id.activity_shop_payment_confirm_paypal_radio)
    ImageView paypalImageView;

    @Bind(R.id.item_shop_payment_start_bottom_price)
    TextView priceTextView;

    @Bind(R.id.activity_shop_payment_confirm_term_text)
    TextView termTextView;

    @Bind(R.id.activity_shop_payment_confirm_term_radio)
    ImageView termRadio;

    @Bind(R.id.item_shop_payment_start_bottom_continue)
    TextView continueTextView;

    ShopPaymentConfirmPresenter presenter;

    /**
     * Inflated card rows, with list index equal to the position in the last `cardTextArray`. It is
     * null until the first `showCardList` call.
     */
    ArrayList<View> cardRowViewArrayList;

    /**
     * The `Purchase` travels as a parcelable extra and is read back in `onCreate` under the same
     * key.
     */
    public static void startWithPurchase(Activity activity, Purchase purchase) {
        Intent intent = new Intent(activity, ShopPaymentConfirmActivity.class);
        intent.putExtra(ShopPaymentConfirmActivity.EXTRA_PURCHASE, purchase);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_payment_confirm);
        // Binding must follow `setContentView` because views are found in the inflated layout.
        // `initView` and the toolbar setup below depend on the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(this.toolbar);
        // `getSupportActionBar` returns the toolbar only after `setSupportActionBar`, so this
        // order is required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        this.presenter = new ShopPaymentConfirmPresenter( this );
        this.initView();

        // Yields null if the extra is absent, and that null is passed on to both trackers
        // unchanged.
        Purchase purchase = getIntent().getParcelableExtra(EXTRA_PURCHASE);

        CrashlyticsTracker.trackCheckout(purchase, LetsbonusApp.Session.getCache().getUser(this));


        // Store the purchase data for Google Tag Manager tracking
        if (LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase() == null) {
            LetsbonusApp.Session.getCache().getGtmCache().setGtmPurchase(new GTMPurchase());
        }
        LetsbonusApp.Session.getCache().getGtmCache().getGtmPurchase().setPurchaseInformation(purchase);
        GoogleTagManagerController.trackOpenScreenConfirmnPurchase(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Makes the toolbar's up arrow act the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        this.continueTextView.setText(R.string.shop_payment_confirm_label_pay);

        String part1 = getResources().getString(R.string.shop_payment_confirm_label_accept_term_1);
        String part2 = getResources().getString(R.string.shop_payment_confirm_label_accept_term_2);

        // The link covers exactly `part2` within the joined string. For example, if part1 has 10
        // characters and part2 has 5, the spans cover [10, 15).
        int start = part1.length();
        int end = start + part2.length();

        //using spanned to separate bold text
        SpannableString termSpan = new SpannableString(part1 + part2);
        // Overrides the span's default click, which would open the URL externally, and instead
        // shows `url_terms` in `WebViewActivity`, titled with the link text.
        URLSpan urlSpan = new URLSpan( getResources().getString(R.string.url_terms)) {
            public void onClick(View view) {
                WebViewActivity.startWithUrlAndTitle( activity, getURL(), getResources().getString(R.string.shop_payment_confirm_label_accept_term_2) );
            }
        };

        termSpan.setSpan(urlSpan, start, end, 0);
        termSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        termSpan.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, 0);

        // Without `LinkMovementMethod`, taps on the `URLSpan` would not reach its `onClick`.
        this.termTextView.setMovementMethod(LinkMovementMethod.getInstance()); // Make link clickable
        this.termTextView.setText(termSpan);
    }

    public void showSteps( int currentStep ) {
        // Builds a new controller on each call and redraws `stepsView` for the given step, marking
        // `"step_last"`.
        ShopStepsWidgetController shopStepsWidget = new ShopStepsWidgetController();
        shopStepsWidget.drawSteps( this, this.stepsView, currentStep, "step_last" );

    }

    public void showNoCards() {
        // Only one of the card list and the new-card prompt is visible at a time; `showCardList`
        // reverses this.
        this.cardlistView.setVisibility(View.GONE);
        this.newCardView.setVisibility(View.VISIBLE);
    }

    public void showCardList( ArrayList<String> cardTextArray ) {
        LayoutInflater inflater = this.getLayoutInflater();

        // Clearing both the row list and the container makes repeated calls rebuild rows instead
        // of appending. An empty array still shows the now-empty list and hides the new-card
        // prompt.
        if( this.cardRowViewArrayList == null ) {
            this.cardRowViewArrayList = new ArrayList<>();
        }
        this.cardRowViewArrayList.clear();
        this.cardlistContainerLinearLayout.removeAllViewsInLayout();

        for( int position = 0; position < cardTextArray.size(); position ++ ) {
            String cardText = cardTextArray.get(position);

            // With a null parent, the row root's layout attributes are not applied; `addView`
            // gives it the container's defaults.
            View cardView = inflater.inflate(R.layout.item_shop_payment_confirm_card_row, null );
            View cardLayout = ButterKnife.findById( cardView, R.id.item_shop_payment_confirm_card_row_layout );
            // Each row's listener captures its own index, which `SelectCardClickListener` passes
            // to `presenter.selectCard`.
            cardLayout.setOnClickListener( new SelectCardClickListener(position) );

            TextView cardTextView = (TextView)ButterKnife.findById( cardView, R.id.item_shop_payment_confirm_card_row_text );
            cardTextView.setText(cardText);

            this.cardlistContainerLinearLayout.addView(cardView);
            this.cardRowViewArrayList.add(cardView);
        }

        this.newCardView.setVisibility(View.GONE);
        this.cardlistView.setVisibility(View.VISIBLE);
    }

    public void clearSelectedCard() {
        // Unselects every card radio and the PayPal radio, leaving the terms radio as it is. It
        // works before any list is shown because of the null check.
        if( this.cardRowViewArrayList != null ) {
            for (View rowView : this.cardRowViewArrayList) {
                ImageView rowViewRadio = (ImageView) ButterKnife.findById(rowView, R.id.item_shop_payment_confirm_card_row_radio);
                rowViewRadio.setSelected(false);
            }
        }
        this.paypalImageView.setSelected(false);
    }

    public void setCardSelected( int selectedPosition ) {
        this.clearSelectedCard();

        // Requires a prior `showCardList` and an index below its size; otherwise the list is null
        // or `get` throws.
        View rowView = this.cardRowViewArrayList.get( selectedPosition );
        ImageView rowRadio = ButterKnife.findById( rowView, R.id.item_shop_payment_confirm_card_row_radio);
        rowRadio.setSelected(true);
    }
    public void setPaypalSelected() {
        // Clearing first keeps a single selection across cards and PayPal.
        this.clearSelectedCard();
        this.paypalImageView.setSelected(true);
    }

    public void showTotalPrice( String formatedPrice ) {
        this.priceTextView.setText( UtilsFormat.showPrice( formatedPrice ) );
    }

    /**
     * `position` is final so the OK callback can report which card the CVV belongs to.
     */
    public void showCvvDialog( final int position ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();


        final View dialogLayout = inflater.inflate(R.layout.item_shop_payment_confirm_card_cvv, null);
        builder.setView(dialogLayout)
                // Add action buttons
                .setPositiveButton(getString(R.string.shop_payment_confirm_label_cvvok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is read only when OK is pressed, and its text, which may be
                        // empty, goes to the presenter unchecked.
                        final EditText cvvEditText =
                                (EditText) ButterKnife.findById(dialogLayout, R.id.item_shop_payment_confirm_card_cvv_text);

                        String cvvText = cvvEditText.getText().toString();
                        presenter.setCvvToCard( position, cvvText );
                    }
                })
                .setNegativeButton(getString(R.string.shop_payment_confirm_label_cvvcancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog without calling the presenter.
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * An inner (non-static) class, so it can reach this activity's presenter.
     */
    private class SelectCardClickListener implements View.OnClickListener {

        int position;
        public SelectCardClickListener(int position) {
            this.position = position;
        }


        public void onClick(View v) {
            presenter.selectCard( this.position );
        }
    }

    @OnClick({R.id.activity_shop_payment_confirm_card_new})
    public void onClickFirstCard(View view) {
        // Both the first-card prompt and the list's add button trigger the same presenter action.
        this.presenter.onClickAddCard();
    }

    @OnClick({R.id.item_shop_payment_confirm_card_list_add})
    public void onClickAddCardd(View view) {
        this.presenter.onClickAddCard();
    }

    @OnClick({R.id.activity_shop_payment_confirm_paypal_layout})
    public void onClickPaypal(View view) {
        this.presenter.onClickPaypal();
    }

    @OnClick({R.id.activity_shop_payment_confirm_term_radio})
    public void onClickTerms(View view) {
        this.presenter.onClickTerms();
        // Marks the radio after notifying the presenter. Repeated taps leave it selected, since
        // nothing in this class unselects it.
        this.termRadio.setSelected(true);
    }

    @OnClick(R.id.item_shop_payment_start_bottom_continue)
    public void onClickCompleteShop(View view) {
        this.presenter.onClickCompleteShop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards all results, whatever their request code, so the presenter decides what to
        // handle.
        this.presenter.onResult(requestCode, resultCode, data);
    }
}
