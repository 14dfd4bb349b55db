/*
 * Renders a TextView's text as HTML, colours its links and turns two phrase patterns into links
 * under custom schemes.
 */
package com.selralia.letsbonus.util;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.selralia.letsbonus.R;

import java.util.regex.Pattern;

public class Formatter {

    public static void formatTermsAndConditions(Context context, TextView textView) {
        textView.setText(Html.fromHtml(textView.getText().toString()));
        textView.setLinkTextColor(context.getResources().getColor(R.color.link));
        // Both patterns match a capitalised word, a word of 1 to 4 characters, and another word,
        // e.g. "Terms of Use". The first needs a leading space; the second must end the text.
        Linkify.addLinks(textView, Pattern.compile(" ([A-Z](\\S+)( )(\\S){1,4}( )(\\S+))"), "com.selralia.letsbonus.policies");
        Linkify.addLinks(textView, Pattern.compile("([A-Z](\\S+)( )(\\S){1,4}( )(\\S+))$"), "com.selralia.letsbonus.terms");
    }
}
