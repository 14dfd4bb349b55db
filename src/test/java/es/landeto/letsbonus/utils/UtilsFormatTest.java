/*
 * Checks UtilsFormat's string conversions of prices and discounts against fixed inputs and
 * expected outputs.
 */
package es.landeto.letsbonus.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price rules that every deal card and the purchase summary show. */
@RunWith(RobolectricTestRunner.class)
public class UtilsFormatTest {

    @Test
    public void oldPriceIsRebuiltFromTheDiscount() {
        // 70 € at 30% off rebuilds as 70 / (1 − 0.30) = 100, printed with no decimals and no space
        // before €.
        assertEquals("100€", UtilsFormat.getOldPrice("70 €", "30"));
        assertEquals("-30% ", UtilsFormat.getDiscountWithFormat("30"));
        // A zero discount gives an empty label.
        assertEquals("", UtilsFormat.getDiscountWithFormat("0"));
    }

    @Test
    public void showPriceUsesACommaAndDropsZeroDecimals() {
        assertEquals("18,50 €", UtilsFormat.showPrice("18.5€"));
        assertEquals("18 €", UtilsFormat.showPrice("18.0 €"));
        // The GTM form goes the other way: comma becomes a dot and the euro sign is dropped.
        assertEquals("18.25", UtilsFormat.getPriceGTMFormat("18,25 €"));
    }
}
