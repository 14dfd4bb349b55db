/*
 * Holds one offer as parsed from the API and adds the behaviour screens need on top of the raw
 * fields. Almost every field is a String, including epochs, ratings and the map zoom, so callers
 * parse them where numbers are needed. Parceling goes through JSON: writeToParcel serializes the
 * whole object with Gson, and the Parcel constructor parses that string back and copies its fields
 * across, first a summary subset and then the rest through setCompleteDealDetail. The map cluster
 * position comes from location, sorting uses distanceToMyLocation, and equality and hashing use id
 * alone.
 */
package es.landeto.letsbonus.modelApiOld.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterItem;

import es.landeto.letsbonus.modelApiOld.responseApiOld.BaseResponseBodyApiOld;
import es.landeto.letsbonus.utils.UtilsJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Models the offer Object.
 *
 */
public class Deal extends BaseResponseBodyApiOld implements Parcelable, ClusterItem, Comparable<Deal> {

    /**
     * Gson, used in writeToParcel, takes these field names as JSON keys, so renaming one changes
     * what the Parcel constructor can read back. Only detailedOfferUrl, discount, cityName and
     * cityId start non-null.
     */
    private String shippingFee, shortDescription, detailedOfferUrl = "", rebateWithUnit, discount = "", valueWithCurrency, viaIncPrice,
            viaNoIncPrice, id, imagesType, slug, category, specialConditions, webUrl, externalUrl, savingsWithCurrency,
            cityName = "", phoneNumber, avgRating, countRating, priceWithCurrency, travellerRequired, highlights, imageUrl,
            cityId = "", shopName, shopDisplayName, flow, viaConditions, icon, distance, title, mapZoom,
            serverEpoch, startEpoch, endEpoch, iconChangeEpoch, expiryAlertEpoch, idVariation, postalinforequired, description, viaChildConditions, locationDescription;
    /**
     * Held as an int, unlike travellerRequired, which is a string compared against "1".
     */
    private int hasInvoiceCheckbox;
    private Label label;
    private List<Deal> dealsInSamePositionHolder;
    private List<String> images;
    private List<Variation> variations;
    private HashMap<String, Attributes> attributes;
    private Location location;
    /**
     * Not set by either constructor; callers set it through setDistanceToMyLocation and compareTo
     * orders by it. It is 0 after unparceling because the Parcel constructor never copies it.
     */
    private double distanceToMyLocation;
    /**
     * Also not restored from a parcel, so an unparceled Deal always comes back unselected.
     */
    private boolean selected;
    private List<ProductItem> items;
    private List<String> categoryMenu;
    private String categoryTitle;

    /**
     * String constants for the flow field; this class never reads them itself, it only exposes
     * them to callers.
     */
    public static final String FLOW_OFFER = "deal";
    public static final String FLOW_PRODUCT = "skuproduct";
    public static final String FLOW_TRAVEL = "travel";


    /**
     * Gson creates instances through a no-arg constructor when one exists, so the four defaulted
     * strings start non-null before parsed values are assigned.
     */
    public Deal() {
    }

    /**
     * The string read here is the JSON written by writeToParcel, so this must stay the single
     * counterpart of that writeString. Values are copied from a temporary Deal because a
     * constructor cannot replace the object it builds.
     */
    public Deal(Parcel in) {
        Deal deal = (Deal) UtilsJson.parseJsonObject(in.readString(), Deal.class);
        this.id = deal.getId();
        this.title = deal.getTitle();
        this.category = deal.getCategory();
        this.shortDescription = deal.getShortDescription();
        this.imageUrl = deal.getImageUrl();
        this.shopName = deal.getShopName();
        this.shopDisplayName = deal.getShopDisplayName();
        this.priceWithCurrency = deal.getPriceWithCurrency();
        this.flow = deal.getFlow();
        this.location = deal.getLocation();
        this.label = deal.getLabel();
        this.detailedOfferUrl = deal.getDetailedOfferUrl();
        this.discount = deal.getDiscount();
        this.cityName = deal.getCityName();
        this.cityId = deal.getCityId();
        this.icon = deal.getIcon();
        this.distance = deal.getDistance();
        this.categoryMenu = deal.getCategoryMenu();
        this.categoryTitle = deal.getCategoryTitle();
        // Runs last so the discount it derives from rebateWithUnit overrides the one copied above
        // whenever rebateWithUnit is non-null; priceWithCurrency is copied a second time there
        // with the same value.
        this.setCompleteDealDetail(deal);
    }

