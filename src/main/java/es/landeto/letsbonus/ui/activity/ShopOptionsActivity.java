/*
 * Shows a deal's options as a list of tappable rows, one shared horizontal quantity picker and a
 * bottom bar with the price and a continue button. onCreate binds the views and creates a
 * ShopOptionsPresenter. From then on the public methods build and update the views, and row taps,
 * picker events and the continue tap go to the presenter as an option index, a quantity string or
 * a click. showOptionsList must run before any method that reads rowViewArrayList. A one-shot
 * layout listener repositions the quantity card once the first layout pass has finished.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPurchase;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.presenter.ShopOptionsPresenter;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class ShopOptionsActivity extends BaseActivity {

    /**
     * Key under which startWithDeal stores the Deal in the launch intent.
     */
    public static final String EXTRA_DEAL = "extra_deal";
    @Bind(R.id.activity_shop_options_quantity)
    LinearLayout quantityCardView;
    @Bind(R.id.tool_bar)
    Toolbar toolbar;
    @Bind(R.id.activity_shop_info_container)
    LinearLayout containerLayout;
    @Bind(R.id.activity_shop_options_scroll)
    ScrollView scrollView;
    @Bind(R.id.activity_shop_options_scroll_linear)
    LinearLayout scrollLinearLayout;
    @Bind(R.id.activity_shop_options_botton_layout_card)
    CardView cardViewQuantity;
    @Bind(R.id.activity_shop_options_linear)
    LinearLayout optionsLinearLayout;


    /**
     * Only one picker exists at a time, and initHorizontalPicker replaces it. It stays null until
     * a row's quantity is first shown, so the picker helpers need that to have happened.
     */
    HorizontalPicker generalHorizontalPicker;
    LinearLayout pickerContanier;
    @Bind(R.id.activity_deal_buy)
    TextView buttonContinueTextView;

    @Bind(R.id.activity_deal_old_price)
    TextView oldPriceTextView;

    @Bind(R.id.activity_deal_price)
    TextView priceTextView;
    ShopOptionsPresenter presenter;
    /**
     * Rows are stored in the same order as the names given to showOptionsList, so a row's index
     * here is the option index passed to the presenter.
     */
    ArrayList<OptionRowView> rowViewArrayList;
    /**
     * The layout listener is never removed and fires on every later layout pass. This flag limits
     * calculateScrollViewSize to the first pass.
     */
    boolean layoutArranged = false;
    private View horizontalLine;

    public static void startWithDeal(Activity activity, Deal deal) {
        Intent intent = new Intent(activity, ShopOptionsActivity.class);
        intent.putExtra(EXTRA_DEAL, deal);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binder looks views up inside it.
        setContentView(R.layout.activity_shop_options);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // Both views sit inside the quantity card, so they are looked up relative to it.
        pickerContanier = (LinearLayout) ButterKnife.findById(quantityCardView, R.id.item_layout_product_quantity_horizontal_picker_container);
        horizontalLine = ButterKnife.findById(quantityCardView, R.id.horizontalLine);
        horizontalLine.setVisibility(View.INVISIBLE);
        // The presenter is created after binding, so the views already exist when it calls back.
        presenter = new ShopOptionsPresenter(this);
        ViewTreeObserver vto = containerLayout.getViewTreeObserver();
        // View positions are only known after layout; before that, getTop and getBottom return 0.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!layoutArranged) {
                    layoutArranged = true;
                    calculateScrollViewSize();
                }
            }
        });
        // Each time the screen opens, a fresh GTMPurchase replaces the one in the session cache,
        // and then the screen opening is tracked.
        LetsbonusApp.Session.getCache().getGtmCache().setGtmPurchase(new GTMPurchase());
        GoogleTagManagerController.trackOpenScreenDealOptions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @OnClick(R.id.activity_deal_buy)
    public void continueOnClick(View view) {
        presenter.continueClick();
    }

    /**
     * Adds one inflated row per name, in order, to optionsLinearLayout. Inflating with a null
     * parent leaves the row with addView's default layout params. An empty list adds no rows.
     */
    public void showOptionsList(ArrayList<String> optionsList) {
        LayoutInflater inflater = getLayoutInflater();
        rowViewArrayList = new ArrayList<>();
        for (String optionName : optionsList) {
            OptionRowView optionRowView = new OptionRowView(inflater.inflate(R.layout.item_shop_options_row, null));
            optionRowView.setText(optionName);
            optionsLinearLayout.addView(optionRowView.getRowView());
            rowViewArrayList.add(optionRowView);
        }
    }


    // Pulls the quantity card up so it sits right below the options list.
    private void calculateScrollViewSize() {
        // Both positions are relative to each view's parent. Example: list bottom 600, card top
        // 900 and toolbar 56 give a translation of 600 - 900 + 56 = -244, which lifts the card 244
        // px. If the card top is at or above the list bottom, nothing moves.
        int height = scrollLinearLayout.getBottom();
        int heightCardQuantity = quantityCardView.getTop();
        if (heightCardQuantity > height) {
            quantityCardView.setTranslationY(height - heightCardQuantity + toolbar.getHeight());
        }
    }

    /**
     * The old price is blanked when it is null or equals the new price ignoring case. Otherwise it
     * is shown struck through. The flag is OR-ed in, so existing paint flags are kept.
     */
    public void setBottomPrice(String oldPrice, String newPrice) {
        priceTextView.setText(UtilsFormat.showPrice(UtilsFormat.getPriceWithCoinFormat(newPrice)));
        if (oldPrice == null || oldPrice.equalsIgnoreCase(newPrice)) {
            oldPriceTextView.setText("");
        } else {
            oldPriceTextView.setText(UtilsFormat.showPrice(UtilsFormat.getPriceWithCoinFormat(oldPrice)));
            oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public void setSelectedOption(OptionRowView optionRowView) {
        // OptionRowView does not override equals, so indexOf matches by identity and yields the
        // row's position as the variation index.
        presenter.setSelectedVariation(rowViewArrayList.indexOf(optionRowView));
    }

    public void clearAllQuantityWidget() {
        for (OptionRowView view : rowViewArrayList) {
            view.hideQuantity();
        }
    }


    /**
     * Clearing first leaves only the chosen row's indicator selected. The shared picker is then
     * rebuilt with this row as its listener. The index must be within rowViewArrayList.
     */
    public void setQuantityVisible(int optionRowSelected, CharSequence[] quantityArray) {
        clearAllQuantityWidget();
        rowViewArrayList.get(optionRowSelected).showQuantity();
        rowViewArrayList.get(optionRowSelected).initNumberPicker(quantityArray);
    }

    public void setQuantityInSelectedOptionWidget(int positionSelected, String quantityCurrent) {
        // All rows share one picker, so the position only chooses which row forwards the value.
        rowViewArrayList.get(positionSelected).setSelectedValue(quantityCurrent);
    }

    public void setQuantity(String quantity) {
        presenter.setQuantity(quantity);
    }

    private void setSelectecdValueGeneralHorizontalPicker(String selectedValue) {
        generalHorizontalPicker.setSelectedItemByValue(selectedValue);
    }

    private String getSelectedItemByIndex(int index) {
        return generalHorizontalPicker.getSelectedItemByIndex(index);
    }

    private void initHorizontalPicker(HorizontalPicker.OnItemClicked onItemClickedListener, HorizontalPicker.OnItemSelected onItemSelectedListener, CharSequence[] items) {
        // removeAllViewsInLayout drops the old picker without requesting a layout; the addView
        // that follows requests one.
        pickerContanier.removeAllViewsInLayout();
        generalHorizontalPicker = null;
        generalHorizontalPicker = (HorizontalPicker) getLayoutInflater().inflate(R.layout.item_horizontal_picker, null);
        pickerContanier.addView(generalHorizontalPicker);
        generalHorizontalPicker.setOnItemClickedListener(null);
        generalHorizontalPicker.setOnItemSelectedListener(null);
        // The listeners are attached only after setValues, so any event raised while the values
        // are filled in reaches no listener.
        generalHorizontalPicker.setValues(items);
        generalHorizontalPicker.setOnItemClickedListener(onItemClickedListener);
        generalHorizontalPicker.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Wraps one inflated option row. It handles taps on the row's text-and-button area and, while
     * it is the selected row, the shared picker's selection and click events.
     */
    private class OptionRowView implements View.OnClickListener,
            HorizontalPicker.OnItemSelected, HorizontalPicker.OnItemClicked {


        LinearLayout linearLayout;
        TextView textView;
        ImageView imageView;
        View rowView;


        public OptionRowView(View rowView) {
            this.rowView = rowView;
            linearLayout = ((LinearLayout) ButterKnife.findById(rowView, R.id.item_shop_options_row_linear_text_and_button));
            textView = (TextView) ButterKnife.findById(rowView, R.id.item_shop_options_row_textview);
            imageView = (ImageView) ButterKnife.findById(rowView, R.id.item_shop_options_row_imageview);
            // Only the text-and-button area is clickable, not the whole row.
            linearLayout.setOnClickListener(this);

        }

        public View getRowView() {
            return rowView;
        }

        public void setText(String text) {
            textView.setText(text);
        }

        /**
         * Only toggles the selected state of the indicator image; the picker itself is built by
         * initNumberPicker.
         */
        public void showQuantity() {
            imageView.setSelected(true);
        }

        public void hideQuantity() {
            imageView.setSelected(false);
        }

        public void initNumberPicker(final CharSequence[] items) {
            // This row is passed as both listeners, so picker events return through the row that
            // was last shown.
            initHorizontalPicker(OptionRowView.this, OptionRowView.this, items);
        }

        public void setSelectedValue(String selectedValue) {
            setSelectecdValueGeneralHorizontalPicker(selectedValue);
        }


        @Override
        public void onClick(View view) {
            // Any other view id is ignored.
            switch (view.getId()) {
                case R.id.item_shop_options_row_linear_text_and_button:
                    setSelectedOption(OptionRowView.this);
                    break;
            }

        }

        @Override
        public void onItemSelected(int index) {
            // Both a selection and a click turn the picker index into its value and send it on as
            // the quantity string.
            setQuantity(getSelectedItemByIndex(index));
        }

        @Override
        public void onItemClicked(int index) {
            setQuantity(getSelectedItemByIndex(index));
        }
    }
}
