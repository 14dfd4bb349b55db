/*
 * Screen for a product deal, run by a DealProductPresenter. The static starters put the Deal into
 * the intent under one of three extra keys. onCreate binds the views, hides the price bar, sets up
 * the toolbar, creates the presenter and runs its initial configuration, then calls
 * finishInitialConfig on every global layout pass. The presenter calls back into the public
 * methods here to fill the left, right and product tabs, the header quantity picker and the price
 * bar. Taps in the product list and on the header quantity widget are passed straight back to the
 * presenter through the listener methods at the end.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.ProductItem;
import es.landeto.letsbonus.ui.fragment.DealDetailInformationFragment;
import es.landeto.letsbonus.ui.fragment.DealHeaderFragment;
import es.landeto.letsbonus.ui.fragment.FlexibleSpaceWithImageBaseFragment;
import es.landeto.letsbonus.ui.presenter.DealProductPresenter;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class DealProductActivity extends DealBaseActivity
    implements DealDetailInformationFragment.OnProductFragmentInteractionListener,
    DealHeaderFragment.OnFragmentInteractionListenerSetQuantity {

  /**
   * Request code constant; whatever result arrives in onActivityResult is handed to the presenter
   * along with its request code.
   */
  public static final int INTENT_REQUEST_CODE_SKU_DETAIL = 101;

  /**
   * Hidden in onCreate and made visible only by setBuyButtonQuantityAndTotalPrice, so the price
   * bar stays off until a total is known.
   */
  @Bind(R.id.activity_deal_price_layout)
  View bottomPriceView;

  public static void startWithData(Activity activity, Deal dealData) {
    Intent intent = new Intent(activity, DealProductActivity.class);
    intent.putExtra("extra_deal", dealData);
    activity.startActivity(intent);
  }

  /**
   * Same deal extra as startWithData, plus a true "extra_flag_search" flag that marks a launch
   * from search.
   */
  public static void startFromSearch(Activity activity, Deal dealData) {
    Intent intent = new Intent(activity, DealProductActivity.class);
    intent.putExtra("extra_deal", dealData);
    intent.putExtra("extra_flag_search", true);
    activity.startActivity(intent);
  }

  /**
   * Uses a different key, "extra_deal_complete", so whatever reads the intent can tell a complete
   * deal from a partial one.
   */
  public static void startWithCompleteData(Activity activity, Deal dealData) {
    Intent intent = new Intent(activity, DealProductActivity.class);
    intent.putExtra("extra_deal_complete", dealData);
    activity.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deal_product);

    //Inicializamos los binds
    ButterKnife.bind(this);

    //Ocultamos el precio
    bottomPriceView.setVisibility(View.GONE);

    // setSupportActionBar must run before getSupportActionBar, which would otherwise have no
    // toolbar to return; toolbar and relativeLayout are fields of the base activity, bound through
    // the parent binder.
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

    //Inicializamos el presenter
    presenter = new DealProductPresenter(this);

    //Realizamos la configuracion inicial para obtener el deal y mostrarlo por pantalla.
    presenter.initialConfig();

    // Finish the initial configuration on each global layout pass.
    ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
    // The listener is never removed, so finishInitialConfig runs again after each layout change
    // and must cope with being called many times.
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        presenter.finishInitialConfig();
      }
    });
  }

  /**
   * presenter is declared in the base class with a wider type; the cast holds because onCreate
   * always assigns a DealProductPresenter, but it returns null if used before onCreate.
   */
  private DealProductPresenter getPresenter() {
    return (DealProductPresenter) presenter;
  }

  @Override public void setUpViews() {
    super.setUpViews();
  }

  @Override protected CharSequence[] getTabsTitles() {

    // A single-product deal keeps the base tab titles; any other deal uses the product tab titles
    // from deal_product_label_tab_title.
    return getPresenter().isSingleProduct() ? super.getTabsTitles()
        : getResources().getStringArray(R.array.deal_product_label_tab_title);
  }

  /**
   * Position 0 gets the product-or-text fragment and every other position gets the second kind;
   * each new page is given the activity's current actualScrollY.
   */
  @Override public Fragment getViewPagerAdapterItem(int position) {
    FlexibleSpaceWithImageBaseFragment fragment;
    if (position == 0) {
      fragment = DealDetailInformationFragment.newProductoOrTextInstance("Fragment ");
    } else {
      fragment = DealDetailInformationFragment.newInstance("#numero 2", false);
    }
    fragment.setArguments(actualScrollY);
    return fragment;
  }

  @Override public void completeView() {
    super.completeView();

    //Show DealHeader view
    dealHeaderFragment.setPhotoView();
  }

  @Override public void setHighlights(String highlights) {
    // Highlights go through the base handling first and are then also copied into the right tab.
    super.setHighlights(highlights);

    // Set information to right tab view.
    getTabRight().setHighlightsOrDescription(highlights);
  }

  @Override public void setConditions(String conditions) {
    super.setConditions(conditions);

    //Set conditions to tab view.
    getTabRight().setConditions(conditions);
  }

  /**
   * Left empty on purpose: in this screen the description reaches the right tab only through
   * setOnlyProductTabsInfo.
   */
  @Override public void setDescripcion(String description) {
    //In this view this data is managed in other way
  }

  /**
   * Splits the text over both tabs: the left tab gets highlights and conditions, and the right tab
   * gets the description as its main text.
   */
  public void setOnlyProductTabsInfo(String highlights, String conditions, String description) {
    //Set highlights to tab view.
    getTabLeft().setHighlightsOrDescription(highlights);

    //Set conditions to tab view.
    getTabLeft().setConditions(conditions);

    // Set information to right tab view.
    getTabRight().setHighlightsOrDescription(description);
  }

  public void setProductGrid(ArrayList<ProductItem> productItemList) {
    getTabProducts().setProductList(productItemList);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getPresenter().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The products tab may not exist yet, so it is set up only when present; the activity is
   * registered as its list listener before lateSetUpFragment, so the rows can report taps from the
   * start.
   */
  public void completeProductFragment() {
    if (getTabProducts() != null) {
      getTabProducts().setProductListListeners(this);
      getTabProducts().lateSetUpFragment(false);
    }
  }

  public void completeTextInfoFragment() {
    //Initialization of Tab fragments
    getTabLeft().lateSetUpFragment(true);
  }

  public void showProductHelperView() {
  }

  /**
   * Registers this activity as the header's listener, so a quantity picked there comes back
   * through setQuantity.
   */
  public void initHeaderPicker(CharSequence[] values) {
    //Initialize header view
    dealHeaderFragment.setQuantityWidget(values, this);
  }

  /**
   * itemPosition is the product row and which is the index of the tapped entry; for example, with
   * skuMap ["S","M","L"], tapping "M" calls setSelectedSkuFromPicker(itemPosition, 1). A setItems
   * dialog closes after the tap.
   */
  public void showSkuAttributesDialog(final int itemPosition, final ArrayList<String> skuMap) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setItems(skuMap.toArray(new CharSequence[skuMap.size()]),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            getPresenter().setSelectedSkuFromPicker(itemPosition, which);
          }
        });

    AlertDialog alert = builder.create();

    alert.show();
  }

  /**
   * index is the product row in the products tab.
   */
  public void setSelectedSkuInView(int index, String selectedSku) {
    getTabProducts().setSelectedSku(index, selectedSku);
  }

  public void clearSelectedSkuInView(int index) {
    getTabProducts().clearSelectedSku(index);
  }

  public void showQuantityInSku(int itemPosition, String quantity) {
    getTabProducts().showQuantityInSku(itemPosition, quantity);
  }

  /**
   * Updates only the buy button text; the price bar is left as it is.
   */
  public void setBuyButtonQuantity(int quantity) {
    buyView.setText(getString(R.string.deal_product_label_buy_quantity, String.valueOf(quantity)));
  }

  public void setBuyButtonQuantityAndTotalPrice(int quantity, String oldPrice, String price) {
    // Shows the price bar, which is hidden until this method is called.
    bottomPriceView.setVisibility(View.VISIBLE);

    textViewPrice.setText(UtilsFormat.showPrice(UtilsFormat.getPriceWithCoinFormat(price)));
    // The old price is shown only when it exists and differs from the new price, ignoring case;
    // for example, old "20" and new "15" show both, while old "15" and new "15" clear the
    // old-price text.
    if (oldPrice != null && !oldPrice.equalsIgnoreCase(price)) {
      textViewOldPrice.setText(UtilsFormat.showPrice(UtilsFormat.getPriceWithCoinFormat(oldPrice)));
      // Adds strike-through to the existing paint flags.
      textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      textViewOldPrice.setText("");
    }
    buyView.setText(getString(R.string.deal_product_label_buy_quantity, String.valueOf(quantity)));
  }

  //Product List Interface Methods.
  @Override public void openDetail(int position) {
    // A row tap passes its list position to the presenter, which decides what detail to open.
    getPresenter().openDetail(position);
  }

  @Override public void addProduct(int itemPosition) {
    getPresenter().addProduct(itemPosition);
  }

  @Override public void selectSku(int itemPosition) {
    // The presenter answers by calling showSkuAttributesDialog with this same itemPosition.
    getPresenter().selectSkuFromPicker(itemPosition);
  }

  @Override public void setQuantity(String quantity) {
    getPresenter().setQuantity(quantity);
  }
}
