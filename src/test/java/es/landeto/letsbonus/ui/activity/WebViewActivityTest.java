/*
 * Builds WebViewActivity from the intent that its static starter records on a plain caller
 * activity, then uses Robolectric's WebView shadow to check the loaded address, the window title
 * and the JavaScript setting. It also checks that the installed WebViewClient takes a follow-on
 * link itself and loads it into the same view.
 */
package es.landeto.letsbonus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import es.landeto.letsbonus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page shows the address it is given, under its title, and keeps links in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageWithItsTitleAndFollowsLinksInside() {
        // The bare Activity serves only as a caller: its shadow keeps the intent the starter would
        // launch, so the page is built with exactly that intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String terms = caller.getString(R.string.url_terms);
        WebViewActivity.startWithUrlAndTitle(caller, terms, "Condiciones");
        Intent started = shadowOf(caller).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // getLastLoadedUrl reports what loadUrl last received, so this shows the address went
        // through the intent unchanged.
        assertEquals(terms, shadow.getLastLoadedUrl());
        assertEquals("Condiciones", page.getTitle().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        String next = terms + "/anexo";
        // True means the client handles the link rather than handing it to the system; the next
        // assertion shows it did so by loading it into this WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals(next, shadow.getLastLoadedUrl());
    }
}