    /**
     * Builds a lightweight Deal from a search hit, with placeholders for the summary fields: zero
     * coordinates so getPosition works, an empty categoryMenu so verifyIfCategory returns false,
     * and discount "0". The title doubles as shortDescription. dealSearch.getImage() must be
     * non-null. cityId keeps its initializer, while label, categoryTitle and every detail field
     * stay null until setCompleteDealFromSearch copies them in.
     */
    public Deal(DealSearch dealSearch) {
        // String.valueOf gives the string form that equals and hashCode compare; an id of 123
        // becomes "123".
        this.id = String.valueOf(dealSearch.getId());
        this.title = dealSearch.getFrontTitle();
        this.category = "";
        this.shortDescription = dealSearch.getFrontTitle();
        this.imageUrl = dealSearch.getImage().getImageUrl();
        this.shopName = "";
        this.shopDisplayName = "";
        this.priceWithCurrency = dealSearch.getPvpLetsbonus();
        this.flow = dealSearch.getFlow();
        this.location = new Location("0.000", "0.000");
        this.detailedOfferUrl = "";
        this.discount = "0";
        this.cityName = "";
        this.icon = "";
        this.distance = "";
        this.categoryMenu = new ArrayList<>();
    }

    /**
     * ClusterItem position for map clustering; location must be non-null, which the DealSearch
     * constructor ensures with its zero-coordinate Location.
     */
    @Override
    public LatLng getPosition() {
        return location.getLatLng();
    }

    /**
     * Exact, case-sensitive List.contains; categoryMenu must be non-null.
     */
    public boolean verifyIfCategory(String category){
        return categoryMenu.contains(category);
    }

    /**
     * Merges the detail fields of a fully loaded Deal into this one, leaving id, title, category,
     * shop names, location, label and city fields untouched. Lists and maps are assigned by
     * reference, so this Deal and the source share them afterwards and a change through either
     * shows in both.
     */
    public void setCompleteDealDetail(Deal deal) {
        String[] discount = null;
        // discount is derived only when rebateWithUnit is present; otherwise the current discount
        // is kept. It is the first space-separated token, so "30 %" gives "30".
        if (deal.getRebateWithUnit() != null){
            discount = deal.getRebateWithUnit().split(" ");
            // split drops trailing empty strings, so an all-space rebate such as " " yields an
            // empty array and falls back to ""; a leading space, as in " 30 %", splits to ["",
            // "30", "%"] and also gives "".
            this.discount = discount.length > 0?discount[0]:"";
        }
        this.priceWithCurrency = deal.getPriceWithCurrency();
        this.slug = deal.getSlug();
        this.images = deal.getImages();
        this.imagesType = deal.getImagesType();
        this.locationDescription = deal.getLocationDescription();
        this.phoneNumber = deal.getPhoneNumber();
        this.highlights = deal.getHighlights();
        this.specialConditions = deal.getSpecialConditions();
        this.description = deal.getDescription();
        this.travellerRequired = deal.getTravellerRequired();
        this.shippingFee = deal.getShippingFee();
        this.hasInvoiceCheckbox = deal.getHasInvoiceCheckbox();
        this.webUrl = deal.getWebUrl();
        this.externalUrl = deal.getExternalUrl();
        this.viaIncPrice = deal.getViaIncPrice();
        this.viaNoIncPrice = deal.getViaNoIncPrice();
        this.viaConditions = deal.getViaConditions();
        this.viaChildConditions = deal.getViaChildConditions();
        this.mapZoom = deal.getMapZoom();
        this.serverEpoch = deal.getServerEpoch();
        this.startEpoch = deal.getStartEpoch();
        this.endEpoch = deal.getEndEpoch();
        this.iconChangeEpoch = deal.getIconChangeEpoch();
        this.expiryAlertEpoch = deal.getExpiryAlertEpoch();
        this.valueWithCurrency = deal.getValueWithCurrency();
        this.savingsWithCurrency = deal.getSavingsWithCurrency();
        this.rebateWithUnit = deal.getRebateWithUnit();
        this.idVariation = deal.getIdVariation();
        this.postalinforequired = deal.getPostalinforequired();
        this.variations = deal.getVariations();
        this.attributes = deal.getAttributes();
        this.items = deal.getItems();
        this.dealsInSamePositionHolder = deal.getDealsInSamePositionHolder();
        this.avgRating = deal.getAvgRating();
        this.countRating = deal.getCountRating();
    }

