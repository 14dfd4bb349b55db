package com.selralia.letsbonus.controller;

import com.selralia.letsbonus.model.ModelCreditLines;

/**
 * Keeps the credit lines of the user last fetched for the purchase screen.
 */
public class ControllerCreditLines {

	private static ControllerCreditLines instance;

	private ModelCreditLines modelCreditLines;

	private ControllerCreditLines() {
	}

	public static synchronized ControllerCreditLines getInstance() {
		if (instance == null) {
			instance = new ControllerCreditLines();
		}
		return instance;
	}

	public ModelCreditLines getModelCreditLines() {
		return modelCreditLines;
	}

	public void setModelCreditLines(ModelCreditLines modelCreditLines) {
		this.modelCreditLines = modelCreditLines;
	}

}
