package csd.common;

import java.nio.charset.Charset;

import csd.utils.HTTPUtils;

public class HttpHelper {

	/** Blocking GET; the body as UTF-8, or "" on any failure. */
	public static String HttpGet(String url) {
		return text(HTTPUtils.doGet(url));
	}

	/**
	 * Shared with HttpUtil, so a null body becomes "" rather than failing.
	 */
	static String text(byte[] body) {
		if (body == null) {
			return "";
		}
		return new String(body, Charset.forName("UTF-8"));
	}
}
