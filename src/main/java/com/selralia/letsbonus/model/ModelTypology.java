/*
 * Holds an id, name, url, three icon urls, two flags, an optional list of categories and an
 * attached ModelOffers, all set and read through accessors. The only logic is getCategory, which
 * searches the stored category list by id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;

public class ModelTypology extends BaseEntity {
	
	private int id;
	private String name;
	private String url;
	
	private String url_ico_ldpi;
	private String url_ico_mdpi;
	private String url_ico_hdpi;
	
	/**
	 * Both flags start false until their setters run.
	 */
	private boolean isDisplayMap;
	private boolean isCercaDeMi;
	
	/**
	 * Variable usada para guardar las categorias de una Tipologia.
	 * Esto se usa por las ofertas de Eventos
	 */
	private ArrayList <ModelCategory> mCategories;
	
	
	private ModelOffers offers;
	
	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public ModelOffers getOffers() {
		return this.offers;
	}

	public void setOffers(final ModelOffers offers) {
		this.offers = offers;
	}

	public String getUrl_ico_ldpi() {
		return this.url_ico_ldpi;
	}

	public String getUrl_ico_mdpi() {
		return this.url_ico_mdpi;
	}

	public String getUrl_ico_hdpi() {
		return this.url_ico_hdpi;
	}

	public void setUrl_ico_ldpi(final String urlIcoLdpi) {
		this.url_ico_ldpi = urlIcoLdpi;
	}

	public void setUrl_ico_mdpi(final String urlIcoMdpi) {
		this.url_ico_mdpi = urlIcoMdpi;		
	}

	public void setUrl_ico_hdpi(final String urlIcoHdpi) {
		this.url_ico_hdpi = urlIcoHdpi;		
	}

	/**
	 * Returns the stored list itself, or null if setCategories was never called or was given null.
	 */
	public ArrayList <ModelCategory> getCategories() {
		return mCategories;
	}
 
	/**
	 * FUNCION Obtiene la categoria nombrada en el id pasado
	 * @param id
	 * @return La ultima categoria con ese id, o null si no hay ninguna.
	 */
	public ModelCategory getCategory(final String id) {
		// Stays null when the list is null or when no id matches.
		ModelCategory result = null;
		
		if (mCategories != null) {			
			// The loop never breaks, so a later match replaces an earlier one: for ids "a", "b",
			// "a" and a search for "a", the third category is returned.
			for (final ModelCategory singleData : mCategories) {
				// A null id matches only categories whose id is also null, and a null id on either
				// side throws no NullPointerException.
				if (singleData.getId() == null ? id == null : singleData.getId().equals(id))
					result = singleData;
			}
			return result;
		} else {
			return result;
		}
	}

	public void setCategories(final ArrayList<ModelCategory> categories) {	
		mCategories = categories;
	}
	
	
	public boolean isDisplayMap() {
	  return this.isDisplayMap;
	}

	public void setDisplayMap(final boolean isDisplayMap) {
	  this.isDisplayMap = isDisplayMap;
	}

	public boolean isCercaDeMi() {
	  return this.isCercaDeMi;
	}

	public void setCercaDeMi(final boolean isCercaDeMi) {
	  this.isCercaDeMi = isCercaDeMi;
	}	
}
