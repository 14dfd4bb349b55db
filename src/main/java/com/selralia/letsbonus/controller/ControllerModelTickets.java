package com.selralia.letsbonus.controller;

import com.selralia.letsbonus.model.ModelTickets;

/**
 * Keeps the user's tickets between visits to the tickets screen. They are fetched again when a
 * download is required (first visit, or after logging out).
 */
public enum ControllerModelTickets {

	INSTANCE;

	private final ModelTickets modelTickets = new ModelTickets();

	private boolean downloadRequired = true;

	public ModelTickets getModelTickets() {
		return modelTickets;
	}

	public boolean isDownloadRequired() {
		return downloadRequired;
	}

	public void setDownloadRequired(boolean downloadRequired) {
		this.downloadRequired = downloadRequired;
	}

}
