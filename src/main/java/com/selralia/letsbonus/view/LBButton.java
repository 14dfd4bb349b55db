/*
 * Button that draws its text in the Signika Regular font from the app's assets, applied only when
 * it is inflated from XML through the attribute constructor.
 */
package com.selralia.letsbonus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class LBButton extends Button {

	public LBButton(Context context) {
		super(context, null);
	}
	
	public LBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/Signika-Regular.ttf");
			setTypeface(type);
		}
	}
}
