package com.melvarel.sdk;

import android.os.AsyncTask;

/**
 * WebServiceCaller provide asynchronous calls to the Sell web services.
 */
class WebServiceCaller extends AsyncTask<Object, Void, CallReturn> {
    /**
     * The endPoint of the web service call to perform
     */
    private String endPoint;
    /**
     * The callback to call at the end of the async task
     */
    private SMCallback callback;

    private WebServiceSyncCaller webServiceSyncCaller;

    /**
     * One sync caller is created lazily and reused, so the instance that runs executeCall is the
     * same one that receives afterExecute.
     */
    WebServiceSyncCaller getWebServiceSyncCaller(){
        if(webServiceSyncCaller == null) {
            webServiceSyncCaller = new WebServiceSyncCaller(endPoint, callback);
        }
        return webServiceSyncCaller;
    }

    /**
     * Constructor of the WebServiceCaller
     *
     * @param endPoint Web service to call
     * @param callback The callback to use at the end of the task
     */
    WebServiceCaller(String endPoint, SMCallback callback) {
        this.endPoint = endPoint;
        this.callback = callback;

    }

    /**
     * Internal method used to call the Sell web service
     *
     * @param data Data to send to the web service
     * @return the result of the call
     */
    @Override
    protected CallReturn doInBackground(Object... data){
        // This runs on the AsyncTask background thread.
        return getWebServiceSyncCaller().executeCall(data);
    }

    /**
     * Hands the result of the call over to the synchronous caller
     *
     * @param status Status of the call
     */
    @Override
    protected void onPostExecute(CallReturn status) {
        // AsyncTask calls this on the main thread with the value returned by doInBackground.
        getWebServiceSyncCaller().afterExecute(status);
    }
}
