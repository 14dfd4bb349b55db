/*
 * Shows the top of a deal screen: the title with a red discount prefix, the star rating and count,
 * a photo pager, and an optional quantity picker. The deal is always read through
 * listenerObtainDeal, which the factory methods set. onCreateView binds the views, sizes the photo
 * area and paints the texts. onViewCreated then loads the photo pager and reapplies any quantity
 * values stored before the view existed. Picker selections and clicks are passed on as strings to
 * the set-quantity listener, and any exception while painting makes the host DealBaseActivity mark
 * the deal invalid.
 */
package es.landeto.letsbonus.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.activity.ControllerViewGallery;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;
import es.landeto.letsbonus.ui.activity.ReviewsActivity;
import es.landeto.letsbonus.ui.widget.HorizontalPicker;
import es.landeto.letsbonus.ui.widget.PhotoViewPagerFragment;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.util.ArrayList;

public class DealHeaderFragment extends BaseFragment implements HorizontalPicker.OnItemSelected, HorizontalPicker.OnItemClicked {
    @Bind(R.id.fragment_deal_title)
    public TextView textViewTitle;

    @Bind(R.id.fragment_deal_header_travel_icons)
    public LinearLayout linearLayoutIcons;

    @Bind(R.id.fragment_deal_header_quantity_widget_layout)
    public LinearLayout quantityWidgetLayout;

    @Bind(R.id.item_layout_product_quantity_horizontal_picker)
    HorizontalPicker horizontalPicker;

    @Bind(R.id.fragment_deal_rating)
    RatingBar ratingView;

    @Bind(R.id.fragment_deal_rating_holder)
    View ratingContainer;

    @Bind(R.id.fragment_deal_rating_count)
    TextView ratingCountView;

    /**
     * Handed to the photo pager in setPhotoView, so it must be set before onViewCreated for the
     * pager to receive it.
     */
    private ControllerViewGallery controller;

    private PhotoViewPagerFragment photoViewPagerFragment;
    OnFragmentInteractionListenerObtainDeal listenerObtainDeal;
    /**
     * Only the WithWidget factory sets this to true; repaintView then makes the quantity layout
     * visible.
     */
    boolean quantityWidget = false;
    OnFragmentInteractionListenerSetQuantity onFragmentInteractionListenerSetQuantity;
    /**
     * Kept so setQuantityWidget can be called before the view exists; onViewCreated applies the
     * stored values to the picker.
     */
    private CharSequence[] quantities;

    /**
     * The listener is kept in a field, not in the arguments, so an instance created through the
     * empty constructor has no deal source until setListenerObtainDeal is called.
     */
    public static DealHeaderFragment newDealHeaderFragmentInstance(OnFragmentInteractionListenerObtainDeal listenerObtainDeal){
        DealHeaderFragment fragment = new DealHeaderFragment();
        fragment.setListenerObtainDeal(listenerObtainDeal);
        return fragment;
    }

    public static DealHeaderFragment newDealHeaderFragmentInstanceWithWidget(OnFragmentInteractionListenerObtainDeal listenerObtainDeal) {
        DealHeaderFragment fragment =  new DealHeaderFragment();
        fragment.setListenerObtainDeal(listenerObtainDeal);
        fragment.quantityWidget = true;
        return fragment;
    }

    public void setListenerObtainDeal(OnFragmentInteractionListenerObtainDeal listenerObtainDeal){
        this.listenerObtainDeal = listenerObtainDeal;
    }

