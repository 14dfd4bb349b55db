/*
 * Restyles a pager title strip once it is attached to a window. The middle of its three title
 * children gets a pressed nav-bar gradient background, and all three get the Signika font and the
 * same padding converted from dp to pixels.
 */
package com.selralia.letsbonus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerTitleStrip;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selralia.letsbonus.R;

public class LBPagerTitleStrip extends PagerTitleStrip {

	public LBPagerTitleStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// setBackground exists only from Jelly Bean on, so older releases set the drawable by
		// resource id.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getChildAt(1).setBackgroundResource(R.drawable.nav_bar_gradient_pressed);
		} else {
			getChildAt(1).setBackground(getResources().getDrawable(R.drawable.nav_bar_gradient_pressed));
		}
		
		Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/Signika-Regular.ttf");
		((TextView) getChildAt(0)).setTypeface(type);
		((TextView) getChildAt(1)).setTypeface(type);
		((TextView) getChildAt(2)).setTypeface(type);
		
		int padding_in_dp_ver = 12;
		int padding_in_dp_hor = 20;
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; at density 1.5, 12 dp gives 18 px and 20 dp
		// gives 30 px.
		int padding_in_px_ver = (int) (padding_in_dp_ver * scale + 0.5f);
		int padding_in_px_hor = (int) (padding_in_dp_hor * scale + 0.5f);
		
		getChildAt(0).setPadding(padding_in_px_hor, padding_in_px_ver, padding_in_px_hor, padding_in_px_ver);
		getChildAt(1).setPadding(padding_in_px_hor, padding_in_px_ver, padding_in_px_hor, padding_in_px_ver);
		getChildAt(2).setPadding(padding_in_px_hor, padding_in_px_ver, padding_in_px_hor, padding_in_px_ver);
		
	}
}
