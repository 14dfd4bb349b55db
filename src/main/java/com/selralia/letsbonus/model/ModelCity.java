/*
 * Holds one city: its id, name, country, coordinates, urls, four banner strings, a lifetime value
 * and an optional list of typologies. getTypology searches that list by id. getContentValues
 * flattens a subset of the fields into a ContentValues row keyed by column name.
 */
package com.selralia.letsbonus.model;

import android.content.ContentValues;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;

public class ModelCity extends BaseEntity {

	private int idCity;
	private String name;
	private boolean isPrimary;
	private String countryCode;
	private int idCountry;
	/**
	 * Both coordinates stay at 0.0 until they are set, so an unset city reads as latitude 0,
	 * longitude 0.
	 */
	private double latitude;
	private double longitude;
	private String recoverPasswordURL;
	private String banner_mob_lan;
	private String banner_mob_por;
	private String banner_tab_por;
	private String banner_tab_lan;
	private int lifetime;
		
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	private String url;
	/**
	 * Stays null until setTypologies is called, so getTypologies can return null, while
	 * getTypology guards against that.
	 */
	private ArrayList<ModelTypology> mTypologies;

	public int getIdCity() {
		return idCity;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setIdCity(int idCity) {
		this.idCity = idCity;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<ModelTypology> getTypologies() {
		return mTypologies;
	}

	// Returns the last typology with the given id, or null if none matches
	public ModelTypology getTypology(int typologyId) {

		ModelTypology result = null;
		if (mTypologies != null) {
			// The loop does not stop at the first hit: with ids 3, 5, 3, a search for 3 returns
			// the third element.
			for (ModelTypology typology : mTypologies) {
				if (typology.getId() == typologyId) {
					result = typology;
				}
			}
		}

		return result;

	}

	public void setTypologies(ArrayList<ModelTypology> typologies) {
		this.mTypologies = typologies;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public int getIdCountry() {
		return idCountry;
	}

	public void setIdCountry(int idCountry) {
		this.idCountry = idCountry;
	}

	public String getRecoverPasswordURL() {
		return recoverPasswordURL;
	}

	public void setRecoverPasswordURL(String recoverPasswordURL) {
		this.recoverPasswordURL = recoverPasswordURL;
	}
	
	/**
	 * Writes nine columns, with idCity under "_id". The banners, lifetime and typologies are left
	 * out, and isPrimary is stored as the integer 1 or 0 rather than as a boolean.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		// Any code reading the row back must use these exact key strings, including ID_COUNTY.
		cv.put("_id", idCity);
		cv.put("ID_COUNTY", idCountry);
		cv.put("NAME", name);
		cv.put("COUNTRY_CODE", countryCode);
		cv.put("LATITUDE", latitude);
		cv.put("LONGITUDE", longitude);
		cv.put("IS_PRIMARY", isPrimary ? 1 : 0);
		cv.put("URL", url);
		cv.put("RECOVER_PASS_URL", recoverPasswordURL);
		return cv;		
	}

	public String getBanner_mob_lan() {
		return banner_mob_lan;
	}

	public void setBanner_mob_lan(String banner_mob_lan) {
		this.banner_mob_lan = banner_mob_lan;
	}

	public String getBanner_mob_por() {
		return banner_mob_por;
	}

	public void setBanner_mob_por(String banner_mob_por) {
		this.banner_mob_por = banner_mob_por;
	}

	public String getBanner_tab_por() {
		return banner_tab_por;
	}

	public void setBanner_tab_por(String banner_tab_por) {
		this.banner_tab_por = banner_tab_por;
	}

	public String getBanner_tab_lan() {
		return banner_tab_lan;
	}

	public void setBanner_tab_lan(String banner_tab_lan) {
		this.banner_tab_lan = banner_tab_lan;
	}

	public int getLifetime() {
		return lifetime;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}

}
