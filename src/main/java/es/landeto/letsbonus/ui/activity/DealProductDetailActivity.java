/*
 * Screen for choosing a SKU and a quantity for one product, started for a result.
 * startWithDataForResult puts the cart map, product, title and description into the intent.
 * onCreate binds the views and sets up the toolbar, then creates a DealProductDetailPresenter,
 * which drives the screen by calling the init, show and hide methods. Taps on the SKU widget,
 * confirm and cancel, and changes in the quantity picker are passed to the presenter.
 * finishAndConfirm returns the chosen SKU map to the caller with RESULT_OK. The inner
 * OptionsAdapter draws the SKU choices in the dialog and marks the one selected.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.ProductItem;
import es.landeto.letsbonus.ui.presenter.DealProductDetailPresenter;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;
import es.landeto.letsbonus.ui.widget.PhotoViewPagerFragment;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class DealProductDetailActivity extends BaseActivity
    implements View.OnClickListener, HorizontalPicker.OnItemSelected,
    HorizontalPicker.OnItemClicked {

  /**
   * Intent keys for the launch extras; EXTRA_RESULT_SKUS_CART is the key the caller must read in
   * its result intent.
   */
  public static final String EXTRA_SKUS_CART = "extra_skus_cart";
  public static final String EXTRA_PRODUCT_ITEM = "extra_product_item";
  public static final String EXTRA_PRODUCT_TITLE = "extra_product_title";
  public static final String EXTRA_PRODUCT_DESC = "extra_product_desc";
  public static final String EXTRA_RESULT_SKUS_CART = "extra_result_skus_cart";
  private static final String TAG = DealProductDetailActivity.class.getSimpleName();
  /**
   * Created in onCreate after binding, so any view method it calls finds the bound fields already
   * set.
   */
  DealProductDetailPresenter presenter;
  @Bind(R.id.activity_deal_product_detail_title)
  TextView titleTextView;
  @Bind(R.id.activity_deal_product_detail_information)
  TextView informationTextView;
  @Bind(R.id.activity_deal_product_detail_sku_widget)
  View skuWidgetView;
  @Bind(R.id.item_card_sku_widget_layout_title)
  TextView skuWidgetTitleTextView;
  @Bind(R.id.item_card_sku_widget_layout_value)
  TextView skuWidgetValueTextView;
  @Bind(R.id.item_card_sku_widget_layout_action)
  TextView skuWidgetActionTextView;
  @Bind(R.id.activity_deal_product_detail_quantity)
  View quantityWidgetView;
  @Bind(R.id.item_layout_product_quantity_horizontal_picker)
  HorizontalPicker horizontalPicker;
  @Bind(R.id.activity_deal_product_detail_confirm)
  TextView confirmTextView;
  @Bind(R.id.activity_deal_product_detail_cancel)
  TextView cancelTextView;
  @Bind(R.id.tool_bar)
  Toolbar toolbar;
  /**
   * Built on the first SKU dialog and reused for every later one.
   */
  private OptionsAdapter adapter;

  /**
   * requestCode is returned to the calling activity's onActivityResult along with the result
   * intent built in finishAndConfirm.
   */
  public static void startWithDataForResult(Activity activity, int requestCode, HashMap skusCart,
      ProductItem productItem, String itemDetailTitle, String productDescription) {
    Intent intent = new Intent(activity, DealProductDetailActivity.class);

    intent.putExtra(EXTRA_SKUS_CART, skusCart);
    intent.putExtra(EXTRA_PRODUCT_ITEM, productItem);
    intent.putExtra(EXTRA_PRODUCT_TITLE, itemDetailTitle);
    intent.putExtra(EXTRA_PRODUCT_DESC, productDescription);

    activity.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deal_product_detail);

    //Inicializamos los binds.
    ButterKnife.bind(this);

    // setSupportActionBar must run before getSupportActionBar, or there is no action bar to
    // configure.
    setSupportActionBar(toolbar);
    //Mostramos el botón para volver hacia atrás
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    getSupportActionBar().setHomeButtonEnabled(true);

    presenter = new DealProductDetailPresenter(this);

    // System.gc only asks for a collection, and the runtime may ignore it; the log line records
    // that it was asked for.
    System.gc();
    Log.d(TAG, "GB-Collector");
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    boolean result;
    // The toolbar's home arrow acts like the back key; every other item goes to the default
    // handling.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override public void onClick(View view) {
    // Only three views register this activity as their click listener: the SKU widget through
    // initSkuWidget, and confirm and cancel through initView. Other ids fall through the switch
    // and do nothing.
    switch (view.getId()) {
      case R.id.activity_deal_product_detail_sku_widget:
        presenter.showSkusAttrList();
        break;
      case R.id.activity_deal_product_detail_cancel:
        presenter.cancelItemSku();
        break;
      case R.id.activity_deal_product_detail_confirm:
        presenter.confirmItemSku();
        break;
    }
  }

  @Override public void onItemSelected(int index) {
    // Selecting and clicking a picker item both send the value at that index to the presenter, so
    // either gesture sets the quantity.
    presenter.setQuantity(horizontalPicker.getSelectedItemByIndex(index));
  }

  @Override public void onItemClicked(int index) {
    presenter.setQuantity(horizontalPicker.getSelectedItemByIndex(index));
  }

  public void setPhotoView(ArrayList<String> mSkuImagesList) {
    // With a null list no photo fragment is loaded, and the photo container stays empty.
    if (mSkuImagesList != null) {
      //Cargamos el viewpager con las fotos
      PhotoViewPagerFragment photoViewPagerFragment = new PhotoViewPagerFragment();

      Bundle args = new Bundle();
      args.putStringArrayList("com.letsbonus.letsbonus.FRAGMENT_DATA_PHOTO_VIEW_PAGER_PHOTO_LIST",
          mSkuImagesList);
      photoViewPagerFragment.setArguments(args);

      Utils.loadFragment(photoViewPagerFragment, R.id.activity_deal_product_detail_photo_container, this);
    }
  }

  public void initView(String title, String titleProducts, String productDetailDescription) {
    setTitle(title);

    titleTextView.setText(titleProducts);
    // The description is treated as HTML; confirm and cancel get their listeners only here, so
    // they do nothing until initView has run.
    informationTextView.setText(Html.fromHtml(productDetailDescription));
    confirmTextView.setOnClickListener(this);
    cancelTextView.setOnClickListener(this);
  }

  /**
   * The SKU widget becomes clickable only after this call; hideSkuWidget removes it from the
   * layout instead.
   */
  public void initSkuWidget(String label) {
    skuWidgetTitleTextView.setText(label);
    skuWidgetView.setOnClickListener(this);
  }

  public void hideSkuWidget() {
    skuWidgetView.setVisibility(View.GONE);
  }

  /**
   * Shows the quantity widget and wires both picker callbacks before giving it its values.
   */
  public void initNumberPicker(CharSequence[] values) {
    quantityWidgetView.setVisibility(View.VISIBLE);

    horizontalPicker.setOnItemSelectedListener(this);
    horizontalPicker.setOnItemClickedListener(this);
    horizontalPicker.setValues(values);
  }

  public void disableNumberPicker() {
    quantityWidgetView.setVisibility(View.GONE);
  }

  /**
   * Selects the picker item whose value matches the given string.
   */
  public void setSelectedValue(String value) {
    horizontalPicker.setSelectedItemByValue(value);
  }

  /**
   * The two button states are opposites: this one shows cancel and sets the confirm text to
   * deal_product_detail_label_add, while hideDeleteBUtton hides cancel and uses the add-to-cart
   * text.
   */
  public void showDeleteButtom() {
    cancelTextView.setVisibility(View.VISIBLE);
    confirmTextView.setText(R.string.deal_product_detail_label_add);
  }

  public void hideDeleteBUtton() {
    cancelTextView.setVisibility(View.GONE);
    confirmTextView.setText(R.string.deal_product_detail_label_add_to_cart);
  }

  public void showSkuAttributesDialog(ArrayList<String> skuAttrList) {
    // skuAttrList is used only on the first call; later calls reuse the existing adapter, with its
    // first list and its last selection mark.
    if (adapter == null) {
      adapter = new OptionsAdapter(skuAttrList);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int which) {
        // The selection mark is stored before the presenter is told, so the next time the dialog
        // opens the chosen row is marked.
        adapter.setSelectedPosition(which);
        presenter.selectSku(which);
      }
    });
    // A null listener means Cancel just closes the dialog without telling the presenter.
    builder.setNegativeButton(R.string.shop_payment_start_validate_label_cancel, null);

    AlertDialog alert = builder.create();

    alert.show();
  }

  public void setSkuWidgetLabel(String skuValue) {
    // The action text is hidden until the first SKU value is shown, and it stays visible after
    // that.
    if (skuWidgetActionTextView.getVisibility() != View.VISIBLE) {
      skuWidgetActionTextView.setVisibility(View.VISIBLE);
    }

    skuWidgetValueTextView.setText(skuValue);
  }

  //Metodo para finalizar la actividad y enviar el resultado.
  public void finishAndConfirm(HashMap selectedSkuItemsMap) {
    // RESULT_OK and the map are set before finish, so the caller's onActivityResult receives them
    // under EXTRA_RESULT_SKUS_CART.
    Intent intent = new Intent();
    intent.putExtra(EXTRA_RESULT_SKUS_CART, selectedSkuItemsMap);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Keeps a reference to the list it was built with; a selectedPosition of -1 marks no row.
   */
  private class OptionsAdapter extends BaseAdapter {

    private final ArrayList<String> data;

    private int selectedPosition;

    public OptionsAdapter(ArrayList<String> skuAttrList) {
      data = skuAttrList;
      selectedPosition = -1;
    }

    @Override public int getCount() {
      return data.size();
    }

    @Override public String getItem(int position) {
      return data.get(position);
    }

    /**
     * Row ids are just list positions.
     */
    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * A new row is inflated for each call; only its first text view shows the option, and the
     * image's selected state marks the chosen row.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = LayoutInflater.from(getApplicationContext())
          .inflate(R.layout.item_no_credit_row, null);

      TextView tv1 = (TextView) rowView.findViewById(R.id.item_no_credit_row_textview);

      tv1.setText(data.get(position));

      View tv2 = rowView.findViewById(R.id.textView2);
      // INVISIBLE rather than GONE, so the hidden view still takes its space and the rows keep the
      // same layout.
      tv2.setVisibility(View.INVISIBLE);

      View image = rowView.findViewById(R.id.item_credit_row_imageview);
      // For example, after setSelectedPosition(2), only row 2 draws its image in the selected
      // state, and with -1 no row does.
      image.setSelected(selectedPosition == position);

      return rowView;
    }

    /**
     * Does not redraw rows already on screen; the new mark shows on rows drawn later, such as the
     * next time the dialog opens.
     */
    void setSelectedPosition(int position) {
      selectedPosition = position;
    }
  }
}
