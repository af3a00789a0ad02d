package csd.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/** Input checks for phone numbers, passwords and zip codes. */
public class JuguePhone {

	/** Mainland mobile number: 11 digits starting with 1[3-9]. */
	public static boolean isMobile(String str) {
		return Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	/** Fixed-line number, with or without area code, e.g. 021-12345678. */
	public static boolean isPhone(String str) {
		// The area code is 3-4 digits starting with 0, and the hyphen is optional.
		return Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}$", str);
	}

	/** 6-18 letters, digits or symbols, no spaces. */
	public static boolean isPwd(String str) {
		// \x21-\x7E is printable ASCII without the space, so Chinese characters fail.
		return Pattern.matches("^[\\x21-\\x7E]{6,18}$", str);
	}

	/** Six-digit postal code. */
	public static boolean isZip(String str) {
		return Pattern.matches("^\\d{6}$", str);
	}

	/** Rounds to two decimals (half up). */
	public static double convert(double value) {
		// Double.toString keeps the decimal text, so 2.675 rounds to 2.68 rather than to 2.67.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
