package com.selralia.activity;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.rest.WebServiceResponse;

/**
 * Activity whose background work runs through BasicAsyncTask: the delegate's doInBackground runs
 * on a worker thread and its response is handed to the post delegate on the main thread.
 */
public class BaseAsyncActivity extends FragmentActivity {

	public static class BasicAsyncTask extends AsyncTask<String, Void, WebServiceResponse> {

		private final DoInBackgroundDelegate mDoInBackgroundDelegate;
		private final OnPostExecuteDelegate mOnPostExecuteDelegate;

		public BasicAsyncTask(DoInBackgroundDelegate doInBackgroundDelegate, OnPostExecuteDelegate onPostExecuteDelegate) {
			mDoInBackgroundDelegate = doInBackgroundDelegate;
			mOnPostExecuteDelegate = onPostExecuteDelegate;
		}

		@Override
		protected WebServiceResponse doInBackground(String... params) {
			if (mDoInBackgroundDelegate == null) {
				return null;
			}
			return mDoInBackgroundDelegate.doInBackground(params);
		}

		@Override
		protected void onPostExecute(WebServiceResponse result) {
			if (mOnPostExecuteDelegate != null) {
				mOnPostExecuteDelegate.onPostExecute(result);
			}
		}
	}

}
