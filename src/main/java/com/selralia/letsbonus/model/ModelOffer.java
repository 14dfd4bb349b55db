/*
 * Holds the data of one offer and derives display text from it: a short title from discount or
 * title, a countdown from endEpoch, packed colour ints from hex label strings, and a distance
 * label between a given location and the offer's coordinates. For distance, getDistance_ builds a
 * Location from latitude and longitude and passes it to getDistance, which first asks
 * isProviderLocationEnabled whether a network or GPS provider is on. getDisplayDistance(int) turns
 * such a distance into text and maps the 100000 fallback to "--". Purchase options are kept in a
 * ModelOfferVariations, and line items in a list of ModelItems.
 */
package com.selralia.letsbonus.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selralia.letsbonus.util.Color;
import com.selralia.rest.BaseEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ModelOffer extends BaseEntity {
    
    private int id;
    private String title;
    private String shortDescription;
    private String detailedOfferUrl;
    /**
     * Both coordinates default to 0.0, and getDistance_ reads that as "no location": an offer with
     * both still at zero is never measured and gets the 100000 fallback.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String imageUrl;
    private String priceWithCurrency;
    private String locationDescription;
    private String highlights;
    private String specialConditions;
    private String webUrl;
    /**
     * getFormatedEndEpoch does not use serverEpoch; it measures the remaining time against the
     * device clock.
     */
    private long serverEpoch;
    private long startEpoch;
    /**
     * endEpoch is in seconds, since getFormatedEndEpoch multiplies it by 1000, and the value -1
     * means there is no end time to show.
     */
    private long endEpoch;
    private String valueWithCurrency;
    private String savingsWithCurrency;
    private String rebateWithUnit;
    private boolean travellers;
    /**
     * Held as text; getFormattedTitle and getTitleCat treat null or empty as "no discount" and
     * fall back to title or rebateWithUnit.
     */
    private String discount;
    private String startTime;
    private String endTime;
    private int category;
    private String shopName;
    private int cityId;
    private String cityName;
    private ArrayList<ModelCategory> mCategories;
    private String shippingFee;
    private int mapZoom;
    private String phoneNumber;
    private String description;
    /**
     * labelBackgroundColor and labelTextColor must hold at least eight hex digits for their AsInt
     * getters, which split them into four two-digit pairs.
     */
    private String labelBackgroundColor;
    private String labelTextColor;
    private String labelText;
    private boolean showInvoice;
    private String shopDisplayName;
    private String icon;
    private String distance1;
    private String urlExtern;
    /**
     * ModelOffers.getFlow reports true for this offer only when this list is non-null, even if it
     * is empty.
     */
    private List<ModelItems> items;
    private String flow;
    private String viaIncPrice;
    private String viaNoIncPrice;
    private String viaConditions;
    private String idVariation;
    private String pvpLetsbonus;
    private String productUrl;
    private ModelOfferVariations variations;
    private String postalinforequired;
    private String viaChildConditions;
    private String frontTitle;
    private String searchHighlights;
    
    public String getFrontTitle() {
        return frontTitle;
    }

    public void setFrontTitle(String frontTitle) {
        this.frontTitle = frontTitle;
    }

    public String getSearchHighlights() {
        return searchHighlights;
    }

    public void setSearchHighlights(String searchHighlights) {
        this.searchHighlights = searchHighlights;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getPvpLetsbonus() {
        return pvpLetsbonus;
    }

    public void setPvpLetsbonus(String pvpLetsbonus) {
        this.pvpLetsbonus = pvpLetsbonus;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public String getShortDescription() {
        return shortDescription;
    }
    public String getDetailedOfferUrl() {
        return detailedOfferUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }
    public String getLocationDescription() {
        return locationDescription;
    }
    public String getHighlights() {
        return highlights;
    }
    public String getSpecialConditions() {
        return specialConditions;
    }
    public String getWebUrl() {
        return webUrl;
    }
    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public long getServerEpoch() {
        return serverEpoch;
    }
    public long getStartEpoch() {
        return startEpoch;
    }
    public long getEndEpoch() {
        return endEpoch;
    }
    public String getValueWithCurrency() {
        return valueWithCurrency;
    }
    public String getSavingsWithCurrency() {
        return savingsWithCurrency;
    }
    public String getRebateWithUnit() {
        return rebateWithUnit;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
    public void setDetailedOfferUrl(String detailedOfferUrl) {
        this.detailedOfferUrl = detailedOfferUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }
    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }
    public void setHighlights(String highlights) {
        this.highlights = highlights;
    }
    public void setSpecialConditions(String specialConditions) {
        this.specialConditions = specialConditions;
    }
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    public List<String> getImages() {
        return images;
    }
    public void setImages(List<String> images) {
        this.images = images;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    /**
     * setImages stores the caller's list itself, so later changes to that list show through
     * getImages.
     */
    private List<String> images;

    public ModelOfferVariations getVariations() {
        return variations;
    }

    public void setVariations(ModelOfferVariations variations) {
        this.variations = variations;
    }

    /**
     * isShowInvoice and showInvoice() both read the same field.
     */
    public boolean isShowInvoice() {
        return showInvoice;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public void setServerEpoch(long serverEpoch) {
        this.serverEpoch = serverEpoch;
    }
    public void setStartEpoch(long startEpoch) {
        this.startEpoch = startEpoch;
    }
    public void setEndEpoch(long endEpoch) {
        this.endEpoch = endEpoch;
    }
    public void setValueWithCurrency(String valueWithCurrency) {
        this.valueWithCurrency = valueWithCurrency;
    }
    public void setSavingsWithCurrency(String savingsWithCurrency) {
        this.savingsWithCurrency = savingsWithCurrency;
    }
    public void setRebateWithUnit(String rebateWithUnit) {
        this.rebateWithUnit = rebateWithUnit;
    }
    public boolean isTravellers() {
        return travellers;
    }
    public String getStartTime() {
        return startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public void setTravellers(boolean travellers) {
        this.travellers = travellers;
    }
    public int getCategory() {
        return category;
    }
    public void setCategory(int category) {
        this.category = category;
    }
    /**
     * Returns shopName unchanged; getShopDisplayName is the getter that turns null or the literal
     * text "null" into "".
     */
    public String getShopName_() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public int getCityId() {
        return cityId;
    }
    public String getCityName() {
        return cityName;
    }
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public String getShippingFee() {
        return shippingFee;
    }
    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }
    public int getMapZoom() {
        return mapZoom;
    }
    public void setMapZoom(int mapZoom) {
        this.mapZoom = mapZoom;
    }
    public String getViaIncPrice() {
        return viaIncPrice;
    }
    public String getViaNoIncPrice() {
        return viaNoIncPrice;
    }
    public String getViaConditions() {
        return viaConditions;
    }
    public void setViaIncPrice(String viaIncPrice) {
        this.viaIncPrice = viaIncPrice;
    }
    public void setViaNoIncPrice(String viaNoIncPrice) {
        this.viaNoIncPrice = viaNoIncPrice;
    }
    public void setViaConditions(String viaConditions) {
        this.viaConditions = viaConditions;
    }
    public String getDescription() {
        return description;
    }
    public boolean showInvoice() {
        return showInvoice;
    }
    public void setShowInvoice(boolean showInvoice) {
        this.showInvoice = showInvoice;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getLabelBackgroundColor() {
        return labelBackgroundColor;
    }
    /**
     * Takes characters 0-2, 2-4, 4-6 and 6-8 of labelBackgroundColor as hex bytes and passes them
     * in that order to Color.getARBGInt, so "FF336699" gives 255, 51, 102, 153. A null string,
     * fewer than eight characters or a non-hex digit throws; characters after the eighth are
     * ignored.
     */
    public int getLabelBackgroundColorAsInt() {
        return Color.getARBGInt(Integer.parseInt(labelBackgroundColor.substring(0, 2),16),Integer.parseInt(labelBackgroundColor.substring(2, 4),16),Integer.parseInt(labelBackgroundColor.substring(4, 6),16),Integer.parseInt(labelBackgroundColor.substring(6, 8),16));
    }
    public void setLabelBackgroundColor(String labelBackgroundColor) {
        this.labelBackgroundColor = labelBackgroundColor;
    }
    public String getLabelTextColor() {
        return labelTextColor;
    }
    /**
     * Same parsing as getLabelBackgroundColorAsInt, applied to labelTextColor, with the same
     * length and hex-digit requirements.
     */
    public int getLabelTextColorAsInt() {
        return Color.getARBGInt(Integer.parseInt(labelTextColor.substring(0, 2),16),Integer.parseInt(labelTextColor.substring(2, 4),16),Integer.parseInt(labelTextColor.substring(4, 6),16),Integer.parseInt(labelTextColor.substring(6, 8),16));
    }
    public void setLabelTextColor(String labelTextColor) {
        this.labelTextColor = labelTextColor;
    }
    public String getLabelText() {
        return labelText;
    }
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    /**
     * With discount "30" the result is "- 30%". With a null or empty discount the title is used
     * instead, so title must then be non-null: "Spa day" gives "- Spa", and a title with no space
     * is returned whole, without the dash.
     */
    public String getFormattedTitle(){
        String ret = "- "+discount+"%";
        if(discount==null || discount.length()<=0){
            if(title.indexOf(" ")!=-1){
                ret = "- "+ title.substring(0,title.indexOf(" "));
            } else {
                ret = title;
            }
        }
        return ret;
    }
    /**
     * Unlike getFormattedTitle there is a space before the percent sign and no leading dash, e.g.
     * "30 %"; with no discount it returns rebateWithUnit as is, which may itself be null.
     */
    public String getTitleCat(){
        String ret = discount + " %" ; 
        if(discount==null || discount.length()<=0){
                ret = rebateWithUnit;
        }
        return ret;
    }
    public String getFormatedEndEpoch(){ 
        if(endEpoch==-1){
            return "";
        }            
        // Seconds are scaled to milliseconds to compare with Date; the result changes on every
        // call because "now" is read each time.
        Date expiry = new Date(endEpoch*1000);
        Date now = Calendar.getInstance().getTime();
        // Worked example: 90061 seconds left splits into 1 day, 1 hour, 1 minute, 1 second, shown
        // as "1d 1h 1m 1s". Under a day the days part is dropped, so 3725 gives "1h 2m 5s". Once
        // the end has passed, the difference and every part come out negative.
        long restTimeInSeconds = (expiry.getTime()  - now.getTime() ) / 1000;
        int seconds = (int) (restTimeInSeconds % 60);
        int minutes = (int) (restTimeInSeconds / 60) % 60;
        int hours   = (int) (restTimeInSeconds / 3600) % 24;
        int days    = (int) (restTimeInSeconds / 86400); 
         
        if (days > 0 ) {
            return days + "d " + hours + "h " + minutes + "m "  + seconds + "s";
        }else{
            return hours + "h " + minutes + "m "  + seconds + "s";
        }
    }
    public ArrayList<ModelCategory> getCategories() {
        return mCategories;
    }
    public void setCategories(ArrayList<ModelCategory> categories) {
        mCategories = categories;
    }
    
    /**
     * Returns 100000 when ubc is null or both offer coordinates are zero. Otherwise it returns
     * getDistance's result: the distance in metres, or -1 when no location provider is enabled.
     * context is used only for that provider check.
     */
    public float getDistance_(Context context, Location ubc) {
        // This fallback is exactly the value getDisplayDistance(int) maps to "--"; a float 100000
        // casts back to int 100000 without loss.
        float ret = 100000;
        if ((getLatitude() != 0.0f || getLongitude() != 0.0f) && ubc != null) {
            // The provider label only names the Location; distanceTo works from the coordinates
            // set below.
            Location offerLocation = new Location("gps");
            offerLocation.setLatitude(getLatitude());
            offerLocation.setLongitude(getLongitude());
            ret = getDistance(context,ubc, offerLocation);
        }
        return ret;
    }
    /**
     * Uses -1 as its own fallback, distinct from the 100000 used by getDistance_, so callers can
     * tell "providers off" from "no location".
     */
    private float getDistance(Context context,Location ubc, Location offerLocation) {
        if(isProviderLocationEnabled(context) && ubc != null && offerLocation != null){
            return ubc.distanceTo(offerLocation);
        }
        return -1.0f;
    }
    
    /**
     * A null context gives false. Otherwise the result is true when either the network or the GPS
     * provider is enabled; both are queried every call.
     */
    private boolean isProviderLocationEnabled(Context context) {
        if(context != null){
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean netwokrProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            return netwokrProvider || gpsProvider;
        }
        return false;
    }
    
    /**
     * Unlike getDistance_, both locations come from the caller and zero coordinates are not
     * treated specially. The result is "N/A" when no provider is on or either location is null.
     * Otherwise the metres are truncated to int, e.g. 457.9 becomes 457, and formatted by
     * getDisplayDistance(int).
     */
    public String getDisplayDistance(Context context, Location ubc, Location offerLocation){
    	String ret;
    	if(isProviderLocationEnabled(context)) 
    	{
    		if(ubc != null && offerLocation != null)
    		{
    			int Distance = (int) ubc.distanceTo(offerLocation);
    			ret = getDisplayDistance(Distance);
    		}
    		else
    		{
    			ret = "N/A";
    		}
    	}
    	else
    	{
    		ret = "N/A";
    	}
    	return ret;
    }

    /**
     * Exactly 100000 gives "--". Above 999 the value is shown in km with at most one decimal, so
     * 1530 gives "1.5km" and 2000 gives "2km", with the separator from the default locale.
     * Anything else is rounded down to whole hundreds of metres: 457 gives "400m", and values
     * under 100, including -1, give "0m".
     */
    public String getDisplayDistance(int Distance){
        String ret;
        if((int)Distance == 100000){
            ret = "--";
        }
        else if((int)Distance > 999){
            DecimalFormat df = new DecimalFormat("###.#");
            ret= String.valueOf(df.format(Distance/1000f))+"km";
        }else{
            ret= String.valueOf( ((int)Distance/100)*100)+"m";
        }
        return ret; 
    }
    
    /**
     * Includes only some fields; title, imageUrl, images and the label fields, among others, are
     * left out.
     */
    @Override
    public String toString() {
        return "ModelOffer [id=" + id + ", discount=" + discount
                + ", latitude=" + latitude
                + ", longitude=" + longitude + ", shortDescription="
                + shortDescription + ", detailedOfferUrl="
                + detailedOfferUrl + ", serverEpoch=" + serverEpoch
                + ", startEpoch=" + startEpoch + ", endEpoch=" + endEpoch
                + ", valueWithCurrency=" + valueWithCurrency
                + ", savingsWithCurrency=" + savingsWithCurrency
                + ", rebateWithUnit=" + rebateWithUnit + ", travellers="
                + travellers + ", startTime=" + startTime + ", endTime="
                + endTime + ", category=" + category + ", shopName="
                + shopName + ", cityId=" + cityId + ", cityName="
                + cityName + ", mCategories=" + mCategories
                + ", shippingFee=" + shippingFee + ", mapZoom=" + mapZoom
                + ", description=" + description + ", items=" + items + "]";
    }
    
    /**
     * Treats both null and the literal text "null" as missing and returns "" for them, so callers
     * never get null here.
     */
    public String getShopDisplayName(){
        String ret;
        if(shopDisplayName!= null && !shopDisplayName.equals("null")){
            ret= shopDisplayName;
        }else{
            ret= "";
        }
        return ret;
    }
    public void setShopDisplayName(String shopDisplayName) {
        this.shopDisplayName = shopDisplayName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDistance1() {
        return distance1;
    }

    public void setDistance1(String distance1) {
        this.distance1 = distance1;
    }

    public String getUrlExtern() {
        return urlExtern;
    }

    public void setUrlExtern(String urlExtern) {
        this.urlExtern = urlExtern;
    }

    public List<ModelItems>  getItems() {
        return items;
    }

    public void setItems(List<ModelItems> items) {
        this.items = items;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getIdVariation() {
        return idVariation;
    }

    public void setIdVariation(String idVariation) {
        this.idVariation = idVariation;
    }
    /**
     * True only when flow equals "skuproduct" ignoring case; a null flow gives false instead of
     * throwing.
     */
    public boolean isSkuproduct() {
        if(flow == null){
            return false;
        }
        return flow.equalsIgnoreCase("skuproduct");
    }
    public String getPostalinforequired() {
        return postalinforequired;
    }
    public void setPostalinforequired(String postalinforequired) {
        this.postalinforequired = postalinforequired;
    }

    public String getViaChildConditions() {
        return viaChildConditions;
    }

    public void setViaChildConditions(String viaChildConditions) {
        this.viaChildConditions = viaChildConditions;
    }




}
