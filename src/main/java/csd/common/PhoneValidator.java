package csd.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import csd.utils.JuguePhone;

/** Input checks of the other version, and the encoding of query values. */
public class PhoneValidator {

	/** The value URL-encoded for a query string. */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this fallback is not expected to run.
			return value;
		}
	}

	/** Only Chinese characters. */
	public static boolean isChinese(String text) {
		// Empty text fails, since + needs at least one character; the same holds in isNumeric.
		return text.matches("[\\u4e00-\\u9fa5]+");
	}

	/** A mainland mobile number. */
	public static boolean isPhone(String text) {
		return JuguePhone.isMobile(text);
	}

	/** Only digits. */
	public static boolean isNumeric(String text) {
		return text.matches("\\d+");
	}
}
