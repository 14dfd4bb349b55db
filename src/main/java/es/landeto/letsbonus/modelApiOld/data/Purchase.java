/*
 * Carries the state of one checkout as mutable fields: the deal, either a SKU cart or a chosen
 * variation with its quantity, an optional promo code, credit, shipment, payment and sale details.
 * The helpers read the deal's flow string to choose between the SKU cart and the variation. They
 * then combine subtotal, promo discount, shipment price and credit into the amount to pay. Android
 * parcelling serialises the whole object to one JSON string with Gson and rebuilds it by parsing
 * that string.
 */
package es.landeto.letsbonus.modelApiOld.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import es.landeto.letsbonus.utils.UtilsFormat;
import es.landeto.letsbonus.utils.UtilsJson;

import java.util.ArrayList;
import java.util.HashMap;

public class Purchase implements Parcelable {


    /**
     * These are the two values paymentMethod is compared against elsewhere. This class only checks
     * whether paymentMethod is null.
     */
    public static final String PAYMENT_METHOD_CARD = "payment_method_card";
    public static final String PAYMENT_METHOD_PAYPAL = "payment_method_paypal";

    private Deal deal;
    /**
     * The cart map is read only for the "skuproduct" flow, where it is handed to the deal's SKU
     * counting and pricing methods.
     */
    private HashMap<String,Integer> skusCart;
    private Variation variation;
    private int variationQuantity;
    private PromoCodeData promoCodeData;
    private Address address;
    private Credit credit;
    private ArrayList<Traveller> travellers;
    private String paymentMethod;
    private UserCard userCard;
    private boolean shipmentRequired = false;
    private String shipmentRequiredType;
    private String shipmentRequiredPrice;
    private String nonce;
    private String idSale;
    private String paypalUrl;
    private String paypalIdSale;

    public Purchase(){}

    /**
     * Reads the one JSON string written by writeToParcel, parses it into a temporary Purchase,
     * then copies each field across. Any new field must be copied here too, or it is lost on
     * unparcelling.
     */
    public Purchase(Parcel in){

        Purchase p = (Purchase) UtilsJson.parseJsonObject(in.readString(),Purchase.class);

        this.deal = p.getDeal();
        this.skusCart = p.getSkusCart();
        this.variation = p.getVariation();
        this.variationQuantity = p.getVariationQuantity();
        this.promoCodeData = p.getPromoCodeData();
        this.address = p.getAddress();
        this.credit = p.getCredit();
        this.travellers = p.getTravellers();
        this.paymentMethod = p.getPaymentMethod();
        this.userCard = p.getUserCard();
        this.shipmentRequired = p.isShipmentRequired();
        this.shipmentRequiredType = p.getShipmentRequiredType();
        this.shipmentRequiredPrice = p.getShipmentRequiredPrice();
        this.nonce = p.getNonce();
        this.idSale = p.getIdSale();
        this.paypalUrl = p.getPaypalUrl();
        this.paypalIdSale = p.getPaypalIdSale();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Gson serialises every non-transient field, including nested objects such as the deal, so
        // they must all be Gson-serialisable.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        out.writeString(json);
    }

