/*
 * Converts price, discount and date strings between input and display forms: discount labels, the
 * original price from a discounted one, euro formatting, comma decimals, rounding, date reordering
 * and a plain dotted number. Most methods parse their input directly and throw on null or badly
 * shaped text.
 */
package es.landeto.letsbonus.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class UtilsFormat {

    // "-x% "
    public static String getDiscountWithFormat(String discount) {

        // "30" gives "-30% "; "0", negative values and null give ""; non-numeric text throws
        // NumberFormatException.
        discount = discount != null ? (Float.parseFloat(discount) > 0 ? "-" + discount + "% " : "") : "";
        return discount;
    }

    //old Price 220.
    public static String getOldPrice(String price, String discount)
    {
        // Undoes the discount: "154 €" with "30" gives 154 × 100 / 70 = 220 and then "220€", since
        // the part after the space is appended with no space. The price needs that second part,
        // and the discount must be a whole number.
        float discountF = discount != null? Integer.parseInt(discount) : 0;

        String[] arrayPrice = price.split(" ");
        price = arrayPrice[0];

        float priceFloat = Float.parseFloat(price);
        float result = (100 - discountF);
        float res = priceFloat * 100 / result;

        price = String.format(Locale.ENGLISH,"%.0f", res) + arrayPrice[1];

        return price;
    }

    //18.25€
    public static String getPriceWithCoinFormat(String price) {

        // DecimalFormat uses the default locale, so 18.25 may print as "18,25€"; zero decimals are
        // dropped, giving "18€".
        price = new DecimalFormat("#.##").format(Float.parseFloat(price)) + "€";

        return price;
    }

    //18.25€
    public static String getPriceWithCoinFormat(float price) {

        String formattedPrice =  new DecimalFormat("#.##").format(price) + "€";

        return formattedPrice;
    }

    //18 € , 18,25 €
    public static String showPrice(String price) {
        // Dots become commas first. "18.5 €" gives decimals "5", padded to "50", then "18,50 €";
        // "18.00€" gains a space before € and ends as "18 €". Text without a separator is returned
        // trimmed and unchanged.
        price = price.trim().replace('.', ',');

        if (price.contains(",")) {

            if (!(price.contains(" ")))
                price = price.replace("€", " €");

            String [] priceArray = price.split(" ");

            String currency;

            if(priceArray.length > 1)
                currency =  " " + priceArray [1];
            else
                currency= " €";

            String priceToVerifyDecimal = priceArray[0];
            String [] decimalArray = priceToVerifyDecimal.split(Pattern.quote(","));
            String decimals = decimalArray[1];
            String integers = decimalArray[0];

            if (decimals.length() < 2) {
                decimals += "0";
            }

            if (decimals.equalsIgnoreCase("0") || decimals.equalsIgnoreCase("00"))
                price = integers + currency;
            else
                price = integers + "," + decimals + currency;

        }
        return price;
    }

    //utils float round
    public static float roundFloat(float value, int nDecimals) {
        // Going through Float.toString rounds the printed value, so 2.345f with 2 decimals gives
        // 2.35 rather than a result skewed by its binary form.
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(nDecimals, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();

    }

    //parse date: dd-mm-yyyy
    public static String dateFormat(String expiryDateString) {

        // Keeps the part before the first space and reverses the dash-separated fields, so
        // "yyyy-MM-dd hh:mm" text becomes "dd-MM-yyyy".
        String [] dateArray = expiryDateString.split(" ");
        String[] split = dateArray[0].split("-");
        expiryDateString =  split[2] + '-' + split[1] + '-' + split[0];
        return expiryDateString;
    }

    //Get date from number
    public static String getDateFromNumber(String expiryDateString){
        // Input is seconds since the epoch, hence × 1000; output uses the device's default time
        // zone.
        Date expiry = new Date(Long.parseLong(expiryDateString) * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        expiryDateString = simpleDateFormat.format(expiry);
        return expiryDateString;
    }

    //Utility for GTMFormat
    public static String getPriceGTMFormat(String price) {

        String priceF = null;

        if(price != null)
         priceF =  price.replace(" ", "").replace("€", "").replace(',', '.');
        else
            priceF = "0";

        return priceF ;
    }
}
