/*
 * Shows a deal's details in one of two modes: information (HTML highlights, conditions, place,
 * address, an optional embedded map and extra title/text blocks) or a product list that lays out
 * product cards two per row. Views are bound in onCreateView and unbound in onDestroyView, so the
 * public setters only work while the view exists. In product mode the host calls
 * lateSetUpFragment, then setProductListListeners and setProductList. Card clicks report a product
 * position to that listener, and the host uses the same position with setSelectedSku,
 * clearSelectedSku and showQuantityInSku.
 */
package es.landeto.letsbonus.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.ProductItem;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsColor;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class DealDetailInformationFragment extends FlexibleSpaceWithImageBaseFragment<ObservableGridView> {

    @Bind(R.id.fragment_deal_detail_information_text_layout)
    public View textLayout;
    @Bind(R.id.fragment_deal_detail_information_product_list_layout)
    public View productListLayout;
    @Bind(R.id.fragment_deal_detail_information_conditions_layout)
    public View conditionsLayout;
    @Bind(R.id.fragment_deal_detail_information_location_layout)
    public View locationLayout;
    @Bind(R.id.fragment_deal_detail_information_map)
    public View mapLayout;
    @Bind(R.id.fragment_deal_detail_information_extra_layout)
    public LinearLayout extraLayout;
    @Bind(R.id.fragment_deal_detail_information_highlights_description)
    public TextView highlightsdescriptionTextView;
    @Bind(R.id.fragment_deal_detail_information_conditions_text)
    public TextView conditionsTextView;
    @Bind(R.id.fragment_deal_detail_information_location_placename)
    public TextView locationPlacenameTextView;
    @Bind(R.id.fragment_deal_detail_information_location_address)
    public TextView locationAddressTextView;
    @Bind(R.id.fragment_deal_detail_information_helper_view)
    public View productHelperView;
    @Bind(R.id.fragment_deal_product_list_layout_list)
    public LinearLayout linearLayout;

    /**
     * Card views in the order they were added, so index k is the card for product k; with an odd
     * count there is one extra hidden card at the end. It stays null until setProductList runs.
     */
    private ArrayList<View> productCardsArrayList;

    /**
     * Card clicks call this without a null check, so setProductListListeners must run before any
     * card can be tapped.
     */
    private OnProductFragmentInteractionListener onProductFragmentInteractionListener;

    /**
     * Set to true by newInstance and to false by newProductoOrTextInstance until lateSetUpFragment
     * runs; onCreateView uses it to decide whether to show the text layout and attach the map.
     */
    public boolean isInformation = false;
    public String fragmentName = "";
    public boolean map = false;
    private MapDealFragment mapFragmentInstance;

    /**
     * Creates an information-mode instance; map decides whether initMap embeds the map child
     * fragment.
     */
    public static DealDetailInformationFragment newInstance(String fragmentName, boolean map) {
        DealDetailInformationFragment fragment = new DealDetailInformationFragment();
        fragment.fragmentName = fragmentName;
        fragment.map = map;
        fragment.isInformation = true;
        return fragment;
    }

    /**
     * Creates an instance whose mode is still open: onCreateView shows neither layout, and
     * lateSetUpFragment later picks text or product list.
     */
    public static DealDetailInformationFragment newProductoOrTextInstance(String fragmentName) {
        DealDetailInformationFragment fragment = new DealDetailInformationFragment();
        fragment.fragmentName = fragmentName;
        return fragment;
    }

    public DealDetailInformationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map child is created on every onCreate, but only initMap attaches it, and only when
        // map is true.
        mapFragmentInstance = (MapDealFragment) MapDealFragment.newInstance(true, false,
                true, 2);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_detail_information, container, false);
        // The fields have to be bound before any setter or visibility change below uses them.
        ButterKnife.bind(this, view);

        // Only information mode is set up here; product mode waits for lateSetUpFragment.
        if (isInformation) {
            textLayout.setVisibility(View.VISIBLE);
            setUpFragmentView(view);
            initMap();
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @Override
    protected void setUpFragmentView(View view) {
        super.setUpFragmentView(view);
    }


    /**
     * Needs the view already created, since it uses bound fields and getView(); this path never
     * calls initMap, so no map is attached.
     */
    public void lateSetUpFragment(boolean isText) {
        this.isInformation = isText;
        if (isInformation) {
            textLayout.setVisibility(View.VISIBLE);
        } else {
            productListLayout.setVisibility(View.VISIBLE);
        }

        setUpFragmentView(getView());
    }


    public void showProductHelperView() {
        productHelperView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Places the child map in the map container, which is where setLocation later looks it up by
     * id.
     */
    private void initMap() {
        if (map) {
            mapLayout.setVisibility(View.VISIBLE);
            Utils.loadFragmentInFragment(mapFragmentInstance, R.id.fragment_deal_detail_information_map, this);
        }
    }

    /**
     * Html.fromHtml turns the markup into styled text, and LinkMovementMethod makes its links
     * tappable.
     */
    public void setHighlightsOrDescription(String info) {
        highlightsdescriptionTextView.setText(Html.fromHtml(info));
        highlightsdescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setConditions(String conditions) {
        conditionsLayout.setVisibility(View.VISIBLE);
        conditionsTextView.setText(Html.fromHtml(conditions));
        conditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Place name and address share locationLayout, so setting either one shows the section.
     */
    public void setPlaceName(String placeName) {
        locationLayout.setVisibility(View.VISIBLE);
        locationPlacenameTextView.setVisibility(View.VISIBLE);
        locationPlacenameTextView.setText(Html.fromHtml(placeName));
    }


    public void setAddress(String address) {
        locationLayout.setVisibility(View.VISIBLE);
        locationAddressTextView.setVisibility(View.VISIBLE);
        locationAddressTextView.setText(Html.fromHtml(address));
    }

    /**
     * Requires the map child to have been attached by initMap; if it was not, findFragmentById
     * returns null.
     */
    public void setLocation(LatLng latLng, int zIndex) {
        MapDealFragment mapFragment = (MapDealFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_deal_detail_information_map);
        mapFragment.updatePosition(latLng, zIndex);
    }

    /**
     * Each call appends a new block, and nothing removes earlier ones. Passing extraLayout with
     * attachToRoot false gives the block its parent's layout params without adding it twice.
     */
    public void addExtraTextBlock(String theTitle, String theText) {
        extraLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View newView = inflater.inflate(R.layout.item_deal_information_extra, extraLayout, false);
        TextView title = (TextView) newView.findViewById(R.id.item_deal_information_extra_title);
        TextView text = (TextView) newView.findViewById(R.id.item_deal_information_extra_text);
        title.setText(theTitle);
        text.setText(Html.fromHtml(theText));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        extraLayout.addView(newView);
    }


    /**
     * A ClassCastException is rethrown with the object's description. A null context passes the
     * cast and leaves the listener null.
     */
    public void setProductListListeners(Object context) {
        try {
            onProductFragmentInteractionListener = (OnProductFragmentInteractionListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement Listeners");
        }
    }


    /**
     * Builds ceil(n/2) rows of two cards; for example, n = 5 gives 3 rows holding products 0–1,
     * 2–3 and 4 plus a hidden copy of 4. An empty list adds nothing. The card list is replaced on
     * each call, but rows already in linearLayout stay, so repeated calls append rows.
     */
    public void setProductList(ArrayList<ProductItem> productArray) {
        productCardsArrayList = new ArrayList<>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        int counter = 0;
        // Rounds up so an odd last product still gets a row; 5 / 2.0 = 2.5, which gives 3.
        int rows = (int) Math.ceil((double) productArray.size() / (double) 2);
        for (int i = 0; i < rows; i++) {
            LinearLayout LL = createProductRow();
            View v1 = inflater.inflate(R.layout.item_product_card, LL, false);
            View v2 = inflater.inflate(R.layout.item_product_card, LL, false);
            ProductItem productItem = productArray.get(counter);
            setInitialCardInfo(v1, productItem, counter);

            counter++;
            // No second product is left, so the second cell holds an invisible copy of the last
            // product, which keeps the row at two cards.
            if (counter >= productArray.size()) {
                v2.setVisibility(View.INVISIBLE);
                setInitialCardInfo(v2, productArray.get(counter - 1), counter - 1);

            } else {
                ProductItem productItem2 = productArray.get(counter);
                setInitialCardInfo(v2, productItem2, counter);
                counter++;
            }
            LL.addView(v1);
            LL.addView(v2);

            // Both cards are added in every row, so list indexes stay equal to product positions,
            // plus one trailing hidden card when the count is odd.
            productCardsArrayList.add(v1);
            productCardsArrayList.add(v2);
            linearLayout.addView(LL);

        }
    }

    /**
     * pos indexes productCardsArrayList, so it must be below the number of cards added. The size
     * prompt is swapped for the change layout showing text.
     */
    public void setSelectedSku(int pos, String text) {
        View v = productCardsArrayList.get(pos);
        TextView size_select = (TextView) ButterKnife.findById(v, R.id.item_product_card_size_select);
        size_select.setVisibility(View.GONE);
        View size_change_lay = ButterKnife.findById(v, R.id.item_product_card_size_change);
        size_change_lay.setVisibility(View.VISIBLE);
        TextView size_change_text = (TextView) ButterKnife.findById(v, R.id.item_product_card_size_change_text);
        size_change_text.setText(text);
    }

    /**
     * Undoes setSelectedSku by showing the size prompt again.
     */
    public void clearSelectedSku(int pos) {
        View v = productCardsArrayList.get(pos);
        View size_change_lay = ButterKnife.findById(v, R.id.item_product_card_size_change);
        size_change_lay.setVisibility(View.GONE);
        TextView size_select = (TextView) ButterKnife.findById(v, R.id.item_product_card_size_select);
        size_select.setVisibility(View.VISIBLE);
    }

    /**
     * A null number hides the tag and clears its text. A single-character number gets a trailing
     * space, so "3" becomes "3 ".
     */
    public void showQuantityInSku(int pos, String number) {
        View v = productCardsArrayList.get(pos);
        View addLayout = ButterKnife.findById(v, R.id.item_product_card_tag);
        TextView addLayoutText = (TextView) ButterKnife.findById(v, R.id.item_product_card_tag_number);
        if (number != null) {
            addLayout.setVisibility(View.VISIBLE);
            addLayoutText.setVisibility(View.VISIBLE);

            if (number.length() == 1) {
                number += " ";
            }

            addLayoutText.setText(number);
        } else {
            addLayout.setVisibility(View.GONE);
            addLayoutText.setVisibility(View.GONE);
            addLayoutText.setText("");
        }
    }

//Creador de LL para cada producto


    private LinearLayout createProductRow() {
        // Each row is a horizontal layout that fills the parent's width and wraps its height; its
        // two cards come from being inflated with this row as parent.
        LinearLayout LL = new LinearLayout(getActivity());
        LL.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LL.setLayoutParams(LLParams);
        return LL;
    }


//Cargar info en una card de producto


    private View setInitialCardInfo(View v, ProductItem productItem, int pos) {

        // Looks up the card's subviews; the result on the linear_click lookup is discarded.
        ImageView image = (ImageView) ButterKnife.findById(v, R.id.item_product_card_image);
        TextView description = (TextView) ButterKnife.findById(v, R.id.item_product_card_description);
        TextView oldPrice = (TextView) ButterKnife.findById(v, R.id.item_product_card_old_price);
        TextView price = (TextView) ButterKnife.findById(v, R.id.item_product_card_price);
        ButterKnife.findById(v, R.id.item_product_card_linear_click);
        View sizeLayout = ButterKnife.findById(v, R.id.item_product_card_size_layout);
        View addLayout = ButterKnife.findById(v, R.id.item_product_card_add_to_car_layout);

        description.setText(productItem.getName());
        // Prices are compared as strings, ignoring case; only when they differ is the original
        // price shown, with strike-through added to the existing paint flags.
        if (productItem.getOriginalPrice().equalsIgnoreCase(productItem.getPrice())) {
            oldPrice.setText("");
        } else {
            oldPrice.setText(UtilsFormat.showPrice(productItem.getOriginalPrice()));
            // Adds strike-through to the TextView's existing paint flags.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        price.setText(UtilsFormat.showPrice(productItem.getPrice()));

        // Glide loads the image asynchronously, showing a gradient placeholder until it crossfades
        // in.
        Glide.with(getActivity()).load(productItem.getImageUrl())
                .placeholder(UtilsColor.getGradient())
                .crossFade()
                .into(image);

        // One listener holding pos serves the card root, the add layout and, for multi-SKU
        // products, the size layout. It dispatches on the clicked view's id, so the root triggers
        // openDetail only if its id is one of the two detail ids.
        DealProductListFragmentClickListener listener = new DealProductListFragmentClickListener(pos);
        v.setOnClickListener(listener);
        addLayout.setOnClickListener(listener);
        // The size picker is wired and shown only for products with multiple SKUs; otherwise it
        // keeps its inflated state.
        if (productItem.hasMultipleSkus()) {
            sizeLayout.setOnClickListener(listener);
            sizeLayout.setVisibility(View.VISIBLE);
        }

        return v;
    }


    /**
     * Maps a tap on a card view to a listener call carrying the card's product position.
     */
    private class DealProductListFragmentClickListener implements View.OnClickListener {

        int position;

        public DealProductListFragmentClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Views whose id is not listed are ignored.
            switch (v.getId()) {
                case R.id.item_product_card_image_container:
                case R.id.item_product_card_linear_click:
                    onProductFragmentInteractionListener.openDetail(position);
                    break;
                case R.id.item_product_card_size_layout:
                    onProductFragmentInteractionListener.selectSku(position);
                    break;
                case R.id.item_product_card_add_to_car_layout:
                    onProductFragmentInteractionListener.addProduct(position);
                    break;
            }
        }
    }

    /**
     * The host receives product positions matching the order of the list passed to setProductList.
     */
    public interface OnProductFragmentInteractionListener {
        void addProduct(int pos);

        void selectSku(int pos);

        void openDetail(int pos);
    }
}
