/*
 * A navigation-screen section that sets the activity title and shows the help page in a WebView,
 * with JavaScript on and every link opened in the same view.
 */
package es.landeto.letsbonus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.activity.BaseActivity;

/**
 * Help section of the navigation screen: the help pages of the shop, browsed inside the app.
 */
public class HelpFragment extends BaseFragment {

    public static HelpFragment newInstance(String param1, String param2) {
        return new HelpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).setTitle(getActivity().getResources().getString(R.string.navigation_label_menu_help));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);
        WebView webView = (WebView) v.findViewById(R.id.fragment_help_web_view);
        // Like WebViewActivity: links followed from the help pages stay in this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the app has handled the URL, so the page is not
                // handed to another app.
                return true;
            }
        });
        // JavaScript is turned on before the first loadUrl, so the initial page runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.url_help));
        return v;
    }
}
