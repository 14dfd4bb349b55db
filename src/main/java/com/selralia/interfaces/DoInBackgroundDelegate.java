/*
 * Callback that does background work from string parameters and returns a WebServiceResponse.
 */
package com.selralia.interfaces;

import com.selralia.rest.WebServiceResponse;

public interface DoInBackgroundDelegate {

	public WebServiceResponse doInBackground(String... params);

}
