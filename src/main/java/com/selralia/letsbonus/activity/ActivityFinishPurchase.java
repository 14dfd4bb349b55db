/*
 * Ends a purchase, either by showing an embedded web payment page or, when no payment URL is
 * given, by showing the finish layout at once. The intent extras supply the sale id, the payment
 * URL, an extern flag and a typology id; the typology id is matched against the current city's
 * typologies to get the name passed to trackSuccessfulPurchase. A WebViewClient watches each URL
 * the page loads. The saleOK path records the purchase through ControllerParsePush and shows the
 * finish layout, while the other listed paths cancel and finish. Back presses step through web
 * history first, then, unless extern is set, cancel the sale on the server in a background task
 * before closing.
 */
package com.selralia.letsbonus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.controller.ControllerParsePush;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelSuccessfulPurchase;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.service.ServicePayment;
import com.selralia.letsbonus.util.ViewUtils;
import com.selralia.rest.WebServiceResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ActivityFinishPurchase extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;

	/**
	 * Purchase count last read from ControllerParsePush. It is saved under "purchases" so that a
	 * recreated activity keeps a nonzero value and does not record the purchase a second time.
	 */
	int numberPurchases;
	private View mLayoutFinish;
	private WebView mWebViewPaypal;

	private String mUrlPaypal = null;
	private String mTypologyName = null;

	private String mToken = null;
	private String mIdSale = null;
	/**
	 * When true, a back press with no web history falls through to default handling instead of
	 * cancelling the sale on the server.
	 */
	private boolean bExtern = false;

	private String TAG = this.getClass().getSimpleName();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("purchases", numberPurchases);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_finish_purchase);

		// The count is restored before the no-URL branch below reads it to decide whether to
		// record the purchase.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("purchases")) {
			numberPurchases = savedInstanceState.getInt("purchases");
		}

		mContext = this;
		Bundle bundle = getIntent().getExtras();

		ViewUtils.dumpIntent(getIntent());
		
		if (bundle != null) {

			mIdSale = bundle.getString("idSale");
			mUrlPaypal = bundle.getString("urlPaypal");
			bExtern = bundle.getBoolean("extern");
			if (mUrlPaypal != null) {
				try {
					List<NameValuePair> params = URLEncodedUtils.parse(new URI(mUrlPaypal), "UTF-8");
					for (NameValuePair pair : params) {
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			String sTypologyId = bundle.getString("typologyId");
			// Ids are compared as strings. For example, typologyId "12" matches a typology whose
			// getId() is 12. If nothing matches, mTypologyName stays null and is tracked as null.
			List<ModelTypology> lt = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies();
			if (lt != null && sTypologyId != null) {
				for (int i = 0; i < lt.size(); i++) {
					String id = ""+lt.get(i).getId();
					if (sTypologyId.equals(id)) {
						mTypologyName = lt.get(i).getName();
						break;
					}
				}
			}
		}

		// Both view fields stay null until setupViews runs, so it must come before either branch
		// below uses them.
		setupViews();

		if (mUrlPaypal != null) {
			mWebViewPaypal.getSettings().setJavaScriptEnabled(true);

			mWebViewPaypal.loadUrl(mUrlPaypal);
			mWebViewPaypal.setVisibility(View.VISIBLE);
			mWebViewPaypal.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Matched URLs also return false after closeDialog runs, so the WebView still
					// loads them.
					boolean bOveride = false;

					// The checks use substring matching and run in order. The saleKO, closed and
					// main-site URLs all cancel, and the main-site URL passes false as the second
					// argument.
					if (url.contains("payments/mobile/paypal/saleKO")) {
						closeDialog(false, true);
					} else if (url.contains("payments/mobile/paypal/saleOK")) {
						
						// The count is updated before closeDialog, so numberPurchases already
						// holds the new value when the finish layout appears.
						updatePurchaseParse();

						 closeDialog(true, true);
					} else if (url.contains("/payments/mobile/paypal/closed")) {

						  closeDialog(false, true);
					} else if (url.contains("www.letsbonus.com")) {
						closeDialog(false, false);
					} else {
						bOveride = super.shouldOverrideUrlLoading(view, url);
					}
					return bOveride;
				}

				@Override
				public void onReceivedHttpAuthRequest(WebView view,
						HttpAuthHandler handler, String host, String realm) {
					super.onReceivedHttpAuthRequest(view, handler, host, realm);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});

			mWebViewPaypal.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}

				@Override
				public boolean onJsPrompt(WebView view, String url,
						String message, String defaultValue,
						JsPromptResult result) {
					return super
							.onJsPrompt(view, url, message, defaultValue, result);
				}
			});

			mWebViewPaypal.loadUrl(mUrlPaypal);

		} else {

			// With no payment URL, the purchase is treated as complete. It is recorded when either
			// the controller's count or the restored field is zero, so after recreation with both
			// nonzero it is not recorded again.
			if (ControllerParsePush.getInstance().getPurchaseNumber() == 0
					|| numberPurchases == 0) {
				updatePurchaseParse();
			}
			
			mLayoutFinish.setVisibility(View.VISIBLE);

			trackSuccessfulPurchase(ModelSuccessfulPurchase.INSTANCE, mTypologyName);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN back presses are handled here. Other keys and actions go to the default
		// handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// In the no-URL branch the web view never loaded a page, so it has no history and
				// back goes straight to cancelling or to default handling.
				if (mWebViewPaypal.canGoBack()) {
					mWebViewPaypal.goBack();
				} else {
					if (!bExtern) {
						doCancelPurchace();
					} else {
						return super.onKeyDown(keyCode, event);
					}
				}
				// Returning true consumes the key, so the default handler does not finish the
				// activity while the cancel request runs.
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * When value is true, the web view is swapped for the finish layout and the purchase is
	 * tracked. When it is false, a cancel toast is shown, RESULT_CANCELED is set and the activity
	 * finishes.
	 */
	public void closeDialog(boolean value, boolean mensaje) {

		if (value) {
			mLayoutFinish.setVisibility(View.VISIBLE);
			mWebViewPaypal.setVisibility(View.GONE);
			trackSuccessfulPurchase(ModelSuccessfulPurchase.INSTANCE, mTypologyName);
		} else {
			Toast.makeText(
					mContext,
					getString(R.string.activity_finich_purchase_cancel),
					Toast.LENGTH_SHORT).show();
			// When this activity is embedded in a parent activity, the result is set on the parent
			// instead of on itself.
			if (getParent() == null) {
				setResult(RESULT_CANCELED);
			} else {
				getParent().setResult(RESULT_CANCELED);
			}
			finish();
		}
	}
	

	public void setupViews() {
		mWebViewPaypal = (WebView) findViewById(R.id.webViewPaypal);
		mLayoutFinish = (LinearLayout) findViewById(R.id.layoutFinish);
	}

	/**
	 * The rate button opens the app's store page. The return button sets RESULT_OK, on the parent
	 * if there is one, and finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonRate:
			Intent rateIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.selralia.letsbonus"));
			startActivity(rateIntent);
			break;

		case R.id.buttonReturn:
			if (getParent() == null) {
				setResult(RESULT_OK);
			} else {
				getParent().setResult(RESULT_OK);
			}
			finish();
			break;
		}
	}

	@Override
	public boolean isMultiPane() {
		return false;
	}
	
	/**
	 * Updates the last purchase date and then the purchase number, and caches the resulting count
	 * for onSaveInstanceState.
	 */
	private void updatePurchaseParse() {
		ControllerParsePush.getInstance().updateLastPurchaseDate();
		ControllerParsePush.getInstance().updatePurchaseNumber();
		numberPurchases = ControllerParsePush.getInstance().getPurchaseNumber();
	}
	
	/**
	 * Shows a progress dialog and cancels the sale on a background task. The task closes as
	 * cancelled once the response arrives, whether or not the cancel succeeded.
	 */
	public void doCancelPurchace() { 
		showProgressDialog("");
		
		DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {

			@Override
			public LetsBonusWebServiceResponse doInBackground(String... params) {

				// The user id comes from mPrefs and falls back to an empty string when it is not
				// set.
				String id_cli = mPrefs.getString("userId", "");

				LetsBonusWebServiceResponse response = null;
				try {
					ServicePayment service = new ServicePayment();
					response = service.cancelpurchase(mContext, id_cli, mIdSale);
				} catch (ServiceException e) {
					Log.w(TAG, "error" + (e != null ? e.getMessage() : ""));
					// A ServiceException becomes an error response instead of propagating, so the
					// post step still runs and hides the dialog.
					response = LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
				}

				return response;
			}
		};

		OnPostExecuteDelegate post = new OnPostExecuteDelegate() {

			@Override
			public void onPostExecute(WebServiceResponse res) {
				hideProgressDialog();
				closeDialog(false, true);
			}
		};

		// The task runs with no parameters because the background delegate reads its inputs from
		// fields.
		new BaseAsyncActivity.BasicAsyncTask(bg, post).execute();
	}

}