    /**
     * Completes a Deal built from a DealSearch by copying every field of a full Deal except id,
     * title, shortDescription, imageUrl, flow and cityId, which keep the search values. Unlike
     * setCompleteDealDetail it needs the source's rebateWithUnit to be non-null, since it is split
     * without a check.
     */
    public void setCompleteDealFromSearch(Deal deal) {
        this.category = deal.getCategory();
        this.shopName = deal.getShopName();
        this.shopDisplayName = deal.getShopDisplayName();
        this.location = deal.getLocation();
        this.detailedOfferUrl = deal.getDetailedOfferUrl();
        String[] discount = deal.getRebateWithUnit().split(" ");
        this.discount = discount.length > 0?discount[0]:"";
        this.cityName = deal.getCityName();
        this.icon = deal.getIcon();
        this.distance = deal.getDistance();
        this.categoryMenu = deal.getCategoryMenu();
        this.categoryTitle = deal.getCategoryTitle();
        this.label = deal.getLabel();
        this.priceWithCurrency = deal.getPriceWithCurrency();
        this.slug = deal.getSlug();
        this.images = deal.getImages();
        this.imagesType = deal.getImagesType();
        this.locationDescription = deal.getLocationDescription();
        this.phoneNumber = deal.getPhoneNumber();
        this.highlights = deal.getHighlights();
        this.specialConditions = deal.getSpecialConditions();
        this.description = deal.getDescription();
        this.travellerRequired = deal.getTravellerRequired();
        this.shippingFee = deal.getShippingFee();
        this.hasInvoiceCheckbox = deal.getHasInvoiceCheckbox();
        this.webUrl = deal.getWebUrl();
        this.externalUrl = deal.getExternalUrl();
        this.viaIncPrice = deal.getViaIncPrice();
        this.viaNoIncPrice = deal.getViaNoIncPrice();
        this.viaConditions = deal.getViaConditions();
        this.viaChildConditions = deal.getViaChildConditions();
        this.mapZoom = deal.getMapZoom();
        this.serverEpoch = deal.getServerEpoch();
        this.startEpoch = deal.getStartEpoch();
        this.endEpoch = deal.getEndEpoch();
        this.iconChangeEpoch = deal.getIconChangeEpoch();
        this.expiryAlertEpoch = deal.getExpiryAlertEpoch();
        this.valueWithCurrency = deal.getValueWithCurrency();
        this.savingsWithCurrency = deal.getSavingsWithCurrency();
        this.rebateWithUnit = deal.getRebateWithUnit();
        this.idVariation = deal.getIdVariation();
        this.postalinforequired = deal.getPostalinforequired();
        this.variations = deal.getVariations();
        this.attributes = deal.getAttributes();
        this.items = deal.getItems();
        this.dealsInSamePositionHolder = deal.getDealsInSamePositionHolder();
        this.avgRating = deal.getAvgRating();
        this.countRating = deal.getCountRating();
    }

    /**
     * Sets discount to the first space-separated token of rebateWithUnit with no fallback, so
     * rebateWithUnit must be non-null and not made only of spaces; " " splits to an empty array
     * and index 0 then throws.
     */
    public void setListData() {
        this.discount = getRebateWithUnit().split(" ")[0];
    }


    /**
     * Sums, across all items, the price of every SKU whose id is a key of skus, which maps SKU id
     * to chosen quantity. The string getPricePerQuantity returns for that quantity is parsed with
     * Float.parseFloat, so it must be a plain decimal: "39.80" adds 39.8. Ids match exactly here,
     * unlike the case-insensitive lookups below; ids no item holds add nothing, and an id found in
     * two items is added once per item. items must be non-null.
     */
    public float countAllSelectedSkusPrice(HashMap<String, Integer> skus) {
        float total = 0;
        for (ProductItem item : items) {
            for (ProductSkus productSkus : item.getSkus()) {
                if(skus.containsKey(productSkus.getId())) {
                    float productXquantity = Float.parseFloat(productSkus.getPricePerQuantity(skus.get(productSkus.getId())));
                    total += productXquantity;
                }
            }
        }
        return total;
    }

