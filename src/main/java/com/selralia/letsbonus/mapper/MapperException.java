/*
 * Checked exception whose four constructors pass an optional detail message and cause straight to
 * Exception.
 */
package com.selralia.letsbonus.mapper;

public class MapperException extends Exception {

	public MapperException() {
		super();
	}

	public MapperException(String detailMessage) {
		super(detailMessage);
	}

	public MapperException(Throwable throwable) {
		super(throwable);
	}

	public MapperException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
