package com.selralia.letsbonus.controller;

import com.selralia.letsbonus.model.ModelCities;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.model.ModelTypology;

import java.util.ArrayList;

/**
 * The cities in memory: the list the splash offers and the current city with its typologies and
 * offers.
 */
public enum ControllerModelCity {

	INSTANCE;

	private ModelCities mModelCities;
	private ModelCity mCurrentCity;

	public ModelCity getCurrentCity() {
		return mCurrentCity;
	}

	public void setCurrentCity(ModelCity currentCity) {
		mCurrentCity = currentCity;
	}

	public ModelCities getModelCities() {
		return mModelCities;
	}

	public void setModelCities(ModelCities modelCities) {
		mModelCities = modelCities;
	}

	/**
	 * The city of the list with that id; null when the list lacks it.
	 */
	public ModelCity getCity(String id) {
		if (mModelCities == null || id == null) {
			return null;
		}
		try {
			return mModelCities.getCity(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Position (vertical) of the typology with that id in the current city; 0 when it is not
	 * there.
	 */
	public int getVerticalFromTypo(int typologyId) {
		ArrayList<ModelTypology> typologies = mCurrentCity != null ? mCurrentCity.getTypologies() : null;
		if (typologies != null) {
			for (int i = 0; i < typologies.size(); i++) {
				if (typologies.get(i).getId() == typologyId) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Position (vertical) of the first typology of the current city that holds the offer; 0 when
	 * none does.
	 */
	public int getVerticalFromOffer(int offerId) {
		ArrayList<ModelTypology> typologies = mCurrentCity != null ? mCurrentCity.getTypologies() : null;
		if (typologies != null) {
			for (int i = 0; i < typologies.size(); i++) {
				if (typologies.get(i).getOffers() != null && typologies.get(i).getOffers().getOffer(offerId) != null) {
					return i;
				}
			}
		}
		return 0;
	}

}
