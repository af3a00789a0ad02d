package csd.common;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches a JSON object from the server. */
public class JsonFetcher {

	/** GETs the url; its answer, or null when the server can't be reached or answers no JSON object. */
	public JSONObject validateLocalLogin(String url) {
		try {
			// HttpGet gives "" on failure; JSONObject rejects that, which lands in the catch.
			return new JSONObject(HttpUtil.HttpGet(url));
		} catch (JSONException e) {
			return null;
		}
	}
}
