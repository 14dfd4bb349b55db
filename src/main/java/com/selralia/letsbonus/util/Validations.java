/*
 * Offers stateless checks for card numbers, email addresses and Spanish DNI numbers, plus
 * formatting of amounts with a euro suffix.
 */
package com.selralia.letsbonus.util;

import android.annotation.SuppressLint;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validations {

	public static final String VALIDATIONS_CURRENCY = " €";
	public static final String VALIDATIONS_MULT = "x ";
	public static final String VALIDATIONS_EQUAL = " =";

	/**
	 * Strips spaces and hyphens and doubles every second digit counted from the right (the Luhn
	 * check), subtracting 9 from doubles above 8. The card is valid when the sum is a multiple of
	 * 10 and at most 150. For example, "18" gives 2+8=10, which is valid. Empty input returns false; any
	 * other character throws NumberFormatException.
	 */
	public static boolean validateCreditCard(String creditCard) {
		if (!creditCard.equals("")) {
			int suma = 0;

			String cadena_transf = "";
			String cadena = "";
			for (int j = 0; j < creditCard.length(); j++)
				if (creditCard.charAt(j) != ' ' && creditCard.charAt(j) != '-')
					cadena += creditCard.charAt(j);

			for (int i = 0; i < cadena.length(); i++) {

				int aux = 0;
				if ((cadena.length() - i) % 2 == 0) {
					aux = Integer.parseInt(cadena.charAt(i) + "") * 2;
					if (aux < 9) {
						cadena_transf += String.valueOf(aux);
						suma += aux;
					} else {
						aux -= 9;
						cadena_transf += String.valueOf(aux);
						suma += aux;
					}
				} else {
					aux = Integer.parseInt(cadena.charAt(i) + "");
					cadena_transf += cadena.charAt(i);
					suma += aux;
				}
			}
			if ((suma % 10 == 0) && suma <= 150) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean validateEmail(String email) {
		Pattern pat = Pattern.compile("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
		Matcher mat = pat.matcher(email);
		if (mat.find()) {
			System.out.println("[" + mat.group() + "]");
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("DefaultLocale")
	public static boolean validateDNI(String dni) {
		String DniLetters = "TRWAGMYFPDXBNJZSQVHLCKET";

		// An 8-character input gets a leading zero, so the last character is always the letter and
		// the first eight are the number.
		if (dni.length() == 8 || dni.length() == 9) {
			if (dni.length() == 8) {
				dni = '0' + dni;
			}
			String let = dni.charAt(dni.length() - 1) + "";
			String dniNumber = dni.substring(0, dni.length() - 1);
			int dniAsInt = -1;

			try {

				dniAsInt = Integer.parseInt(dniNumber);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (dniAsInt != -1) {
				// The number modulo 23 picks the expected letter. For 12345678, the remainder is
				// 14, which gives 'Z', so "12345678Z" and "12345678z" both pass.
				String letra = ""
						+ DniLetters.charAt(Integer.parseInt(dniNumber) % 23);
				return (letra.equals(let.toUpperCase()));
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static String separeDouble(Double value) {
		String res;
		
		// Takes the digits after the decimal point of Double.toString. A zero fraction prints the
		// integer part, for example 12.0 gives "12". Otherwise the value gets two decimals with a
		// Spanish comma, for example 12.5 gives "12,50".
		String decimalValues = value.toString().substring(value.toString().indexOf(".") + 1);
		
		if (Float.parseFloat(decimalValues) == 0) {
			res =  value.intValue()+"";
		} else {
			res = String.format(new Locale("es","ES"),"%.2f", value);
		}
		
		return res;
	}

	public static String separeString(String value) {
		// Parses only the first space-separated token, so "7.5 EUR" becomes "7,50 €".
		String res = separeDouble(Double.parseDouble(value.split(" ")[0]));
		return res + VALIDATIONS_CURRENCY;

	}

}
