/*
 * Maps offer JSON into ModelOffer objects in two shapes. parseOffers and parseOffer handle the
 * full offer: many scalar fields, then optional nested blocks (location, categoryMenu, label,
 * variations, images, items). Each nested block is parsed inside its own try, so a bad block only
 * leaves its own part unset or empty. parseSearchOffer reads the shorter search-result shape and
 * stores some differently named keys through the same setters. Nested parsing is delegated to
 * JSONParserModelCategory, JSONParserModelOfferVariation and JSONParserModelItems.
 */
package com.selralia.letsbonus.parse;

import android.content.Context;
import android.util.Log;

import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelItems;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOfferVariations;
import com.selralia.letsbonus.model.ModelOffers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelOffer {

	/**
	 * A null container makes the call do nothing. Any exception from getJSONObject or parseOffer
	 * drops that one offer, and the loop continues.
	 */
	public static void parseOffers(Context cx, ModelOffers offers, JSONArray offersList) {
		if (offers != null) {
			for (int i = 0; i < offersList.length(); i++) {
				ModelOffer offer = new ModelOffer();
				try {
					JSONObject offerObject = offersList.getJSONObject(i);
					parseOffer(cx, offer, offerObject);
					offers.getOffers().add(offer);
				} catch (Exception e) {
				}
			}
		}
		
	}
	 
	public static void parseOffer(Context cx, ModelOffer offer, JSONObject jsonObject){
		// Logs the entire JSON of each offer at debug level.
		Log.d("json", "JSON: " + jsonObject);

		offer.setId(JSONValueGetter.getIntValue(jsonObject, "id"));
		offer.setTitle(JSONValueGetter.getStringValue(jsonObject, "title"));
		offer.setCategory(JSONValueGetter.getIntValue(jsonObject, "category"));
		offer.setShortDescription(JSONValueGetter.getStringValue(jsonObject, "shortDescription"));
		offer.setDetailedOfferUrl(JSONValueGetter.getStringValue(jsonObject, "detailedOfferUrl"));
		offer.setImageUrl(JSONValueGetter.getStringValue(jsonObject, "imageUrl"));
		offer.setPriceWithCurrency(JSONValueGetter.getStringValue(jsonObject, "priceWithCurrency"));
		offer.setShopName(JSONValueGetter.getStringValue(jsonObject, "shopName"));
		offer.setShopDisplayName(JSONValueGetter.getStringValue(jsonObject, "shopDisplayName"));
		offer.setCityName(JSONValueGetter.getStringValue(jsonObject, "cityName"));
		offer.setCityId(JSONValueGetter.getIntValue(jsonObject, "cityId"));
		offer.setLocationDescription(JSONValueGetter.getStringValue(jsonObject, "locationDescription"));
		offer.setPhoneNumber(JSONValueGetter.getStringValue(jsonObject, "phoneNumber"));
		offer.setHighlights(JSONValueGetter.getStringValue(jsonObject, "highlights"));
		offer.setSpecialConditions(JSONValueGetter.getStringValue(jsonObject, "specialConditions"));
		offer.setDescription(JSONValueGetter.getStringValue(jsonObject, "description"));
		// This flag and hasInvoiceCheckBox are true only for the integer 1; for example,
		// travellerRequired 0 or 2 gives false.
		offer.setTravellers(JSONValueGetter.getIntValue(jsonObject, "travellerRequired") == 1);
		offer.setShippingFee(JSONValueGetter.getStringValue(jsonObject, "shippingFee"));
		offer.setShowInvoice(JSONValueGetter.getIntValue(jsonObject, "hasInvoiceCheckBox") == 1);
		offer.setWebUrl(JSONValueGetter.getStringValue(jsonObject, "webUrl"));
		offer.setMapZoom(JSONValueGetter.getIntValue(jsonObject, "mapZoom"));
		offer.setServerEpoch(JSONValueGetter.getLongValue(jsonObject, "serverEpoch"));
		offer.setStartEpoch(JSONValueGetter.getLongValue(jsonObject, "startEpoch"));
		offer.setEndEpoch(JSONValueGetter.getLongValue(jsonObject, "endEpoch"));
		offer.setValueWithCurrency(JSONValueGetter.getStringValue(jsonObject, "valueWithCurrency"));
		offer.setSavingsWithCurrency(JSONValueGetter.getStringValue(jsonObject, "savingsWithCurrency"));
		offer.setRebateWithUnit(JSONValueGetter.getStringValue(jsonObject, "rebateWithUnit"));
		offer.setViaIncPrice(JSONValueGetter.getStringValue(jsonObject, "viaIncPrice"));
		offer.setViaNoIncPrice(JSONValueGetter.getStringValue(jsonObject, "viaNoIncPrice"));
		offer.setIcon(JSONValueGetter.getStringValue(jsonObject, "icon"));
		offer.setDiscount(JSONValueGetter.getStringValue(jsonObject, "discount"));
		// The JSON key "distance" feeds setDistance1.
		offer.setDistance1(JSONValueGetter.getStringValue(jsonObject, "distance"));
		offer.setFlow(JSONValueGetter.getStringValue(jsonObject, "flow"));
		offer.setIdVariation(JSONValueGetter.getStringValue(jsonObject, "idVariation"));
		offer.setPostalinforequired(JSONValueGetter.getStringValue(jsonObject, "postalinforequired"));
		offer.setViaConditions(JSONValueGetter.getStringValue(jsonObject, "viaConditions"));
		offer.setViaChildConditions(JSONValueGetter.getStringValue(jsonObject, "viaChildConditions"));
		offer.setUrlExtern(JSONValueGetter.getStringValue(jsonObject, "externalUrl"));
		
		
		//location
		if(jsonObject.has("location")){
			try {				
				offer.setLatitude(JSONValueGetter.getDoubleValue(jsonObject.getJSONObject("location"), "latitude"));
				offer.setLongitude(JSONValueGetter.getDoubleValue(jsonObject.getJSONObject("location"), "longitude"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//categories
		if(jsonObject.has("categoryMenu") && !jsonObject.isNull("categoryMenu")){
			ArrayList<ModelCategory> categories = new ArrayList<ModelCategory>();
			try {
				JSONParserModelCategory.parseCategories(cx, categories, jsonObject.getJSONArray("categoryMenu"), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is stored even when parsing threw, so it may be empty or partial.
			offer.setCategories(categories);
		}
		
		//labels
		if(jsonObject.has("label")){
			try {				
				offer.setLabelBackgroundColor(JSONValueGetter.getStringValue(jsonObject.getJSONObject("label"), "bgcolor"));
				offer.setLabelText(JSONValueGetter.getStringValue(jsonObject.getJSONObject("label"), "text"));
				offer.setLabelTextColor(JSONValueGetter.getStringValue(jsonObject.getJSONObject("label"), "txtcolor"));
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		//variations
		if(jsonObject.has("variations")){
			ModelOfferVariations variations = new ModelOfferVariations();						
			try {
				JSONParserModelOfferVariation.parseOfferVariations(variations, jsonObject.getJSONArray("variations"));
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			offer.setVariations(variations);
		}
		
		
		// Images
		if (jsonObject.has("images")) {
			ArrayList<String> images = new ArrayList<String>();
			try {
				JSONArray imageList = jsonObject.getJSONArray("images");
				for (int i = 0; i < imageList.length(); i++) {
					// A non-string element ends the copying with a ClassCastException, which the
					// broad catch handles; the strings gathered before it are kept.
					images.add((String) imageList.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			offer.setImages(images);
		}
		
		// items
		if (jsonObject.has("items") && !jsonObject.isNull("items")) {
			ArrayList<ModelItems> items = new ArrayList<ModelItems>();
			try {
				JSONParserModelItems.parseItems(cx, items, jsonObject.getJSONArray("items"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			offer.setItems(items);
		}else{
			offer.setItems(null);
		}
	}
	
	public static void parseSearchOffer(ModelOffer offer, JSONObject jsonObject){
		offer.setId(JSONValueGetter.getIntValue(jsonObject, "id"));
		offer.setFrontTitle(JSONValueGetter.getStringValue(jsonObject, "frontTitle"));
		// Search results reuse the full-offer setters under other keys: "searchHighlights" becomes
		// the short description and "productUrl" becomes the detailed offer URL.
		offer.setShortDescription(JSONValueGetter.getStringValue(jsonObject, "searchHighlights"));
		offer.setDetailedOfferUrl(JSONValueGetter.getStringValue(jsonObject, "productUrl"));
		offer.setPvpLetsbonus(JSONValueGetter.getStringValue(jsonObject, "pvpLetsbonus"));
		offer.setDistance1(JSONValueGetter.getStringValue(jsonObject, "distance"));
		offer.setFlow(JSONValueGetter.getStringValue(jsonObject, "flow"));
		
		// The image URL sits one level down, inside an "image" object. A null or non-object
		// "image" throws JSONException and leaves imageUrl unset.
		if(jsonObject.has("image")){
			try {
				offer.setImageUrl(JSONValueGetter.getStringValue(jsonObject.getJSONObject("image"), "imageUrl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
