/*
 * Holds one product of a product deal with its images, prices and SKUs, and passes it between
 * components as a single Gson JSON string. The SKU helpers serve the size choice. hasMultipleSkus
 * tells whether there is more than one SKU. getSkuAttributeList builds one label per SKU in SKU
 * order, so an index picked from that list points at the same entry in skus.
 */
package es.landeto.letsbonus.modelApiOld.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One product of a product deal, with its SKUs (sizes, colours...). Travels in an Intent as one
 * JSON string.
 */
public class ProductItem implements Parcelable {

    private String name;
    private List<String> images;
    private String imageUrl;
    private List<ProductSkus> skus;
    /**
     * Product-level attributes keyed by string as received; getSkuAttributeList does not read this
     * map but each SKU's own first attribute.
     */
    private HashMap<String, Attributes> attributes;
    private String price;
    private String originalPrice;
    private String discount;

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ProductItem.class);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through Gson, so skus and attributes travel with it;
        // createFromParcel reads back exactly this one string.
        dest.writeString(new Gson().toJson(this));
    }

    public boolean hasMultipleSkus() {
        // Returns false for a null list, an empty list or exactly one SKU; only two or more give
        // true.
        return skus != null && skus.size() > 1;
    }

    /**
     * The first attribute value of each SKU, in SKU order (the choices of the size dialog).
     */
    public ArrayList<String> getSkuAttributeList() {
        ArrayList<String> list = new ArrayList<>();
        // skus must be non-null here; there is no null check, so a null list throws
        // NullPointerException.
        for (ProductSkus productSkus : skus) {
            Attributes attribute = productSkus.getFirstAttribute();
            // A SKU without a first attribute or value yields "" instead of being skipped, which
            // keeps list positions aligned with skus; for example, three SKUs where the second has
            // no attribute give ["S", "", "L"]. Because Attributes holds its values in a HashMap,
            // the first value follows the map's iteration order, not the order the API listed them
            // in.
            list.add(attribute != null && attribute.getFirstValue() != null ? attribute.getFirstValue().getValue() : "");
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ProductSkus> getSkus() {
        return skus;
    }

    public void setSkus(List<ProductSkus> skus) {
        this.skus = skus;
    }

    public HashMap<String, Attributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Attributes> attributes) {
        this.attributes = attributes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

}