    /**
     * Same walk as countAllSelectedSkusPrice but over getOriginalPricePerQuantity, so both totals
     * cover exactly the same SKUs.
     */
    public float countAllSelectedSkusOldPrice(HashMap<String, Integer> skus) {
        float total = 0;
        for (ProductItem item : items) {
            for (ProductSkus productSkus : item.getSkus()) {
                if(skus.containsKey(productSkus.getId())) {
                    float productXquantity = Float.parseFloat(productSkus.getOriginalPricePerQuantity(skus.get(productSkus.getId())));
                    total += productXquantity;
                }
            }
        }
        return total;
    }

    /**
     * Totals the quantities straight from the map without checking them against items, so ids
     * unknown to this Deal still count: {"A": 2, "B": 3} gives 5. A null quantity fails on
     * unboxing.
     */
    public int countAllSelectedSkus(HashMap<String, Integer> skus) {
        int total = 0;
        for (Map.Entry<String, Integer> sku : skus.entrySet()) {
            total += sku.getValue();
        }
        return total;
    }

    /**
     * True only for the exact string "1"; travellerRequired must be non-null, and the DealSearch
     * constructor leaves it null until a full Deal is merged in.
     */
    public boolean isTravelNeeded(){
        return this.travellerRequired.equals("1");
    }

