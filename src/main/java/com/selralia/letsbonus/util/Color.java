package com.selralia.letsbonus.util;

public class Color {

	/**
	 * Packs alpha, red, green and blue (0-255 each) into one colour int.
	 */
	public static int getARBGInt(int a, int r, int g, int b) {
		return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

}
