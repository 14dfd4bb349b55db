/*
 * A SwipeRefreshLayout whose progress spinner uses lb_red for all three scheme colors, so it shows
 * one color. Both constructors set the scheme, so inflated and code-built instances look the same.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import es.landeto.letsbonus.R;

public class SwipeRefreshLayoutCustom extends SwipeRefreshLayout {

    public SwipeRefreshLayoutCustom(Context context) {
        super(context);
        setColorSchemeResources(R.color.lb_red, R.color.lb_red, R.color.lb_red);
    }

    public SwipeRefreshLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.lb_red, R.color.lb_red, R.color.lb_red);
    }
}
