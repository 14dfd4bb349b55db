package com.selralia.letsbonus.mapper;

/**
 * Checked exception of a failed service call; its message goes into the error response.
 */
public class ServiceException extends Exception {

	public ServiceException() {
		super();
	}

	public ServiceException(String detailMessage) {
		super(detailMessage);
	}

	public ServiceException(Throwable throwable) {
		super(throwable);
	}

	public ServiceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
