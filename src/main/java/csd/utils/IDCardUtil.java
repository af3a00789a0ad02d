package csd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/** Checks mainland resident ID numbers (18 digits with check digit, or the old 15-digit form). */
public class IDCardUtil {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String PROVINCES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82";
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isIDCard(String id) {
		if (Pattern.matches("^\\d{15}$", id)) {
			// The 15-digit form stores a two-digit year at positions 6-11 and is read as 19xx, so
			// 800101 becomes 19800101.
			return isProvince(id) && isDate("19" + id.substring(6, 12));
		}
		if (!Pattern.matches("^\\d{17}[\\dXx]$", id)) {
			return false;
		}
		if (!isProvince(id) || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// This is the weighted sum of the first 17 digits. The check character is
			// CHECK_CODES[sum % 11], so a sum of 100 gives index 1, which is '0'.
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// A lowercase x is accepted.
		return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
	}

	/** The first two digits are a province code. */
	private static boolean isProvince(String id) {
		// The id starts with digits, so a match inside the comma list is always a whole code.
		return PROVINCES.contains(id.substring(0, 2));
	}

	/** yyyyMMdd is a real date, not in the future and not before 1900. */
	private static boolean isDate(String ymd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19800230.
		format.setLenient(false);
		try {
			Date date = format.parse(ymd);
			// Today's date counts, because its midnight lies before now.
			return date.before(new Date()) && Integer.parseInt(ymd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
