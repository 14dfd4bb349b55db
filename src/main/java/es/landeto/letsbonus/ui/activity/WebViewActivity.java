/*
 * Shows a web page inside the app under a toolbar whose up arrow goes back. Callers start it
 * through the two static helpers, which put the URL and an optional title into the intent extras.
 * onCreate reads those extras, loads the URL into the WebView with JavaScript on, and shows a
 * progress dialog. The nested client dismisses that dialog when a page finishes loading, and links
 * tapped inside the page load in the same WebView.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.utils.Utils;

import java.lang.ref.WeakReference;

public class WebViewActivity extends BaseActivity {

    @Bind (R.id.tool_bar)
    Toolbar toolbar;

    private WebView webView;

    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";

    public static void startWithUrl(Activity activity, String url){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        activity.startActivity(intent);
    }

    public static void startWithUrlAndTitle(Activity activity, String url, String title){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra(WEBVIEW_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // This must run after setContentView, since binding looks up tool_bar in the inflated
        // layout; the bound toolbar is then used as the action bar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        String title = getIntent().getStringExtra(WEBVIEW_TITLE);
        // Without a title extra the activity keeps its default title.
        if (title != null)
            setTitle(title);

        String urlString = getIntent().getStringExtra(WEBVIEW_URL);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlString);

        WebViewActivity.this.showProgressDialog();
    }

    public class MyWebViewClient extends WebViewClient {
        private final WeakReference<Activity> mActivityRef;

        public MyWebViewClient(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog shown in onCreate, and runs again for each later page that
            // finishes loading.
            WebViewActivity.this.dismissProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps navigation inside this WebView
            // instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog() {
        Utils.showProgressDialog(this);
    }

    private void dismissProgressDialog() {
        Utils.dismissProgressDialog();
    }
}
