/*
 * Single no-argument callback, onCancelListener, for reporting a cancel.
 */
package com.selralia.letsbonus.interfaces;

public interface OnCancelListener {
	public void onCancelListener();
}