    // Mandatory empty constructor
    public DealHeaderFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_deal_header, container, false);
        ButterKnife.bind(this, root);
        // The photo area is 40% of the screen width, e.g. a 1080 px wide display gives 432 px.
        // Math.round of a double returns a long, hence the int cast.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        FrameLayout photoContainer = ButterKnife.findById(root, R.id.fragment_deal_photo_container);
        photoContainer.getLayoutParams().height = (int) Math.round(width*0.4);
        // Runs after ButterKnife.bind, so every bound field is non-null here.
        repaintView();
        return root;
    }

    public void setController(ControllerViewGallery controller) {
        this.controller = controller;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPhotoView();
        setQuantityWidget(quantities, onFragmentInteractionListenerSetQuantity);
    }

    public void repaintView(){
        try {
            // A discount of "0" means the title is the short description alone. A null deal or a
            // null discount throws here and ends in the catch block.
            if (listenerObtainDeal.getDealForHeader().getDiscount().equalsIgnoreCase("0")) {
                String head = listenerObtainDeal.getDealForHeader().getShortDescription();
                SpannableString ss = new SpannableString(head);
                textViewTitle.setText(ss);
            } else {
                String dis = UtilsFormat.getDiscountWithFormat(listenerObtainDeal.getDealForHeader().getDiscount());
                String head = listenerObtainDeal.getDealForHeader().getShortDescription();
                SpannableString ss = new SpannableString(dis + head);
                int color = getActivity().getResources().getColor(R.color.lb_red_button_primary);
                // Only the discount prefix is coloured. If the formatted discount is 4 characters
                // long, characters 0–3 turn red and the description keeps the default colour.
                ss.setSpan(new ForegroundColorSpan(color), 0, dis.length(), 0);
                textViewTitle.setText(ss);
            }
            if (quantityWidget) quantityWidgetLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(listenerObtainDeal.getDealForHeader().getAvgRating())) {
                // A rating that is not a number makes parseFloat throw NumberFormatException,
                // which also leads to invalidDeal.
                ratingView.setRating(Float.parseFloat(listenerObtainDeal.getDealForHeader().getAvgRating()));
                ratingView.setVisibility(View.VISIBLE);
            } else {
                ratingView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(listenerObtainDeal.getDealForHeader().getCountRating())) {
                // The count is shown in brackets, e.g. "12" becomes "(12)".
                ratingCountView.setText("(" + listenerObtainDeal.getDealForHeader().getCountRating() + ")");
                ratingCountView.setVisibility(View.VISIBLE);
            } else {
                ratingCountView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(listenerObtainDeal.getDealForHeader().getAvgRating()) && !TextUtils.isEmpty(listenerObtainDeal.getDealForHeader().getCountRating())) {
                ratingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deal is fetched again at click time, so the reviews screen gets
                        // whatever deal the listener returns then.
                        ReviewsActivity.startActivityWithProductId(DealHeaderFragment.this.getActivity(), listenerObtainDeal.getDealForHeader().getId(),
                                listenerObtainDeal.getDealForHeader().getShortDescription(), listenerObtainDeal.getDealForHeader().getAvgRating(),
                                listenerObtainDeal.getDealForHeader().getCountRating());
                    }
                });
            }
        } catch (Exception e) {
            // The host must be a DealBaseActivity. The null check covers a repaint that happens
            // while the fragment is detached.
            if(getActivity() != null) {
                ((DealBaseActivity) getActivity()).invalidDeal();
            }
        }
    }

    public void setPhotoView(){
        // Nothing is loaded unless a deal with an image list is available. The cast below requires
        // that list to be an ArrayList.
        if(listenerObtainDeal != null && listenerObtainDeal.getDealForHeader() != null && listenerObtainDeal.getDealForHeader().getImages() != null) {
            ArrayList<String> photoList = (ArrayList<String>) listenerObtainDeal.getDealForHeader().getImages();
            photoViewPagerFragment = new PhotoViewPagerFragment();
            Bundle b = new Bundle();
            b.putStringArrayList("com.letsbonus.letsbonus.FRAGMENT_DATA_PHOTO_VIEW_PAGER_PHOTO_LIST", photoList);
            photoViewPagerFragment.setArguments(b);
            photoViewPagerFragment.setController(controller);
            // The pager goes into the container whose height onCreateView set.
            Utils.loadFragmentInFragment(photoViewPagerFragment, R.id.fragment_deal_photo_container, this);
        }
    }

    public CharSequence[] getQuantities() {
        return quantities;
    }

    /**
     * Always stores the values and listener. If the picker is already bound, it also registers
     * this fragment for both callbacks and hands the values over; otherwise onViewCreated does
     * that later.
     */
    public void setQuantityWidget(final CharSequence[] quantities, OnFragmentInteractionListenerSetQuantity listener) {
        this.quantities = quantities;
        onFragmentInteractionListenerSetQuantity = listener;
        if (horizontalPicker != null) {
            horizontalPicker.setOnItemSelectedListener(this);
            horizontalPicker.setOnItemClickedListener(this);
            horizontalPicker.setValues(quantities);
        }
    }

    /**
     * Does nothing here; the reviews screen opens from the listener repaintView sets on
     * ratingContainer.
     */
    @OnClick(R.id.fragment_deal_rating)
    public void onRatingClick(View view) {

    }

    @Override
    public void onItemSelected(int index) {
        // Passes on the string at the chosen index; the set-quantity listener must be set by then.
        onFragmentInteractionListenerSetQuantity.setQuantity(horizontalPicker.getSelectedItemByIndex(index));
    }

    @Override
    public void onItemClicked(int index) {
        onFragmentInteractionListenerSetQuantity.setQuantity(horizontalPicker.getSelectedItemByIndex(index));
    }

    public interface OnFragmentInteractionListenerSetQuantity {
        void setQuantity(String quantity);
    }

    /**
     * The fragment calls getDealForHeader many times per repaint and on each rating-area click.
     */
    public interface OnFragmentInteractionListenerObtainDeal {
        Deal getDealForHeader();
    }
}
