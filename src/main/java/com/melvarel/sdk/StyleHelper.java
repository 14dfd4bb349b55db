package com.melvarel.sdk;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads single attributes from a style resource.
 */
class StyleHelper {

    /**
     * A layout dimension (a size, match_parent or wrap_content) of the style, or defaultValue
     * when the style does not set it.
     */
    int getLayoutDimension(Context context, int attribute, int styleRes, int defaultValue) {
        TypedArray values = context.obtainStyledAttributes(styleRes, new int[]{attribute});
        int dimension = values.getLayoutDimension(0, defaultValue);
        values.recycle();
        return dimension;
    }
}