    /**
     * Android finds this static field by name to rebuild Purchase objects from a Parcel.
     */
    public static final Parcelable.Creator<Purchase> CREATOR
                = new Parcelable.Creator<Purchase>() {
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }

    };

    public Deal getDeal() {
        return deal;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }

    public HashMap<String,Integer> getSkusCart() {
        return skusCart;
    }

    public void setSkusCart(HashMap<String,Integer> skusCart) {
        this.skusCart = skusCart;
    }

    public Variation getVariation() {
        return variation;
    }

    public void setVariation(Variation variation) {
        this.variation = variation;
    }

    public int getVariationQuantity() {
        return variationQuantity;
    }

    public void setVariationQuantity(int variationQuantity) {
        this.variationQuantity = variationQuantity;
    }

    public PromoCodeData getPromoCodeData() {
        return promoCodeData;
    }

    public void setPromoCodeData(PromoCodeData promoCodeData) {
        this.promoCodeData = promoCodeData;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public UserCard getUserCard() {
        return userCard;
    }

    public void setUserCard(UserCard userCard) {
        this.userCard = userCard;
    }

    public boolean isShipmentRequired() {
        return shipmentRequired;
    }

    public void setShipmentRequired(boolean shipmentRequired) {
        this.shipmentRequired = shipmentRequired;
    }

    public String getShipmentRequiredType() {
        return shipmentRequiredType;
    }

    public void setShipmentRequiredType(String shipmentRequiredType) {
        this.shipmentRequiredType = shipmentRequiredType;
    }

    public String getShipmentRequiredPrice() {
        return shipmentRequiredPrice;
    }

    public void setShipmentRequiredPrice(String shipmentRequiredPrice) {
        this.shipmentRequiredPrice = shipmentRequiredPrice;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getIdSale() {
        return idSale;
    }

    public void setIdSale(String idSale) {
        this.idSale = idSale;
    }

    public String getPaypalUrl() {
        return paypalUrl;
    }

    public void setPaypalUrl(String paypalUrl) {
        this.paypalUrl = paypalUrl;
    }

    public String getPaypalIdSale() {
        return paypalIdSale;
    }

    public void setPaypalIdSale(String paypalIdSale) {
        this.paypalIdSale = paypalIdSale;
    }

    // HELPERS


    public float getPriceSubTotal() {

        float subTotal;
        // The "skuproduct" flow sums the cart through the deal. Every other flow prices the
        // selected variation, so the variation must be set there, or a NullPointerException
        // follows. The comparison here is case-sensitive.
        if (getDeal().getFlow().equals("skuproduct"))
            subTotal = getDeal().countAllSelectedSkusPrice(getSkusCart());
        else
            subTotal = getVariation().getTotalPriceFloat(getVariationQuantity());

        return subTotal;
    }

    public int getTotalQuantity() {

        int quantity;
        // The "skuproduct" flow counts the items in the cart. Otherwise the stored variation
        // quantity is used as it is.
        if (getDeal().getFlow().equals("skuproduct"))
            quantity = getDeal().countAllSelectedSkus(skusCart);
        else
            quantity = getVariationQuantity();

        return quantity;
    }

    /**
     * Credit covers at most what is owed before credit. For example, subtotal 30, promo 5 and
     * shipment 4 give 29 owed. With 50 available the method returns 29, and with 10 available it
     * returns 10. It needs credit to be non-null. When shipmentRequired is true, it also needs
     * shipmentRequiredPrice to be non-null.
     */
    public float getCreditToUse() {

        float subtotal = getPriceSubTotal();
        float promoCode = 0;
        float shipmentPrice = 0;

        if (promoCodeData != null)
            promoCode = promoCodeData.getDiscount();

        if (shipmentRequired) {
            shipmentPrice = Float.parseFloat(shipmentRequiredPrice);
        }

        float amountWithOutCredit = ((subtotal - promoCode) + shipmentPrice);

        float availableCredit = Float.parseFloat(getCredit().getCreditAvailable());

        float creditToUse;

        if (availableCredit > amountWithOutCredit){
            creditToUse = amountWithOutCredit;
        } else {
            creditToUse = availableCredit;
        }

        return creditToUse;
    }

    /**
     * Using the same example, 29 owed less 10 of credit gives a total of 19. When credit covers
     * everything, the total is 0.
     */
    public float getPriceTotal() {

        float total = getPriceSubTotal();

        if (getPromoCodeData() != null)
            total -= getPromoCodeData().getDiscount();

        if (isShipmentRequired() && getShipmentRequiredPrice() != null)
            total += Float.parseFloat(getShipmentRequiredPrice());

        // Credit is subtracted only when a Credit object is present, which is what allows
        // getCreditToUse to assume it is non-null.
        if (getCredit() != null)
            total -= getCreditToUse();

        return total;
    }

    public String getPriceTotalWithCurrency() {

        return UtilsFormat.getPriceWithCoinFormat(getPriceTotal());
    }

    /**
     * Only checks that a method was chosen, not which one.
     */
    public boolean hasPaymentMthod() {

        return (paymentMethod != null);
    }


    public String getVariationId() {

        String variationId;
        // For "skuproduct", the id comes from the deal itself. Otherwise it comes from the chosen
        // variation, which must be non-null.
        if (getDeal().getFlow().equals("skuproduct"))
            variationId = getDeal().getIdVariation();
        else
            variationId = variation.getId();

        return variationId;
    }

    /**
     * Returns 2 for "deal" and 3 for "skuproduct". For "travel" it returns 4 when the deal needs
     * traveller data and otherwise keeps 2. Any other flow returns 0. All of these comparisons
     * ignore case.
     */
    public int getStepsCount() {
        int stepsCount = 2;

        if (!deal.getFlow().equalsIgnoreCase("deal")) {

            if (deal.getFlow().equalsIgnoreCase("skuproduct"))
                stepsCount = 3;
            else if (deal.getFlow().equalsIgnoreCase("travel")) {
                if (deal.isTravelNeeded())
                    stepsCount = 4;

            } else
                stepsCount = 0;
        } else
            stepsCount = 2;

        return stepsCount;
    }

}
