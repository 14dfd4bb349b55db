package com.selralia.letsbonus.controller;

import com.selralia.letsbonus.model.ModelOffers;

/**
 * The offers of the last search, and whether a new search must be downloaded.
 */
public enum ControllerModelSearchOffer {

	INSTANCE;

	private ModelOffers mModelOffer;
	private boolean mDownloadRequired = true;

	public ModelOffers getModelOffer() {
		return mModelOffer;
	}

	public void setModelOffer(ModelOffers modelOffer) {
		mModelOffer = modelOffer;
	}

	public boolean isDownloadRequired() {
		return mDownloadRequired;
	}

	public void setDownloadRequired(boolean downloadRequired) {
		mDownloadRequired = downloadRequired;
	}

}
