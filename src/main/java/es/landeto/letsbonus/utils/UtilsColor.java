/*
 * Picks a random placeholder colour from a fixed palette of five, wraps one in a plain rectangle
 * drawable, and parses hex colour text that lacks a leading "#".
 */
package es.landeto.letsbonus.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class UtilsColor {

    //color placeholder
    public static int placeHolderColor() {
        String[] colors ={"#FAB44B", "#ADABAB", "#C8C8C8", "#C1A593", "#FFD799"};

        // Math.random is below 1, so the index is always 0 to 4.
        int rand = 0 + (int)(Math.random() * colors.length);

        int color =Color.parseColor(colors[rand]);

        return color;
    }

    //Color gradiant
    public static GradientDrawable getGradient(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int colorPlaceHoder = placeHolderColor();
        gradientDrawable.setColor(colorPlaceHoder);

        return gradientDrawable;
    }

    //Transform string hex color to integer color
    public static int parseColorFromHexWithoutNumeral(String color){
        // "FAB44B" becomes "#FAB44B"; text that Color.parseColor rejects throws
        // IllegalArgumentException.
        int colorInt = Color.parseColor("#" + color);
        return colorInt;
    }
}
