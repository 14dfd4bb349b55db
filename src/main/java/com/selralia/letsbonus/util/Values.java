/*
 * Holds shared constants: -1 marks an invalid int or float, plus an item count.
 */
package com.selralia.letsbonus.util;

public class Values {

	public static final float INVALID_VALUE_F = -1f;
	public static final int INVALID_VALUE = -1;
	public static final int N_ITEMS_SHOW_BACK_TO_TOP = 3;
}
