/*
 * Runs the checkout screen for one offer, which is either a variation offer chosen from a spinner
 * with a quantity stepper or a cart of SKUs passed in as an intent extra. onCreate reads the
 * current offer from ControllerModelOffer, builds the cart rows or the variation spinner, and then
 * fills the summary labels. Payment method, shipping, billing and traveller sub-screens are
 * started for a result, and their replies update the labels and the shared ModelPurchase
 * singleton. The totals are kept in mResult, mExpenses, mCredit and mRespPromoCod, and PrecioFinal
 * recombines them whenever one changes. Background tasks fetch credit lines, delivery-zone expense
 * segments, promo-code validation and the payment itself; a successful payment opens the finish
 * screen, and that screen's result closes this activity.
 */
package com.selralia.letsbonus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.VariationAdapter;
import com.selralia.letsbonus.controller.ControllerCreditLines;
import com.selralia.letsbonus.controller.ControllerModelOffer;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelAttributes;
import com.selralia.letsbonus.model.ModelCreditLine;
import com.selralia.letsbonus.model.ModelCreditLines;
import com.selralia.letsbonus.model.ModelDeliveryZoneSegment;
import com.selralia.letsbonus.model.ModelDeliveryZoneSegments;
import com.selralia.letsbonus.model.ModelItems;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOfferVariation;
import com.selralia.letsbonus.model.ModelPromoCodeResponse;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelPurchaseResponse;
import com.selralia.letsbonus.model.ModelSkuCarro;
import com.selralia.letsbonus.model.ModelSkus;
import com.selralia.letsbonus.model.ModelSuccessfulPurchase;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.service.ServicePayment;
import com.selralia.letsbonus.service.ServicePostal;
import com.selralia.letsbonus.service.ServiceUser;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.util.Validations;
import com.selralia.letsbonus.view.CarrorRowView;
import com.selralia.letsbonus.view.LBTravellerView;
import com.selralia.rest.WebServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ActivityPurchase extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "Activity Purchase";

    private Button mButtonMinus;

    private Button mButtonPlus;

    private TextView mTextViewNumber;

    private Button mButtonPurchase;

    private TextView mTextViewOfferTitle;

    /**
     * Shows "x <unit price> =" next to the stepper for variation offers; updatePurchaseSkus hides
     * it for cart offers.
     */
    private TextView mTextViewPriceToMultiplicate;

    private TextView mTextViewPriceToPurchase;

    private TextView mTextViewSummaryNumber;

    private TextView mTextViewSummaryPrice;

    private TextView mTextViewSummaryResult;

    private TextView mTextViewCreditCard;

    private TextView mTextViewFinalResult;

    private TextView mTextViewShipmentInfo;

    private TextView mTextViewValueExpenses;

    private TextView mTextViewBillingInfo;

    /**
     * Holds the variation name or the offer description; hidden for cart offers.
     */
    private TextView mTextViewVariableDescription;

    private Spinner mSpinnerVariations;

    /**
     * Bound only in setupLBCreditViews, so it stays null until a credit-line fetch returns at
     * least one line.
     */
    private Spinner mSpinnerLBCredit;

    private TextView mTextViewPaymentMethod;

    private TextView mTextViewTitleShipment;

    private TextView mTextViewTitleTravellers;

    /**
     * Summary row showing the credit deducted; PrecioFinal and updateLBCredit toggle it together
     * with mlayoutChooseLBCredit.
     */
    private View mLayoutLBCredit;

    /**
     * Container of the credit-line spinner; hidden when the user has no credit lines or a promo
     * code alone covers the total.
     */
    private View mlayoutChooseLBCredit;

    private EditText mEditPromoCode;

    private Button mButtonValidarPC;

    /**
     * Summary row for the promo discount; PrecioFinal shows it only while mRespPromoCod is set.
     */
    private View mLayoutPromoCodeSummary;

    private TextView mTextViewValuePromoCod;

    private Context mContext;

    /**
     * The clickable rows below open the sub-screens through onClick; their matching mLayoutCont
     * containers and arrow images turn red when validateDataForPurchaseCoplete finds that section
     * missing.
     */
    private View mLayoutPaymentMethod;

    private View mLayoutShipmentAddress;

    private View mLayoutShipmentDates;

    private View mLayoutOpcionalBilling;

    private View mLayoutOpcionalBillingDates;

    private View mLayoutTravellers;

    private View mLayoutTravellerDatas;

    private View mLayoutExpenses;

    private LinearLayout mLayoutOfferUnique;

    private LinearLayout mLayoutListSku;

    private View mLayoutContPaymentMethod;

    private View mLayoutContShipmentAddress;

    private View mLayoutContTravellers;

    private ImageView mImgArrowTravellers;

    private ImageView mImgArrowShipmentAddress;

    private ImageView mImgArrowPaymentMethod;

    /**
     * Request codes that onActivityResult switches on to tell which sub-screen replied; each must
     * stay distinct.
     */
    private final int PAYMENT_METHOD_CODE = 1;

    private final int SHIPMENT_CODE = 2;

    private final int OPTIONAL_BILLING_CODE = 3;

    private final int TRAVELLER_INFO_CODE = 4;

    private LBTravellerView mTravellerView;

    private LBTravellerView mOtherTravellerView;

    private final int REQUEST_CONGRATULATIONS = 6;

    /**
     * Name stored in ModelSuccessfulPurchase after a payment; the variation name for variation
     * offers, the offer's short description for cart offers.
     */
    private String mVariationDescription;

    /**
     * Postal requirement passed to the shipment screen; the values SEND_BY_GEOGRAPHICAREA and
     * SEND_BY_POSTAL make the shipping and billing rows visible.
     */
    private String mPostalInfoRequired;

    private int mVariationId;

    /**
     * Shipping price text from the delivery segment that matches mNumber; null until showExpenses
     * finds a match, and parsed as a double wherever it is used.
     */
    private String mExpenses;

    /**
     * Units being bought: the stepper value for variation offers, or the sum of row quantities for
     * a cart.
     */
    private int mNumber;

    /**
     * Order total in euros; it stays null until first computed, which retrieveLBCredit's
     * background step checks before falling back to summing the cart.
     */
    private Double mResult;

    /**
     * Available amount of the chosen credit line, or 0.0 when none is chosen; PrecioFinal
     * subtracts it from the total.
     */
    private Double mCredit;

    /**
     * Zone returned by the shipment screen, sent with the offer id to fetch expense segments.
     */
    private String mDeliveryZone;

    /**
     * Supplies cityId, userName, userMail, userId and countryIsoCode to the request parameters and
     * the promo-code check.
     */
    private ObscuredSharedPreferences mPrefs;

    /**
     * Selected variation; onCreate assigns an empty instance so onClick can read getIsMultiple
     * before any selection, and for cart offers it remains that instance.
     */
    private ModelOfferVariation mVariation;

    /**
     * Filled by getLBCredit from the user service; positions in mSpinnerLBCredit are offset by one
     * from its entries.
     */
    private ModelCreditLines mCreditLines;

    private List<String> mCreditLinesNames;

    private List<String> mVariationsNames;

    /**
     * Kept parallel to mVariationsNames, so a spinner position indexes both lists.
     */
    private List<ModelOfferVariation> mVariationsOffers;

    /**
     * Stays null until getExpenses runs; showExpenses does nothing but recompute the final price
     * while it is null.
     */
    private ModelDeliveryZoneSegments mSegments;

    /**
     * Filled by the payment service call; its sale id is read after a successful payment.
     */
    private ModelPurchaseResponse mModelPurchaseResponse;

    /**
     * Reassigned from ModelPurchase.getInstance() before most uses, because sub-screens and
     * services write to the same singleton.
     */
    private ModelPurchase mModelPurchase;

    private ModelOffer mOffer;

    /**
     * Upper and lower limits for the stepper, taken from the selected variation's user stock
     * limits.
     */
    private int mMaxStock;

    private int mMinStock;

    /**
     * Offer id as text, sent to the shipment screen, the expense lookup and the payment calls.
     */
    private String mOfferId;

    /**
     * True when credit plus promo discount cover the whole total; isPaypal then returns false, so
     * the payment goes through performPayment.
     */
    private boolean mPurchaseCovered;

    /**
     * Starts with no cart, zero credit and no promo code, so PrecioFinal can add and compare
     * mCredit without unboxing a null.
     */
    public ActivityPurchase() {

        mCarroSku = null;
        mCredit = 0.0;
        mRespPromoCod = null;

    }

    /**
     * Appends to base a space and the value of the first key that the map of the idx-th attribute
     * yields, and returns base unchanged when the list is null or too short or the map is null or
     * empty. The value is cast to String. For example, base "Shirt" with attribute {color: "Red"}
     * at idx 0 gives "Shirt Red".
     */
    private String AddAtt(String base, List<ModelAttributes> lstatt, int idx) {

        String resp = base;

        if ((lstatt != null) && lstatt.size() > idx) {

            ModelAttributes atr = lstatt.get(idx);

            if ((atr.getValue() != null)
                    && (atr.getValue().keySet() != null)) {

                Iterator<String> myVeryOwnIterator = atr.getValue().keySet()
                        .iterator();

                if (myVeryOwnIterator.hasNext()) {

                    String key = myVeryOwnIterator.next();
                    String v = (String) atr.getValue().get(key);
                    resp += " " + v;

                }

            }

        }

        return resp;

    }

    /**
     * Turns a map of SKU id to quantity into cart rows by scanning every SKU of every item in
     * mOffer for each entry. Ids that match no SKU produce no row, an empty map gives an empty
     * list, and the row order follows the HashMap's iteration order, not the offer's.
     */
    private List<ModelSkuCarro> CrearCarro(HashMap<String, Integer> mCarro) {

        List<ModelSkuCarro> ret = new ArrayList<ModelSkuCarro>();

        for (Map.Entry<String, Integer> entry : mCarro.entrySet()) {

            String key = entry.getKey();
            Integer qty = entry.getValue();

            for (int i = 0; i < mOffer.getItems().size(); i++) {

                ModelItems it = (ModelItems) mOffer.getItems().get(i);

                List<ModelSkus> skus = it.getSkus();

                for (int j = 0; j < skus.size(); j++) {

                    if (skus.get(j).getId().equals(key)) {

                        ModelSkus sku = skus.get(j);

                        // juntamos
                        String name = it.getName();
                        // The row label is the item name plus its first two item attributes and
                        // its first SKU attribute, e.g. "Shirt Cotton Men XL".
                        name = AddAtt(name, it.getAttributes(), 0);
                        name = AddAtt(name, it.getAttributes(), 1);
                        name = AddAtt(name, sku.getAttributes(), 0);

                        ModelSkuCarro sc = new ModelSkuCarro(qty, name,
                                it.getImage(), sku);

                        ret.add(sc);

                    }

                }

            }

        }

        return ret;

    }

    /**
     * Cart rows for SKU offers; it stays null for variation offers and is sent as-is to the credit
     * and payment services.
     */
    private List<ModelSkuCarro> mCarroSku = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mPurchaseCovered = savedInstanceState.getBoolean("purchaseCovered");
        }

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_purchase);

        mContext = this;
        mPurchaseCovered = false;

        // Binds the view fields that all later setup steps write to.
        setupViews();

        mVariation = new ModelOfferVariation();
        mPrefs = new ObscuredSharedPreferences(this);

        // The offer is shared through the ControllerModelOffer singleton; a null here means it was
        // not set, and the app is relaunched.
        mOffer = ControllerModelOffer.INSTANCE.getModelOffer();
        if (mOffer != null) {

            TagManager tagManager = TagManager.getInstance(this);

            // Opens a Tag Manager container in the background with a notifier that ignores the
            // result.
            ContainerOpener
                    .openContainer(tagManager, "GTM-N68DRM",
                            ContainerOpener.OpenType.PREFER_NON_DEFAULT, null,
                            new ContainerOpener.Notifier() {

                                @Override
                                public void containerAvailable(
                                        Container paramContainer) {

                                }
                            });

            // Cart offers rebuild their rows from the "cartItems" extra, an id-to-quantity map.
            if (mOffer.isSkuproduct()) {

                HashMap<String, Integer> mCarro = null;

                if ((getIntent() != null)
                        && getIntent().hasExtra("cartItems")) {

                    try {

                        // An unchecked cast; any failure is logged and leaves mCarro null, which
                        // the next step turns into an empty cart.
                        mCarro = (HashMap<String, Integer>) getIntent()
                                .getSerializableExtra("cartItems");

                    }
                    catch (Exception e) {

                        Log.e(TAG, "imposble recupetrar el carro");

                        e.printStackTrace();

                    }

                }

                if (mCarro == null) {
                    mCarro = new HashMap<String, Integer>();
                }

                // Builds the rows, then sets the totals, then starts the credit fetch, which needs
                // mResult and mCarroSku.
                mCarroSku = CrearCarro(mCarro);

                mVariationId = Integer.parseInt(mOffer.getIdVariation());

                updatePurchaseSkus();

                retrieveLBCredit();
            }
            else {
                // Variation offers need a variation list for the spinner; without one the app is
                // relaunched.
                if (mOffer.getVariations() != null) {
                    initialiceSpinner();
                }
                else {
                    relaunchApplication();
                }
            }

            // Runs after the cart or spinner setup, because it reads mCarroSku and mResult.
            fillDetailedData();
        }
        else {
            relaunchApplication();
        }
    }

    /* CLASS METHODS */
    public void setupViews() {

        // Each cast here must match the view type declared in activity_purchase, or findViewById's
        // result fails the cast at startup.
        mButtonMinus = (Button) findViewById(R.id.buttonMinus);
        mButtonPlus = (Button) findViewById(R.id.buttonPlus);
        mTextViewNumber = (TextView) findViewById(R.id.textViewNumberOfPurchase);
        mTextViewOfferTitle = (TextView) findViewById(R.id.textViewOfferTitle);
        mTextViewPriceToMultiplicate = (TextView) findViewById(R.id.textViewPriceToMultiplicate);
        mTextViewPriceToPurchase = (TextView) findViewById(R.id.textViewPriceToPurchase);
        mTextViewSummaryNumber = (TextView) findViewById(R.id.textViewSummaryNumber);
        mTextViewVariableDescription = (TextView) findViewById(R.id.textViewVariableDescription);
        mTextViewSummaryPrice = (TextView) findViewById(R.id.textViewSummaryPrice);
        mTextViewSummaryResult = (TextView) findViewById(R.id.textViewSummaryResult);
        mTextViewCreditCard = (TextView) findViewById(R.id.textViewCreditCard);
        mTextViewFinalResult = (TextView) findViewById(R.id.textViewFinalResult);
        mTextViewShipmentInfo = (TextView) findViewById(R.id.textViewShipmentInfo);
        mTextViewValueExpenses = (TextView) findViewById(R.id.textViewValueExpenses);
        mTextViewBillingInfo = (TextView) findViewById(R.id.textViewSocialBillingInfo);
        mButtonPurchase = (Button) findViewById(R.id.buttonPurchase);
        mSpinnerVariations = (Spinner) findViewById(R.id.spinnerVariations);
        mLayoutPaymentMethod = (LinearLayout) findViewById(R.id.layoutPaymentMethod);
        mLayoutShipmentAddress = (LinearLayout) findViewById(R.id.layoutShippingAddress);
        mLayoutTravellers = (LinearLayout) findViewById(R.id.layoutTravelers);
        mLayoutShipmentDates = (RelativeLayout) findViewById(R.id.layoutShipmentDates);
        mLayoutExpenses = (RelativeLayout) findViewById(R.id.layoutExpenses);
        mLayoutOpcionalBilling = (LinearLayout) findViewById(R.id.layoutOpcionalBilling);
        mLayoutOpcionalBillingDates = (RelativeLayout) findViewById(R.id.layoutBillingDates);
        mLayoutTravellerDatas = (LinearLayout) findViewById(R.id.layoutTravellerDatas);
        mLayoutOfferUnique = (LinearLayout) findViewById(R.id.layoutOfferUnique);
        mLayoutListSku = (LinearLayout) findViewById(R.id.layoutListSku);

        // Every clickable view routes to onClick, which dispatches on the view id.
        mButtonMinus.setOnClickListener(this);
        mButtonPlus.setOnClickListener(this);
        mLayoutPaymentMethod.setOnClickListener(this);
        mLayoutShipmentAddress.setOnClickListener(this);
        mLayoutOpcionalBilling.setOnClickListener(this);
        mLayoutTravellers.setOnClickListener(this);
        mButtonPurchase.setOnClickListener(this);

        mlayoutChooseLBCredit = (LinearLayout) findViewById(R.id.layoutChooseLBCredit);
        mLayoutLBCredit = (RelativeLayout) findViewById(R.id.layoutLBCredit);
        mEditPromoCode = (EditText) findViewById(R.id.editPromoCode);
        mButtonValidarPC = (Button) findViewById(R.id.buttonCheckPC);
        mLayoutPromoCodeSummary = (RelativeLayout) findViewById(R.id.layoutPromoCodeSummary);
        mTextViewValuePromoCod = (TextView) findViewById(R.id.textViewValuePromoCod);
        mTextViewPaymentMethod = (TextView) findViewById(R.id.textViewPaymentMethod);
        mTextViewTitleShipment = (TextView) findViewById(R.id.textViewTitleShipment);
        mTextViewTitleTravellers = (TextView) findViewById(R.id.textViewTitleTravellers);

        mButtonValidarPC.setOnClickListener(this);

        mLayoutContPaymentMethod = (LinearLayout) findViewById(R.id.layoutContPaymentMethod);
        mLayoutContShipmentAddress = (LinearLayout) findViewById(R.id.layoutContShippingAddress);
        mLayoutContTravellers = (LinearLayout) findViewById(R.id.layoutContTravellers);
        mImgArrowTravellers = (ImageView) findViewById(R.id.imgArrowTravellers);
        mImgArrowShipmentAddress = (ImageView) findViewById(R.id.imgArrowShippingAddress);
        mImgArrowPaymentMethod = (ImageView) findViewById(R.id.imgArrowPaymentMethod);

        // Starts every required section in its neutral state: a transparent container and the
        // default arrow.
        mLayoutContPaymentMethod.setBackgroundColor(0x00000000);
        mLayoutContShipmentAddress.setBackgroundColor(0x00000000);
        mLayoutContTravellers.setBackgroundColor(0x00000000);
        mImgArrowTravellers.setImageResource(R.drawable.ic_arrow_button);
        mImgArrowShipmentAddress.setImageResource(R.drawable.ic_arrow_button);
        mImgArrowPaymentMethod.setImageResource(R.drawable.ic_arrow_button);

    }

    @Override
    public void onBackPressed() {
        // Cancels by default; cart offers replace that with a result carrying the remaining rows
        // so the caller can restore its cart.
        setResult(RESULT_CANCELED);
        if (mOffer.isSkuproduct()) {

            HashMap<String, Integer> mCarro = new HashMap<String, Integer>();

            if ((mCarroSku != null) && !mCarroSku.isEmpty()) {

                for (int i = 0; i < mCarroSku.size(); i++) {

                    // Rebuilds the id-to-quantity map in the same shape onCreate read from
                    // "cartItems".
                    mCarro.put(mCarroSku.get(i).getSku().getId(),
                            mCarroSku.get(i).getQty());
                }

                getIntent().putExtra("cartItems", mCarro);
                setResult(RESULT_CANCELED, getIntent());
            }
        }

        super.onBackPressed();
        finish();
        // Plays the closing slide animations instead of the default transition.
        overridePendingTransition(R.anim.slide_out_close,
                                  R.anim.slide_in_close);
    }

    /**
     * Sums price times quantity over the cart rows; e.g. rows at "10.5" x2 and "4" x1 give price
     * 25.0 and mNumber 3. SKU prices must parse as doubles.
     */
    public void updatePurchaseSkus() {

        double price = 0.00;

        mNumber = 0;

        for (int i = 0; i < mCarroSku.size(); i++) {
            ModelSkuCarro sku = mCarroSku.get(i);
            price += Double.parseDouble(sku.getSku().getPrice())
                    * sku.getQty();
            mNumber += sku.getQty();
        }
        mVariationId = Integer.parseInt(mOffer.getIdVariation());

        mPostalInfoRequired = mOffer.getPostalinforequired();

        // Only these two postal requirements show the shipping and billing rows; any other value
        // hides them, and validation then skips shipping.
        if (mOffer.getPostalinforequired().equals("SEND_BY_GEOGRAPHICAREA")
                || mOffer.getPostalinforequired()
                        .equals("SEND_BY_POSTAL")) {
            mLayoutContShipmentAddress.setVisibility(View.VISIBLE);
            mLayoutShipmentAddress.setVisibility(View.VISIBLE);
            mLayoutOpcionalBilling.setVisibility(View.VISIBLE);
        }
        else {
            mLayoutContShipmentAddress.setVisibility(View.GONE);
            mLayoutShipmentAddress.setVisibility(View.GONE);
            mLayoutOpcionalBilling.setVisibility(View.GONE);
        }

        mTextViewPriceToMultiplicate.setVisibility(View.GONE);

        // This label uses the double's default text, e.g. "25.0 €", while the summary result goes
        // through Validations.separeDouble.
        mTextViewPriceToPurchase.setText(price + " €");
        mTextViewSummaryPrice.setText(price + "");

        mTextViewSummaryResult.setText(Validations.separeDouble(price) + " €");
        mVariationDescription = mOffer.getShortDescription();
        mTextViewVariableDescription.setText(mOffer.getDescription());
        mTextViewVariableDescription.setVisibility(View.GONE);

        // On the first call from onCreate no segment has been fetched yet, so mExpenses is null
        // and the total is the goods price alone.
        if (mExpenses != null) {
            mResult = Double.parseDouble(mExpenses) + price;
        }
        else {
            mResult = price;
        }

        // For carts these bounds lock the stepper: with max 0 every plus fails, and with min 99
        // every minus below 100 fails.
        mMaxStock = 0;
        mMinStock = 99;

    }

    /**
     * Reads the unit price from the first space-separated token of getPriceWithCurrency, e.g.
     * "12.50 €" gives 12.50, and multiplies it by the quantity currently displayed, e.g. 3 units
     * give 37.5. That token must parse as a double.
     */
    public void updatePurchaseVariation(
            final int position) {

        mVariation = mVariationsOffers.get(position);
        mVariationId = mVariationsOffers.get(position).getId();
        mPostalInfoRequired = mVariationsOffers.get(position)
                .getPostalinforequired();

        final String priceWithC = mVariation.getPriceWithCurrency();
        final String[] divide = priceWithC.split(" ");

        // The quantity is read from the label, so initialiceSpinner must set the label before its
        // first call here.
        final int number = Integer.parseInt(mTextViewNumber
                .getText()
                .toString());

        final StringBuilder toMultiplicate = new StringBuilder();
        toMultiplicate.append("x ");
        toMultiplicate.append(Validations
                .separeString(mVariation.getPriceWithCurrency()));
        toMultiplicate.append(" =");

        mTextViewPriceToMultiplicate.setText(toMultiplicate
                .toString());

        mTextViewPriceToPurchase.setText(Validations.separeDouble(Double
                .parseDouble(divide[0]) * number) + " €");
        mTextViewSummaryPrice.setText(toMultiplicate.toString());
        mTextViewSummaryResult
                .setText(Validations.separeDouble(Double
                        .parseDouble(divide[0]) * number)
                        + " €");

        mVariationDescription = mVariationsOffers.get(
                position)
                .getName();

        mTextViewVariableDescription
                .setText(mVariationsOffers.get(
                        position)
                        .getName());

        // Here the total includes the current expense price when one is known.
        if (mExpenses != null) {
            mResult = Double
                    .parseDouble(mExpenses)
                    + Double.parseDouble(divide[0])
                    * number;
        }
        else {
            mResult = Double.parseDouble(divide[0])
                    * number;
        }

        // Later steps of the stepper in onClick are checked against these limits.
        mMaxStock = mVariationsOffers
                .get(position)
                .getMaxUserStock();
        mMinStock = mVariationsOffers
                .get(position)
                .getMinUserStock();
    }

    /**
     * Fills the spinner with the variation names in list order, so position i in the spinner is
     * variation i in mVariationsOffers.
     */
    private void initialiceSpinner() {

        mVariationsNames = new ArrayList<String>();
        mVariationsOffers = new ArrayList<ModelOfferVariation>();
        mVariationsOffers = mOffer.getVariations()
                .getOfferVariations();

        for (int i = 0; i < mOffer.getVariations()
                .getOfferVariations()
                .size(); i++) {
            mVariationsNames
                    .add(((ModelOfferVariation) mOffer
                            .getVariations()
                            .getOfferVariations().get(i)).getName());
        }

        VariationAdapter variationAdapter = new VariationAdapter(
                mContext,
                mVariationsNames);
        mSpinnerVariations.setAdapter(variationAdapter);
        mSpinnerVariations
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // A new selection refreshes price and stock limits, fetches credit lines for
                    // the new variation id and total, shows or hides shipping, and revalidates.
                    @Override
                    public void onItemSelected(
                            AdapterView<?> arg0,
                            View arg1, int position, long arg3) {

                        updatePurchaseVariation(position);
                        retrieveLBCredit();

                        // Uses the same postal rule as updatePurchaseSkus, here read from the
                        // chosen variation.
                        if (mVariation.getPostalinforequired()
                                .equals("SEND_BY_GEOGRAPHICAREA")
                                || mVariation.getPostalinforequired()
                                        .equals("SEND_BY_POSTAL")) {
                            mLayoutContShipmentAddress
                                    .setVisibility(View.VISIBLE);
                            mLayoutShipmentAddress
                                    .setVisibility(View.VISIBLE);
                            mLayoutOpcionalBilling.setVisibility(View.VISIBLE);
                        }
                        else {
                            mLayoutContShipmentAddress
                                    .setVisibility(View.GONE);
                            mLayoutShipmentAddress
                                    .setVisibility(View.GONE);
                            mLayoutOpcionalBilling.setVisibility(View.GONE);
                        }

                        validateDataForPurchase();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        // Not required for this implementation
                    }
                });

        // The stepper starts at the first variation's minimum, e.g. a minimum of 2 shows "2".
        mTextViewNumber.setText(mVariationsOffers.get(0).getMinUserStock() + "");

        mNumber = Integer.parseInt(mTextViewNumber.getText().toString());

        // Fills the price labels for the first variation.
        updatePurchaseVariation(0);
    }

    /**
     * Action 1 removes the row whose SKU id matches row; any other action only recomputes. When
     * the cart becomes empty, the activity returns an empty "cartItems" map as cancelled and
     * finishes. Otherwise it resums total and count, then refreshes expenses, validation and
     * credit lines.
     */
    public void UpadateCarro(final int action,
            final ModelSkuCarro row) {

        int idx = -1;

        switch (action) {

        case 1:

            for (int i = 0; i < mCarroSku.size(); i++) {

                if (row.getSku().getId()
                        .equals(mCarroSku.get(i).getSku().getId())) {

                    idx = i;

                    mCarroSku.remove(idx);

                }

            }

            // An empty cart cannot be bought, so the screen closes and the caller gets an empty
            // map.
            if (mCarroSku.size() <= 0) {

                HashMap<String, Integer> mCarro = new HashMap<String, Integer>();

                getIntent().putExtra("cartItems", mCarro);
                setResult(RESULT_CANCELED, getIntent());

                finish();

                overridePendingTransition(R.anim.slide_out_close,
                        R.anim.slide_in_close);

            }

            break;

        }

        // After the cart is emptied this block is skipped, since the list is empty.
        if ((mCarroSku != null) && mCarroSku.size() > 0) {

            // mResult is recomputed as goods only; showExpenses picks the segment for the new
            // mNumber and PrecioFinal adds its price.
            mResult = 0.0;

            mNumber = 0;

            for (int i = 0; i < mCarroSku.size(); i++) {

                mResult += Double.parseDouble(mCarroSku.get(i)
                        .getSku().getPrice())
                        * mCarroSku.get(i).getQty();

                mNumber += mCarroSku.get(i).getQty();
            }

            mTextViewSummaryResult.setText(Validations.separeDouble(mResult) + " €");

            showExpenses();

            validateDataForPurchase();

            // Credit lines are fetched again because the service receives the cart and total.
            retrieveLBCredit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Leaves the screen if the offer singleton has lost both its items and its variations,
        // e.g. after the process state was cleared.
        if ((mOffer == null)
                || ((mOffer.getItems() == null)
                && (mOffer.getVariations() == null))) {
            relaunchApplication();
        }

        // The silent check, which leaves the section styling unchanged.
        validateDataForPurchase();
    }

    /**
     * Redraws the quantity and the totals for a new quantity; e.g. 3 units at "12.50 €" show 37.5
     * in all three price labels. mResult becomes goods only, and showExpenses adds shipping
     * afterwards.
     */
    private void updateQty(final int number) {

        String[] divide = mVariation.getPriceWithCurrency().split(" ");

        mTextViewNumber.setText(number + "");

        mTextViewPriceToPurchase.setText(Validations.separeDouble(number
                * Double.parseDouble(divide[0])) + " €");
        mTextViewSummaryNumber.setText(number + " x ");
        mTextViewSummaryResult.setText(Validations.separeDouble(number
                * Double.parseDouble(divide[0])) + " €");

        mResult = number * Double.parseDouble(divide[0]);

        mTextViewFinalResult.setText(Validations.separeDouble(number
                * Double.parseDouble(divide[0])) + " €");

        mNumber = Integer.parseInt(mTextViewNumber.getText().toString());
    }

    @Override
    public void onClick(View v) {

        // Variations flagged as multiple step by 2 units, e.g. 2, 4, 6.
        int variationMultiplier = 1;
        int number;

        if (mVariation.getIsMultiple() == 1) {
            variationMultiplier = 2;
        }
        switch (v.getId()) {
        case R.id.buttonPurchase:

            // The full check also turns missing sections red, and a toast reports the error.
            if (validateDataForPurchaseCoplete()) {
                doPurchase();
            }
            else {

                Toast.makeText(mContext,
                        getResources().getString(R.string.generic_error_fields),
                        Toast.LENGTH_SHORT).show();

            }

            break;

        case R.id.buttonMinus:

            number = Integer.parseInt(mTextViewNumber.getText().toString());

            // Allowed only if the new value stays at or above mMinStock; e.g. with min 2 and step
            // 2, going from 4 to 2 is allowed but going from 3 to 1 is not.
            if (!((number - variationMultiplier) < mMinStock)) {

                number = number - variationMultiplier;

                // A quantity of zero is never shown or priced.
                if (number > 0) {
                    updateQty(number);

                    showExpenses();

                    validateDataForPurchase();
                }
                // Traveller rows beyond the new quantity are dropped together with their request
                // parameters.
                if (mLayoutTravellerDatas.getVisibility() == View.VISIBLE) {

                    deleteTravellers();
                }
            }
            break;
        case R.id.buttonPlus:

            number = Integer.parseInt(mTextViewNumber.getText().toString());

            // Allowed only if the new value stays at or below mMaxStock; e.g. with max 10 and step
            // 2, going from 9 to 11 is blocked.
            if (!((number + variationMultiplier) > mMaxStock)) {

                number = number + variationMultiplier;

                updateQty(number);

                showExpenses();

                validateDataForPurchase();
            }
            break;
        case R.id.buttonCheckPC:

            // The same button validates or cancels depending on its label; cancelling forgets the
            // code and recomputes the final price without its discount.
            if (mButtonValidarPC.getText().toString()
                    .equals(getString(R.string.btn_pc_anular))) {
                mRespPromoCod = null;
                mEditPromoCode.setText("");
                mButtonValidarPC.setText(getString(R.string.btn_pc_validar));
                PrecioFinal();
            }

            else {
                // A blank or whitespace-only code is not sent.
                if (mEditPromoCode.getText().toString() != null
                        && mEditPromoCode.getText().toString().trim().length() > 0) {
                    doCkeckPromoCode();
                }

            }

            break;
        case R.id.layoutPaymentMethod:

            launchActivityPaymentMethod();

            break;
        case R.id.layoutShippingAddress:

            launchActivityShipping();

            break;
        case R.id.layoutOpcionalBilling:

            launchActivityOptionalBilling();

            break;
        case R.id.layoutTravelers:

            launchActivityTravellers();

            break;
        }

    }

    /**
     * The Intent factories are protected, so a subclass can route these rows to other screens.
     */
    protected void launchActivityPaymentMethod() {
        Intent intentPaymentMethod = getActivityPaymentIntent();
        startActivityForResult(intentPaymentMethod, PAYMENT_METHOD_CODE);
    }

    protected void launchActivityShipping() {
        Intent intentShipment = getActivityShippingIntent();
        // The shipment screen needs the variation, the postal requirement and the offer id.
        intentShipment.putExtra("idVariation", mVariationId);
        intentShipment.putExtra("postalInfo", mPostalInfoRequired);
        intentShipment.putExtra("offerId", mOfferId);
        startActivityForResult(intentShipment, SHIPMENT_CODE);
    }

    protected void launchActivityOptionalBilling() {
        Intent intentOpcionalBilling = getActivityOptionalBillingIntent();
        startActivityForResult(intentOpcionalBilling, OPTIONAL_BILLING_CODE);
    }

    protected void launchActivityTravellers() {
        Intent intentTravellers = getActivityTravellersIntent();
        // Tells the traveller screen how many travellers to collect.
        intentTravellers.putExtra("number", mNumber);
        startActivityForResult(intentTravellers, TRAVELLER_INFO_CODE);
    }

    protected Intent getActivityShippingIntent() {
        return new Intent(this, ActivityShipment.class);
    }

    protected Intent getActivityOptionalBillingIntent() {
        return new Intent(this, ActivityOpcionalBilling.class);
    }

    protected Intent getActivityTravellersIntent() {
        return new Intent(this, ActivityTravellers.class);
    }

    protected Intent getActivityPaymentIntent() {
        return new Intent(this, ActivityPaymentMethod.class);
    }

    /**
     * Removes trailing traveller rows until only mNumber remain, and drops the same indexes from
     * ModelPurchase's traveller parameters; e.g. 4 rows and mNumber 2 remove index 3 and then
     * index 2.
     */
    public void deleteTravellers() {

        int indexToDelete = ((ViewGroup) mLayoutTravellerDatas).getChildCount() - 1;
        while (indexToDelete > mNumber - 1) {
            ((ViewGroup) mLayoutTravellerDatas).removeViewAt(indexToDelete);

            mModelPurchase = ModelPurchase.getInstance();
            mModelPurchase.removeTravellerRequestParameter(indexToDelete);

            indexToDelete = ((ViewGroup) mLayoutTravellerDatas).getChildCount() - 1;
        }
    }

    /**
     * Reloads the offer and fills the title and default price labels. For cart offers it swaps the
     * single-offer block for one CarrorRowView per cart row and shows mResult as the final amount.
     */
    private void fillDetailedData() {

        mOffer = ControllerModelOffer.INSTANCE.getModelOffer();
        mOfferId = mOffer.getId() + "";

        if (mOffer != null) {

            mTextViewOfferTitle.setText(mOffer.getShortDescription());

            final StringBuilder toMultiplicate = new StringBuilder();
            toMultiplicate.append("x ");
            toMultiplicate.append(mOffer.getPriceWithCurrency());
            toMultiplicate.append(" =");

            mTextViewPriceToMultiplicate.setText(toMultiplicate
                    .toString());

            mTextViewPriceToPurchase.setText(mOffer.getPriceWithCurrency());

            mTextViewVariableDescription.setText(mOffer.getShortDescription());

            String val;

            if (mOffer.isSkuproduct()) {

                // Cart offers show a fixed "cart total" caption instead of a unit price.
                val = getString(R.string.total_carrito);

            }
            else {

                val = Validations.separeString(mOffer
                        .getPriceWithCurrency());

            }

            mTextViewSummaryPrice.setText(val);

            mTextViewFinalResult.setText(Validations.separeString(mOffer
                    .getPriceWithCurrency()));

            mTextViewSummaryNumber.setText(mTextViewNumber.getText()
                    .toString());
            // The traveller section exists only for offers flagged for travellers, and validation
            // requires it only for them.
            if (mOffer.isTravellers()) {
                mLayoutContTravellers.setVisibility(View.VISIBLE);
                mLayoutTravellers.setVisibility(View.VISIBLE);
            }
            else {
                mLayoutContTravellers.setVisibility(View.GONE);
                mLayoutTravellers.setVisibility(View.GONE);
            }

            if (mOffer.isSkuproduct()) {

                mLayoutOfferUnique.setVisibility(View.GONE);
                mLayoutListSku.setVisibility(View.VISIBLE);

                // Relies on onCreate having built mCarroSku before this call.
                for (int i = 0; i < mCarroSku.size(); i++) {

                    ModelSkuCarro sc = mCarroSku.get(i);

                    CarrorRowView vSku = new CarrorRowView(this, sc);

                    mLayoutListSku.addView(vSku);
                }

                mTextViewFinalResult.setText(Validations.separeString(mResult
                        + " €"));

                mTextViewSummaryNumber.setVisibility(View.GONE);

            }
            else {

                mLayoutOfferUnique.setVisibility(View.VISIBLE);
                mLayoutListSku.setVisibility(View.GONE);

            }

        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        // Sub-screens store their data in the ModelPurchase singleton, so it is read fresh before
        // each case.
        mModelPurchase = ModelPurchase.getInstance();

        switch (requestCode) {
        case PAYMENT_METHOD_CODE:
            if (resultCode == RESULT_OK) {
                String panMasked = "";
                String creditCard = data.getStringExtra("creditCard");
                // Card numbers are masked to all but the last four characters, e.g.
                // "1234567812345678" becomes "************5678"; a value of four characters or
                // fewer shows unmasked. The paypal label is shown as-is.
                if (!creditCard
                        .equals(getResources()
                                .getString(
                                        R.string.activity_payment_method_paypal))) {
                    for (int i = 0; i < creditCard.length(); i++) {
                        if (i < creditCard.length() - 4) {
                            panMasked += "*";
                        }
                        else {
                            panMasked += creditCard.charAt(i);
                        }

                    }
                    mTextViewCreditCard.setText(panMasked);
                }
                else {
                    mTextViewCreditCard.setText(creditCard);
                }
                // The card label becomes non-empty, which is what both validation methods check
                // for the payment section.
                mTextViewCreditCard.setVisibility(View.VISIBLE);
                mTextViewPaymentMethod.setTextColor(getResources().getColor(
                        R.color.black));
                mLayoutContPaymentMethod.setBackgroundColor(0x00000000);
                mImgArrowPaymentMethod
                        .setImageResource(R.drawable.ic_arrow_button);
            }
            break;
        case SHIPMENT_CODE:
            if (resultCode == RESULT_OK) {
                mLayoutShipmentDates.setVisibility(View.VISIBLE);
                // The shipment screen leaves the address in ModelPurchase under keys such as
                // "postal[name]"; here they are joined into a four-line summary ending with the
                // formatted phone.
                HashMap<String, String> postal = ((HashMap<String, String>) mModelPurchase
                        .getPostalInfo());

                mTextViewTitleShipment.setTextColor(getResources().getColor(
                        R.color.black));
                mLayoutContShipmentAddress.setBackgroundColor(0x00000000);
                mImgArrowShipmentAddress
                        .setImageResource(R.drawable.ic_arrow_button);

                String shipmentInfo = postal.get("postal[name]") + " "
                        + postal.get("postal[surname]") + "\n"
                        + postal.get("postal[address]") + " "
                        + postal.get("postal[extraAddress1]") + " "
                        + postal.get("postal[extraAddress2]") + " "
                        + postal.get("postal[extraAddress3]") + "\n"
                        + postal.get("postal[town]") + "\n"
                        + postal.get("postal[province]") + ", "
                        + postal.get("postal[postalCode]") + "\n"
                        + String.format(getString(R.string.phone_prefix),
                                postal.get("postal[phoneNumber]"));
                mTextViewShipmentInfo.setText(shipmentInfo);
                // The returned delivery zone selects the expense segments, so expenses are fetched
                // after every shipping change.
                mDeliveryZone = data.getStringExtra("deliveryZone");
                calculateExpenses();
            }
            break;
        case OPTIONAL_BILLING_CODE:
            if (resultCode == RESULT_OK) {
                mLayoutOpcionalBillingDates.setVisibility(View.VISIBLE);
                mTextViewTitleShipment.setTextColor(getResources().getColor(
                        R.color.black));
                // Billing data comes from the ModelPurchase singleton; the result intent only
                // signals that billing was filled, and without it the billing block is hidden
                // again.
                if (data != null) {
                    HashMap<String, String> billing = ((HashMap<String, String>) mModelPurchase
                            .getOpcionalPostalInfo());

                    String billingInfo = billing.get("SocialReason") + " "
                            + billing.get("Cif") + "\n" + billing.get("Address")
                            + " " + billing.get("Number") + " "
                            + billing.get("Floor") + " " + billing.get("Door")
                            + "\n" + billing.get("Population") + "\n"
                            + billing.get("Province") + ", "
                            + billing.get("CPShipment");
                    mTextViewBillingInfo.setText(billingInfo);
                }
                else {
                    mLayoutOpcionalBillingDates.setVisibility(View.GONE);
                }
            }
            break;
        case TRAVELLER_INFO_CODE:
            if (resultCode == RESULT_OK) {

                mLayoutTravellerDatas.setVisibility(View.VISIBLE);

                mTextViewTitleTravellers.setTextColor(getResources().getColor(
                        R.color.black));
                mLayoutContTravellers.setBackgroundColor(0x00000000);
                mImgArrowTravellers.setImageResource(R.drawable.ic_arrow_button);
                // Rebuilds the whole traveller list. The first traveller shows name, email, phone
                // and ID, and the others show name and ID. getTravellers must hold at least
                // mNumber maps of BasicNameValuePair keyed Name, Surname, Email, PhoneNumber and
                // Dni.
                mTravellerView = new LBTravellerView(mContext);
                ((ViewGroup) mLayoutTravellerDatas).removeAllViews();

                mTravellerView
                        .setName(((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                .getTravellers().get(0))
                                .get("Name")).getValue()
                                + " "
                                + ((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                        .getTravellers().get(0))
                                        .get("Surname")).getValue());
                mTravellerView
                        .setEmail(((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                .getTravellers().get(0)).get("Email"))
                                .getValue());
                mTravellerView
                        .setPhoneNumber(((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                .getTravellers().get(0))
                                .get("PhoneNumber")).getValue());
                mTravellerView
                        .setDNI(((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                .getTravellers().get(0)).get("Dni")).getValue());

                ((ViewGroup) mLayoutTravellerDatas).addView(mTravellerView);

                mModelPurchase = ModelPurchase.getInstance();

                // Traveller rows start at index 1, since index 0 was added above; validation then
                // expects exactly mNumber child views.
                for (int i = 1; i < mNumber; i++) {
                    mOtherTravellerView = new LBTravellerView(mContext);
                    mOtherTravellerView
                            .setName(((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                    .getTravellers().get(i))
                                    .get("Name")).getValue()
                                    + " "
                                    + ((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                            .getTravellers()
                                            .get(i)).get("Surname")).getValue());
                    mOtherTravellerView
                            .setDNI(((BasicNameValuePair) ((Map<String, BasicNameValuePair>) mModelPurchase
                                    .getTravellers().get(i)).get("Dni"))
                                    .getValue());
                    mOtherTravellerView.otherTravellers();
                    ((ViewGroup) mLayoutTravellerDatas)
                            .addView(mOtherTravellerView);
                }

            }
            break;
        // The finish screen's result is passed on to this screen's caller, and this screen closes.
        case REQUEST_CONGRATULATIONS:
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fetches the expense segments for mDeliveryZone off the main thread, then shows the expenses
     * row and picks the segment for mNumber. The response itself is not inspected; showExpenses
     * reads mSegments.
     */
    public void calculateExpenses() {

        BaseAsyncActivity.BasicAsyncTask calculateExpensesTask = new BaseAsyncActivity.BasicAsyncTask(
                new DoInBackgroundDelegate() {
                    @Override
                    public LetsBonusWebServiceResponse doInBackground(
                            final String... params) {
                        return getExpenses();
                    }
                },
                new OnPostExecuteDelegate() {

                    @Override
                    public void onPostExecute(
                            final WebServiceResponse response) {

                        mLayoutExpenses.setVisibility(View.VISIBLE);

                        showExpenses();

                    }
                });
        calculateExpensesTask.execute();
    }

    /**
     * Each call replaces mSegments before the service fills it; a ServiceException becomes an
     * error response instead of propagating.
     */
    private LetsBonusWebServiceResponse getExpenses() {

        LetsBonusWebServiceResponse response;

        try {
            mSegments = new ModelDeliveryZoneSegments();
            ServicePostal mService = new ServicePostal();
            response = mService.retrieveDeliveryZoneSegments(mContext,
                    mSegments, mDeliveryZone, "" + mOfferId);
        } catch (ServiceException e) {
            response = LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
        }

        return response;
    }

    /**
     * A segment matches when quantityMin <= mNumber <= quantityMax; e.g. segments 1–3 at "4.95"
     * and 4–10 at "0" give "0" for 4 units. If several match, the last wins; if none match, the
     * previous mExpenses is kept. The final price is always recomputed.
     */
    private void showExpenses() {

        if (mSegments != null) {
            for (int i = 0; i < mSegments.getDeliveryZoneSegment().size(); i++) {
                if (((mNumber > Integer.parseInt(((ModelDeliveryZoneSegment) mSegments
                        .getDeliveryZoneSegment().get(i)).getQuantityMin())) && (mNumber < Integer
                        .parseInt(((ModelDeliveryZoneSegment) mSegments.getDeliveryZoneSegment().get(i))
                                .getQuantityMax())))
                        || (mNumber == Integer.parseInt(((ModelDeliveryZoneSegment) mSegments
                                .getDeliveryZoneSegment().get(i)).getQuantityMin()))
                        || (mNumber == Integer.parseInt(((ModelDeliveryZoneSegment) mSegments
                                .getDeliveryZoneSegment().get(i)).getQuantityMax()))) {
                    mExpenses = ((ModelDeliveryZoneSegment) mSegments.getDeliveryZoneSegment().get(i))
                            .getPrice();
                    mTextViewValueExpenses.setText(Validations
                            .separeString(mExpenses));
                }
            }
        }
        PrecioFinal();
    }

    /**
     * Payable amount = mResult + expenses − credit − promo discount, e.g. 50 + 5 − 20 − 10 shows
     * 25 €. When credit and promo cover the total, it shows 0 € and marks the purchase covered. A
     * promo larger than the total is capped in its label and clears the credit selection;
     * otherwise the credit label shows only the part the credit actually covers.
     */
    private void PrecioFinal() {

        Double dExpanses = 0.0, dPromoCod = 0.0;

        dExpanses = (mExpenses != null) ? Double.parseDouble(mExpenses) : 0.0;
        dPromoCod = mRespPromoCod != null ? Double.parseDouble(mRespPromoCod
                .getDiscount()) : 0.0;

        TextView mTextViewLBTitleValue = (TextView) findViewById(R.id.textViewNumber1);

        // Credit rows reappear whenever credit lines exist, which undoes a previous hide by the
        // over-covering promo case.
        if (mCreditLines != null && mCreditLines.getCreditLines().size() != 0) {
            mlayoutChooseLBCredit.setVisibility(View.VISIBLE);
            mLayoutLBCredit.setVisibility(View.VISIBLE);
        }

        if ((mResult + dExpanses) > (mCredit + dPromoCod)) {
            mTextViewFinalResult.setText(Validations
                    .separeDouble(mResult + dExpanses - mCredit - dPromoCod)
                    + " €");

            mPurchaseCovered = false;

            if (dPromoCod > 0) {

                mLayoutPromoCodeSummary.setVisibility(View.VISIBLE);
                mTextViewValuePromoCod.setText("-"
                        + Validations.separeDouble(dPromoCod) + " €");

            }

            if (mCredit > 0) {
                mTextViewLBTitleValue
                        .setText("-" + Validations.separeDouble(mCredit) + " €");

            }
            else {
                mTextViewLBTitleValue.setText("-0 €");
            }

        }
        else { // Producto totalmente cubierto por el credito disponible
            mTextViewFinalResult.setText("0 €");
            mPurchaseCovered = true;

            // Example: total 30 with a 40 promo shows the promo as -30, and the credit choice is
            // reset to "none" and hidden, since nothing is left for it to cover.
            if (mResult + dExpanses < dPromoCod) {

                mTextViewValuePromoCod.setText("-"
                        + Validations.separeDouble(mResult + dExpanses) + " €");

                if (mCreditLines != null
                        && mCreditLines.getCreditLines().size() != 0) {
                    mSpinnerLBCredit.setSelection(0);
                    mCredit = 0.0;

                    mTextViewLBTitleValue.setText("-0 €");

                    mlayoutChooseLBCredit.setVisibility(View.GONE);
                    mLayoutLBCredit.setVisibility(View.GONE);
                }

            }
            else {

                // Example: total 30, promo 10 and credit 50 show the promo as -10 and the credit
                // as -20.
                mTextViewValuePromoCod.setText("-"
                        + Validations.separeDouble(dPromoCod) + " €");
                mTextViewLBTitleValue.setText("-"
                        + Validations.separeDouble(mResult + dExpanses
                                - dPromoCod) + " €");

            }

        }

        // The promo row's visibility follows only whether a code is applied, whichever branch ran
        // above.
        if (mRespPromoCod != null) {

            mLayoutPromoCodeSummary.setVisibility(View.VISIBLE);

        }
        else {

            mLayoutPromoCodeSummary.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 is the "no credit" placeholder, so position p selects credit line p−1; e.g.
     * position 2 uses the second line and sends its id to ModelPurchase. It then redraws the
     * summary and recomputes the final price.
     */
    public void updateLBCredit(final int position) {

        mLayoutLBCredit.setVisibility(View.VISIBLE);
        TextView mTextViewLBTitleValue = (TextView) findViewById(R.id.textViewNumber1);

        if (position == 0) {
            // Choosing "no credit" clears the credit-line parameters from the purchase request and
            // zeroes the deduction.
            mModelPurchase.resetCreditLineParameters();
            mTextViewLBTitleValue.setText("- 0  €");

            mCredit = 0.00;

            mPurchaseCovered = false;

        }
        else {
            mModelPurchase = ModelPurchase.getInstance();

            mModelPurchase.setCreditLineId(mCreditLines.get(position - 1)
                    .getId());

            mCredit = (double) mCreditLines.get(position - 1).getCreditAvailable();

        }

        String s;

        // Variation offers show the unit price, and cart offers show the cart caption.
        if (mOffer.isSkuproduct()) {

            s = getString(R.string.total_carrito);

        }
        else {

            s = Validations.separeString(mVariation.getPriceWithCurrency());

        }
        mTextViewSummaryPrice.setText(s);

        mTextViewSummaryResult.setText(Validations.separeDouble(mResult) + " €");

        PrecioFinal();

        mTextViewVariableDescription.setText(mVariationDescription);

        mTextViewSummaryNumber.setText(mNumber + " x ");
    }

    /**
     * Binds the credit spinner and lists a placeholder followed by one entry per credit line, e.g.
     * "Gift 20€, disponible hasta <end date>". Any selection, including the first automatic one,
     * goes through updateLBCredit.
     */
    public void setupLBCreditViews() {

        mlayoutChooseLBCredit.setVisibility(View.VISIBLE);
        mLayoutLBCredit.setVisibility(View.GONE);
        mSpinnerLBCredit = (Spinner) findViewById(R.id.spinnerLBCredit);
        mSpinnerLBCredit
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> arg0,
                            View arg1, int position, long arg3) {
                        updateLBCredit(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        // Not required for this implementation
                    }
                });

        // Reads the lines that retrieveLBCredit just stored in ControllerCreditLines.
        mCreditLines = ControllerCreditLines.getInstance().getModelCreditLines();
        if (mCreditLines != null) {

            mCreditLinesNames = new ArrayList<String>();
            mCreditLinesNames.add(getResources().getString(R.string.unselected_lb_credit));

            for (int i = 0; i < mCreditLines.getCreditLines().size(); i++) {
                mCreditLinesNames.add(i + 1, (((ModelCreditLine) mCreditLines.getCreditLines()
                        .get(i)).getName() + " "
                        + ((ModelCreditLine) mCreditLines.getCreditLines().get(i))
                                .getCreditAvailable() + "€, disponible hasta "
                        + ((ModelCreditLine) mCreditLines.getCreditLines().get(i)).getEndDate()));
            }

            VariationAdapter variationAdapter = new VariationAdapter(mContext,
                    mCreditLinesNames);
            mSpinnerLBCredit.setAdapter(variationAdapter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the covered flag across recreation.
        outState.putBoolean("purchaseCovered", mPurchaseCovered);
    }

    /**
     * Shows a progress dialog and fetches the user's credit lines for the current variation and
     * total. If a line exists, it seeds the purchase request with the basic parameters and builds
     * the credit spinner; otherwise it hides the credit rows. A code already typed is rechecked
     * afterwards, because the total it was checked against may have changed.
     */
    public void retrieveLBCredit() {
        showProgressDialog("");
        BaseAsyncActivity.BasicAsyncTask retrieveLBCreditTask = new BaseAsyncActivity.BasicAsyncTask(
                new DoInBackgroundDelegate() {
                    @Override
                    public LetsBonusWebServiceResponse doInBackground(
                            final String... params) {

                        // Cart offers may reach here before any total exists, so the cart is
                        // summed first; getLBCredit needs a non-null mResult.
                        if (mResult == null) {

                            mResult = 0.00;

                            for (int i = 0; i < mCarroSku.size(); i++) {

                                mResult += Double
                                        .parseDouble(mCarroSku.get(i).getSku()
                                                .getPrice())
                                        * mCarroSku.get(i).getQty();
                            }

                        }

                        return getLBCredit();
                    }
                },
                new OnPostExecuteDelegate() {

                    @Override
                    public void onPostExecute(
                            final WebServiceResponse response) {

                        hideProgressDialog();

                        if (mCreditLines.getCreditLines().size() != 0) {

                            ControllerCreditLines.getInstance().setModelCreditLines(mCreditLines);

                            mModelPurchase = ModelPurchase.getInstance();
                            // Seeds the request parameters before a credit line is chosen; payment
                            // writes these same keys again.
                            mModelPurchase.addBasicRequestParameter(
                                    "idVariation", mVariationId + "");
                            mModelPurchase.addBasicRequestParameter("idCity",
                                    mPrefs.getString("cityId", ""));
                            mModelPurchase.addBasicRequestParameter("quantity",
                                    mNumber + "");
                            mModelPurchase.addBasicRequestParameter("name",
                                    Uri.encode(mPrefs.getString("userName", "")));
                            mModelPurchase.addBasicRequestParameter("email",
                                    Uri.encode(mPrefs.getString("userMail", "")));

                            setupLBCreditViews();
                        }
                        else {
                            mlayoutChooseLBCredit.setVisibility(View.GONE);
                            mLayoutLBCredit.setVisibility(View.GONE);

                        }

                        if (mEditPromoCode.getText().toString() != null
                                && mEditPromoCode.getText().toString().trim().length() > 0) {
                            doCkeckPromoCode();
                        }

                    }
                });
        retrieveLBCreditTask.execute();
    }

    /**
     * Sends the total truncated to whole euros, e.g. 37.99 becomes "37", along with the variation
     * id and the cart rows, which are null for variation offers.
     */
    private LetsBonusWebServiceResponse getLBCredit() {
        LetsBonusWebServiceResponse response;

        try {
            mCreditLines = new ModelCreditLines();
            ServiceUser mService = new ServiceUser();

            String price = "" + mResult.intValue();

            response = mService.retrieveUserCredit(mContext, mCreditLines, ""
                    + mVariationId, price, mCarroSku);

        }
        catch (ServiceException e) {
            response = LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
        }

        return response;
    }

    /**
     * The applied promo code; null means none. Its discount is parsed as a double in PrecioFinal.
     */
    ModelPromoCodeResponse mRespPromoCod;

    /**
     * Sends the typed code with the total (e.g. "37.5"), offer id, user id and country code. When
     * the reply has a promo-code id, it stores that id in ModelPurchase, switches the button to
     * its cancel label and recomputes the price; otherwise it shows the service message and clears
     * the field.
     */
    public void doCkeckPromoCode() {
        showProgressDialog(getString(R.string.downloading));

        BaseAsyncActivity.BasicAsyncTask checkPromoCodeTask = new BaseAsyncActivity.BasicAsyncTask(
                new DoInBackgroundDelegate() {
                    @Override
                    public LetsBonusWebServiceResponse doInBackground(
                            final String... params) {

                        String total = "" + String.valueOf(mResult);
                        String id_prod = "" + mOffer.getId();
                        String id_cli = mPrefs.getString("userId", "");
                        String loc = mPrefs.getString("countryIsoCode", "");

                        LetsBonusWebServiceResponse response;
                        try {

                            ServicePayment service = new ServicePayment();
                            response = service.promocod(mContext, id_cli, loc,
                                                        mEditPromoCode.getText()
                                                                .toString(),
                                                        total, id_prod);
                        }
                        catch (ServiceException e) {
                            Log.w(TAG,
                                    "error" + (e != null ? e.getMessage() : ""));
                            response = LetsBonusWebServiceResponse
                                    .buildServiceErrorResponse(e);
                        }

                        return response;
                    }
                },
                new OnPostExecuteDelegate() {

                    @Override
                    public void onPostExecute(
                            final WebServiceResponse response) {

                        hideProgressDialog();
                        // Hides the keyboard left open by the promo-code field.
                        hideSoftKeyboard(mTextViewValuePromoCod);

                        mRespPromoCod = (ModelPromoCodeResponse) response
                                .getData();

                        if ((mRespPromoCod != null)
                                && (mRespPromoCod.getIdPromoCode() != null)) {

                            Log.w(TAG, "PromoCode respuesta:" + mRespPromoCod.toString());

                            mButtonValidarPC
                                    .setText(getString(R.string.btn_pc_anular));

                            mModelPurchase = ModelPurchase.getInstance();

                            mModelPurchase.setPromoCodeId(mRespPromoCod
                                    .getIdPromoCode());

                            Toast.makeText(mContext,
                                    getString(R.string.promotional_code)
                                            + " OK", Toast.LENGTH_LONG).show();
                            PrecioFinal();
                        }
                        else {

                            Toast.makeText(mContext, response.getMessage(),
                                    Toast.LENGTH_LONG).show();

                            mRespPromoCod = null;
                            mEditPromoCode.setText("");

                        }

                    }

                });
        checkPromoCodeTask.execute();
    }

    /**
     * Protected so a subclass can open a different finish screen.
     */
    protected Intent getActivityFinishPurchaseIntent() {

        return new Intent(mContext, ActivityFinishPurchase.class);

    }

    /**
     * Runs the payment in the background. On success it clears both purchase singletons, records
     * this sale and opens the finish screen for REQUEST_CONGRATULATIONS, passing typologyId
     * through. For paypal payments it also passes the response message as "urlPaypal" and the sale
     * id.
     */
    public void doPurchase() {
        showProgressDialog(getString(R.string.purchase));
        BaseAsyncActivity.BasicAsyncTask getPurchaseTask = new BaseAsyncActivity.BasicAsyncTask(
                new DoInBackgroundDelegate() {
                    @Override
                    public LetsBonusWebServiceResponse doInBackground(
                            final String... params) {

                        return payment();
                    }
                },
                new OnPostExecuteDelegate() {

                    @Override
                    public void onPostExecute(
                            final WebServiceResponse response) {

                        // A payment that was not made keeps the purchase data and shows the
                        // service's message on this screen.
                        if (!response.isOKResponse()) {
                            hideProgressDialog();
                            Toast.makeText(mContext, response.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Reset first so the success record holds only this sale's values.
                        ModelPurchase.resetPurchase();
                        ModelSuccessfulPurchase.INSTANCE.reset();

                        hideProgressDialog();

                        try {
                            // Save the data concerning the successful purchase
                            // but carry on if
                            // there is any problem with it.
                            ModelSuccessfulPurchase.INSTANCE.setVariationId(mVariationId + "");
                            ModelSuccessfulPurchase.INSTANCE.setVariationName(mVariationDescription);
                            // mResult is the total of mNumber units; the record keeps the unit price.
                            ModelSuccessfulPurchase.INSTANCE.setVariationPrice((mResult / mNumber) + "");
                            ModelSuccessfulPurchase.INSTANCE.setVariationQuantity(mNumber + "");
                            ModelSuccessfulPurchase.INSTANCE.setIdSale(mModelPurchaseResponse.getIdSale());
                        }
                        catch (Exception e) {
                            Log.w(TAG, "Could not track successful purchase."
                                    + e.getMessage());
                        }

                        if (isPaypal()) {
                            Intent paypalIntent = getActivityFinishPurchaseIntent();
                            paypalIntent
                                    .putExtra("urlPaypal", response.getMessage());
                            paypalIntent.putExtra("idSale",
                                    mModelPurchaseResponse.getIdSale());
                            paypalIntent.putExtra("typologyId", getIntent()
                                    .getStringExtra("typologyId"));
                            startActivityForResult(paypalIntent,
                                    REQUEST_CONGRATULATIONS);
                        }
                        else {

                            Intent paypalIntent = getActivityFinishPurchaseIntent();
                            paypalIntent.putExtra("typologyId", getIntent()
                                    .getStringExtra("typologyId"));
                            startActivityForResult(paypalIntent,
                                    REQUEST_CONGRATULATIONS);
                        }

                    }
                });
        getPurchaseTask.execute();
    }

    /**
     * Writes the basic request parameters again with idClient, so they are present even when no
     * credit lines were returned. It then calls the paypal or the card payment service according
     * to isPaypal. A ServiceException becomes an error response.
     */
    private LetsBonusWebServiceResponse payment() {
        LetsBonusWebServiceResponse response;

        try {
            mModelPurchaseResponse = new ModelPurchaseResponse();

            mModelPurchase = ModelPurchase.getInstance();
            mModelPurchase.addBasicRequestParameter("idVariation", mVariationId
                    + "");
            mModelPurchase.addBasicRequestParameter("idCity",
                    mPrefs.getString("cityId", ""));
            mModelPurchase.addBasicRequestParameter("quantity", mNumber + "");
            mModelPurchase.addBasicRequestParameter("name",
                    Uri.encode(mPrefs.getString("userName", "")));
            mModelPurchase.addBasicRequestParameter("email",
                    Uri.encode(mPrefs.getString("userMail", "")));
            mModelPurchase.addBasicRequestParameter("idClient",
                    mPrefs.getString("userId", ""));

            if (isPaypal()) {
                ServicePayment mService = new ServicePayment();
                response = mService.performPaymentPaypal(mContext,
                        mModelPurchase, mModelPurchaseResponse, mOfferId,
                        mCarroSku);
            }
            else {

                ServicePayment mService = new ServicePayment();
                response = mService.performPayment(mContext, mModelPurchase,
                        mModelPurchaseResponse, mOfferId, mCarroSku);
            }

        }
        catch (ServiceException e) {
            response = LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
        }

        return response;
    }

    @Override
    public boolean isMultiPane() {
        return false;
    }

    /**
     * The paypal flow is used only when the payment label equals the paypal string and the
     * purchase is not fully covered by credit and promo.
     */
    private boolean isPaypal() {
        return mTextViewCreditCard
                .getText()
                .toString()
                .equals(getResources()
                        .getString(R.string.activity_payment_method_paypal))
                && !mPurchaseCovered;
    }

    /**
     * Same rules as validateDataForPurchase, but each missing section is flagged: its title fades
     * from translucent to red, its container turns red and its arrow switches to the red icon.
     * Valid sections get black titles. Traveller offers require payment and travellers; other
     * offers require payment, plus shipping when the shipping row is visible.
     */
    private boolean validateDataForPurchaseCoplete() {
        boolean validResult = false;
        boolean validCC = false;
        boolean validShipment = false;
        boolean validTravelers = false;

        // All three animators are built on every call, but only the ones for missing sections are
        // started.
        Integer colorFrom = getResources()
                .getColor(R.color.translucent_filter);
        Integer colorTo = getResources().getColor(R.color.red);
        ValueAnimator cAmTextViewPaymentMethod = ValueAnimator.ofObject(
                new ArgbEvaluator(), colorFrom, colorTo);

        cAmTextViewPaymentMethod
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        mTextViewPaymentMethod.setTextColor((Integer) animator
                                .getAnimatedValue());
                    }

                });

        ValueAnimator cAmTextViewTitleShipment = ValueAnimator.ofObject(
                new ArgbEvaluator(), colorFrom, colorTo);

        cAmTextViewTitleShipment
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        mTextViewTitleShipment
                                .setTextColor((Integer) animator
                                        .getAnimatedValue());
                    }

                });

        ValueAnimator cAmTextViewTitleTravellers = ValueAnimator.ofObject(
                new ArgbEvaluator(), colorFrom, colorTo);

        cAmTextViewTitleTravellers
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        mTextViewTitleTravellers.setTextColor((Integer) animator
                                .getAnimatedValue());
                    }

                });

        if (!mTextViewCreditCard.getText().toString().equals("")) {
            validCC = true;
            mTextViewPaymentMethod.setTextColor(getResources().getColor(
                    R.color.black));
        }
        else {
            cAmTextViewPaymentMethod.start();
            mLayoutContPaymentMethod.setBackgroundColor(getResources()
                    .getColor(R.color.red));
            mImgArrowPaymentMethod
                    .setImageResource(R.drawable.ic_arrow_button_rojo);
        }

        // Shipping is checked only when the shipping row is visible, which depends on the postal
        // requirement.
        if (mLayoutShipmentAddress.getVisibility() == View.VISIBLE) {
            if (!mTextViewShipmentInfo.getText().toString()
                    .equalsIgnoreCase("")) {
                validShipment = true;
                mTextViewTitleShipment.setTextColor(getResources().getColor(
                        R.color.black));
            }
            else {
                cAmTextViewTitleShipment.start();
                mLayoutContShipmentAddress.setBackgroundColor(getResources()
                        .getColor(R.color.red));
                mImgArrowShipmentAddress
                        .setImageResource(R.drawable.ic_arrow_button_rojo);
            }
        }

        // Travellers count as complete only when one row per unit is shown; e.g. mNumber 3 with 2
        // rows fails.
        if (mOffer.isTravellers()
                && mLayoutTravellerDatas.getVisibility() == View.VISIBLE
                && (mNumber == ((ViewGroup) mLayoutTravellerDatas)
                        .getChildCount())) {
            validTravelers = true;
        }

        if (mOffer.isTravellers()) {
            validResult = (validCC && validTravelers);
            if (validTravelers) {
                mTextViewTitleTravellers.setTextColor(getResources().getColor(
                        R.color.black));
            }
            else {
                cAmTextViewTitleTravellers.start();
                mLayoutContTravellers.setBackgroundColor(getResources()
                        .getColor(R.color.red));
                mImgArrowTravellers
                        .setImageResource(R.drawable.ic_arrow_button_rojo);

            }
        }
        else {
            if (mLayoutShipmentAddress.getVisibility() == View.VISIBLE) {
                validResult = (validCC && validShipment);
            }
            else {
                validResult = validCC;
            }
        }

        return validResult;
    }

    /**
     * Applies the same rules as validateDataForPurchaseCoplete without changing any colours or
     * icons.
     */
    private boolean validateDataForPurchase() {
        boolean validResult = false;
        boolean validCC = false;
        boolean validShipment = false;
        boolean validTravelers = false;

        if (!mTextViewCreditCard.getText().toString().equals("")) {
            validCC = true;
        }

        if (mLayoutShipmentAddress.getVisibility() == View.VISIBLE) {
            if (!mTextViewShipmentInfo.getText().toString()
                    .equalsIgnoreCase("")) {
                validShipment = true;
            }
        }

        if (mOffer.isTravellers()
                && mLayoutTravellerDatas.getVisibility() == View.VISIBLE
                && (mNumber == ((ViewGroup) mLayoutTravellerDatas)
                        .getChildCount())) {
            validTravelers = true;
        }

        if (mOffer.isTravellers()) {
            validResult = (validCC && validTravelers);
        }
        else {
            if (mLayoutShipmentAddress.getVisibility() == View.VISIBLE) {
                validResult = (validCC && validShipment);
            }
            else {
                validResult = validCC;
            }
        }

        return validResult;
    }
}
