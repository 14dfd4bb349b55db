package com.selralia.letsbonus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's Signika font (as LBButton).
 */
public class LBTextView extends TextView {

	public LBTextView(Context context) {
		this(context, null);
	}

	public LBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/Signika-Regular.ttf");
			setTypeface(type);
		}
	}
}
