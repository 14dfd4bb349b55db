/*
 * ScrollView whose touch dispatch only delegates to the parent class, so it scrolls and handles
 * touches like a plain ScrollView.
 */
package com.selralia.letsbonus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LBScrollView extends ScrollView {
	
	public LBScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
