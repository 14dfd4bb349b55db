/*
 * Holds the outcome of a web service call: an optional BaseEntity payload, a status string
 * compared against HttpStatus codes, a message, and a flag set when the response was built from a
 * ServiceException. Static builders create instances for each mix of these. The overrides let
 * WebServiceResponse callers ask about success, not-found and whether to show the server message.
 */
package com.selralia.letsbonus.rest;

import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.rest.BaseEntity;
import com.selralia.rest.WebServiceResponse;

/**
 * The response when doing a requests to the web services.
 *
 *
 */
public class LetsBonusWebServiceResponse extends WebServiceResponse {

	private BaseEntity data;

	private String status;

	private String message;

	/**
	 * Only buildServiceErrorResponse sets this to true; the constructor sets it to false.
	 */
	private boolean serviceError;

	/**
	 * Constructor
	 */
	public LetsBonusWebServiceResponse() {
		this.serviceError = false;
	}

	/**
	 * The buildResponse overloads return the base type and delegate to the typed builders below,
	 * which callers use when they need this class's own methods.
	 */
	public static WebServiceResponse buildOKResponse() {
		return createOKResponse();
	}

	public static WebServiceResponse buildResponse(final String message) {
		return buildResponseWithMessage(message);
	}

	public static WebServiceResponse buildResponse(final String status,
			final BaseEntity data) {
		return buildResponseWithData(status, data);
	}

	public static WebServiceResponse buildResponse(final String status,
			final BaseEntity data, final String message) {
		return buildResponseWithDataAndMessage(status, data, message);
	}

	/**
	 * Status stays null, so isOKResponse, isRecordNotFound and mustShowServerMessage all report
	 * false for this response.
	 */
	public static LetsBonusWebServiceResponse buildResponseWithMessage(
			final String message) {
		final LetsBonusWebServiceResponse response =
				new LetsBonusWebServiceResponse();
		response.setMessage(message);
		return response;
	}

	public static LetsBonusWebServiceResponse buildResponseWithData(
			final String status, final BaseEntity data) {
		final LetsBonusWebServiceResponse response =
				new LetsBonusWebServiceResponse();
		response.setStatus(status);
		response.setData(data);
		return response;
	}

	public static LetsBonusWebServiceResponse buildResponseWithDataAndMessage(
			final String status, final BaseEntity data, final String message) {
		final LetsBonusWebServiceResponse response =
				buildResponseWithData(status, data);
		response.setMessage(message);
		return response;
	}

	public static LetsBonusWebServiceResponse createOKResponse() {
		final LetsBonusWebServiceResponse response =
				new LetsBonusWebServiceResponse();
		response.setStatus(HttpStatus.OK);
		return response;
	}

	/**
	 * Status stays null here, so this response is recognised only through isServiceErrorResponse,
	 * never through the status checks.
	 */
	public static LetsBonusWebServiceResponse buildServiceErrorResponse(
			final ServiceException e) {
		final LetsBonusWebServiceResponse response =
				new LetsBonusWebServiceResponse();
		response.serviceError = true;
		response.setMessage(e.getMessage());
		return response;
	}

	@Override
	public BaseEntity getData() {
		return data;
	}

	@Override
	public void setData(final BaseEntity data) {
		this.data = data;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * Only an exact "200" or "201" counts; "204" passes HttpStatus.isValid but is not OK here.
	 */
	@Override
	public boolean isOKResponse() {
		return status != null
				&& (status.equals(HttpStatus.OK) || status
						.equals(HttpStatus.CREATED));
	}

	public boolean isRecordNotFound() {
		return status != null && HttpStatus.isRecordNotFound(status);
	}

	/**
	 * Method to determine if a message must be shown
	 *
	 * @return True if the message must be shown
	 */
	@Override
	public boolean mustShowServerMessage() {
		// True for any 4xx or 5xx status, "420" included, so a record-not-found response also asks
		// for its message to be shown.
		return status != null && HttpStatus.isServiceError(status);
	}

	@Override
	public boolean isServiceErrorResponse() {
		return serviceError;
	}

	/**
	 * Method to get the message contained in the response
	 *
	 * @return String with the message
	 */
	@Override
	public String getMessage() {
		// Never returns null: an unset message reads as an empty string.
		return message != null ? message : "";
	}

	/**
	 * Method to set the message contained in the response
	 */
	@Override
	public void setMessage(final String message) {
		this.message = message;
	}

}
