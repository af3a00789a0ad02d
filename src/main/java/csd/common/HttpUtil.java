package csd.common;

import csd.utils.HTTPUtils;

/** The other version's HTTP helper: HttpGet(String) is HttpHelper's, HttpPost sends a JSON text. */
public class HttpUtil extends HttpHelper {

	/** Blocking POST of the JSON text; the answer as UTF-8, or "" on any failure. */
	public static String HttpPost(String url, String json) {
		// A null body becomes "" through HttpHelper.text, just as for GET.
		return text(HTTPUtils.doPost(url, json));
	}
}
