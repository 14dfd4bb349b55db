// Stand-in for com.pixplicity.fontview.FontAppCompatTextView (pixplicity fontview: not served).
package com.pixplicity.fontview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/** A text view that shows its text in a font file of the app's assets. */
public class FontAppCompatTextView extends AppCompatTextView {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public FontAppCompatTextView(Context context) {
        super(context);
    }

    public FontAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAppCompatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads the font at the asset path (for example "fonts/Name.ttf") once, and uses it. */
    public void setFont(String fontPath) {
        Typeface typeface;
        synchronized (FONTS) {
            typeface = FONTS.get(fontPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
                FONTS.put(fontPath, typeface);
            }
        }
        setTypeface(typeface);
    }
}
