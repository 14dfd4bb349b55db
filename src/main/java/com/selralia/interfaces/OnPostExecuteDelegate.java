/*
 * Callback that is handed the WebServiceResponse produced by a paired DoInBackgroundDelegate.
 */
package com.selralia.interfaces;

import com.selralia.rest.WebServiceResponse;

public interface OnPostExecuteDelegate {

	public void onPostExecute(WebServiceResponse res);

}
