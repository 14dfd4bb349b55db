package com.selralia.letsbonus.controller;

import com.selralia.letsbonus.model.ModelOffer;

/**
 * The offer whose detail is open (what share and purchase read).
 */
public enum ControllerModelOffer {

	INSTANCE;

	private ModelOffer mModelOffer;

	public ModelOffer getModelOffer() {
		return mModelOffer;
	}

	public void setModelOffer(ModelOffer modelOffer) {
		mModelOffer = modelOffer;
	}

}
