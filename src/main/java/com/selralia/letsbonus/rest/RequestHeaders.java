/*
 * Collects HTTP header name-value pairs in insertion order, keeping duplicates. getAsList hands
 * out the live list, so later add calls show up in it.
 */
package com.selralia.letsbonus.rest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestHeaders {

	private List<BasicNameValuePair> mHeaders;
	
	public RequestHeaders(){
		mHeaders = new ArrayList<BasicNameValuePair>();
	}
	
	public void add(String headerName, String headerValue){
		mHeaders.add( new BasicNameValuePair(headerName, headerValue) );
	}

	
	protected List<BasicNameValuePair> getAsList() {
		return mHeaders;
	}
}