    /**
     * Returns the first SKU, in item order, whose id equals idSkus ignoring case, or null when
     * none matches; idSkus and items must be non-null.
     */
    public ProductSkus getProductSkusWithId(String idSkus) {
        for (ProductItem productItem : items) {
            for (ProductSkus productSkus : productItem.getSkus()) {
                if(idSkus.equalsIgnoreCase(productSkus.getId())) {
                    return productSkus;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getProductSkusWithId but returns the item holding the match, so both methods
     * resolve an id to the same SKU.
     */
    public ProductItem getProductItemWithSkusId(String idSkus) {
        for (ProductItem productItem : items) {
            for (ProductSkus productSkus : productItem.getSkus()) {
                if(idSkus.equalsIgnoreCase(productSkus.getId())) {
                    return productItem;
                }
            }
        }
        return null;
    }

    /**
     * Includes only id and location; the location part comes from Location's own toString.
     */
    @Override
    public String toString() {
        return "Deal{" +
                "id='" + id + '\'' +
                "location='" + location + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public List<Deal> getDealsInSamePositionHolder() {
        return dealsInSamePositionHolder;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public String getCountRating() {
        return countRating;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDisplayName() {
        return shopDisplayName;
    }

    public void setShopDisplayName(String shopDisplayName) {
        this.shopDisplayName = shopDisplayName;
    }

    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }

    public void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public String getDetailedOfferUrl() {
        return detailedOfferUrl;
    }

    public void setDetailedOfferUrl(String detailedOfferUrl) {
        this.detailedOfferUrl = detailedOfferUrl;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<String> getCategoryMenu() {
        return categoryMenu;
    }

    public void setCategoryMenu(List<String> categoryMenu) {
        this.categoryMenu = categoryMenu;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getImagesType() {
        return imagesType;
    }

    public void setImagesType(String imagesType) {
        this.imagesType = imagesType;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHighlights() {
        return highlights;
    }

    public void setHighlights(String highlights) {
        this.highlights = highlights;
    }

    public String getSpecialConditions() {
        return specialConditions;
    }

    public void setSpecialConditions(String specialConditions) {
        this.specialConditions = specialConditions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTravellerRequired() {
        return travellerRequired;
    }

    public void setTravellerRequired(String travellerRequired) {
        this.travellerRequired = travellerRequired;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public int getHasInvoiceCheckbox() {
        return hasInvoiceCheckbox;
    }

    public void setHasInvoiceCheckbox(int hasInvoiceCheckbox) {
        this.hasInvoiceCheckbox = hasInvoiceCheckbox;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getViaIncPrice() {
        return viaIncPrice;
    }

    public void setViaIncPrice(String viaIncPrice) {
        this.viaIncPrice = viaIncPrice;
    }

    public String getViaNoIncPrice() {
        return viaNoIncPrice;
    }

    public void setViaNoIncPrice(String viaNoIncPrice) {
        this.viaNoIncPrice = viaNoIncPrice;
    }

    public String getViaConditions() {
        return viaConditions;
    }

    public void setViaConditions(String viaConditions) {
        this.viaConditions = viaConditions;
    }

    public String getViaChildConditions() {
        return viaChildConditions;
    }

    public void setViaChildConditions(String viaChildConditions) {
        this.viaChildConditions = viaChildConditions;
    }

    public String getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(String mapZoom) {
        this.mapZoom = mapZoom;
    }

    public String getServerEpoch() {
        return serverEpoch;
    }

    public void setServerEpoch(String serverEpoch) {
        this.serverEpoch = serverEpoch;
    }

    public String getStartEpoch() {
        return startEpoch;
    }

    public void setStartEpoch(String startEpoch) {
        this.startEpoch = startEpoch;
    }

    public String getEndEpoch() {
        return endEpoch;
    }

    public void setEndEpoch(String endEpoch) {
        this.endEpoch = endEpoch;
    }

    public String getIconChangeEpoch() {
        return iconChangeEpoch;
    }

    public void setIconChangeEpoch(String iconChangeEpoch) {
        this.iconChangeEpoch = iconChangeEpoch;
    }

    public String getExpiryAlertEpoch() {
        return expiryAlertEpoch;
    }

    public void setExpiryAlertEpoch(String expiryAlertEpoch) {
        this.expiryAlertEpoch = expiryAlertEpoch;
    }

    public String getValueWithCurrency() {
        return valueWithCurrency;
    }

    public void setValueWithCurrency(String valueWithCurrency) {
        this.valueWithCurrency = valueWithCurrency;
    }

    public String getSavingsWithCurrency() {
        return savingsWithCurrency;
    }

    public void setSavingsWithCurrency(String savingsWithCurrency) {
        this.savingsWithCurrency = savingsWithCurrency;
    }

    public String getRebateWithUnit() {
        return rebateWithUnit;
    }

    public void setRebateWithUnit(String rebateWithUnit) {
        this.rebateWithUnit = rebateWithUnit;
    }

    public String getIdVariation() {
        return idVariation;
    }

    public void setIdVariation(String idVariation) {
        this.idVariation = idVariation;
    }

    public String getPostalinforequired() {
        return postalinforequired;
    }

    public void setPostalinforequired(String postalinforequired) {
        this.postalinforequired = postalinforequired;
    }

    public List<Variation> getVariations() {
        return variations;
    }

    public void setVariations(List<Variation> variations) {
        this.variations = variations;
    }

    public HashMap<String, Attributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Attributes> attributes) {
        this.attributes = attributes;
    }

    public void setDistanceToMyLocation(double distanceToMyLocation) {
        this.distanceToMyLocation = distanceToMyLocation;
    }

    public double getDistanceToMyLocation() {
        return distanceToMyLocation;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    /**
     * 0 because the parcel carries only a JSON string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the whole object, nested lists included, into one string; the Parcel constructor
     * parses it back. Fields written here but not copied there, such as selected and
     * distanceToMyLocation, are lost across a parcel round trip. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        out.writeString(json);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, which must
     * read exactly what writeToParcel wrote.
     */
    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel in) {
            return new Deal(in);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sorts ascending, smallest distanceToMyLocation first. Two Deals at the same distance compare
     * as 0 even when equals, which uses id, calls them unequal.
     */
    @Override
    public int compareTo(Deal another) {
        return Double.compare(distanceToMyLocation, another.distanceToMyLocation);
    }

    /**
     * Identity is the id alone: Deals with the same id are equal whatever their other fields, two
     * null ids are equal, and the getClass check keeps subclasses from matching a Deal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Deal deal = (Deal) o;

        return id != null ? id.equals(deal.id) : deal.id == null;

    }

    /**
     * Hashes only id, with 0 for a null id, so it agrees with equals in a HashMap or HashSet.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
