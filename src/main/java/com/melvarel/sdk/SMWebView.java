package com.melvarel.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the SDK screens; it can show a single image fitted to its width.
 */
public class SMWebView extends WebView {

    public SMWebView(Context context) {
        super(context);
    }

    public SMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void loadImage(String url) {
        String html = "<html><body style=\"margin:0\"><img src=\"" + TextUtils.htmlEncode(url) + "\" style=\"width:100%\"/></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
