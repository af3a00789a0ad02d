package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import csd.common.HttpUtil;

/**
 * The other version's server, http://203.0.113.10:8055/api/: its answers are JSON objects with Status
 * (0 ok) and Msg, their other keys are the bean fields with a capital first letter.
 */
class ServerApi {
	/**
	 * Every path is appended to this base, so paths carry no leading slash.
	 */
	static final String URL = "http://203.0.113.10:8055/api/";
	static final String NO_NETWORK = "加载网络信息失败，请检查网络是否可用!";
	/**
	 * Field orderId maps to key OrderId in both bean() and toJson(), so field names must match the
	 * server's keys after capitalizing.
	 */
	private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

	/** GETs the path with its query and reads the answer. */
	static JSONObject get(String pathAndQuery) {
		return answer(HttpUtil.HttpGet(URL + pathAndQuery));
	}

	/** POSTs the JSON text to the path and reads the answer. */
	static JSONObject post(String path, String body) {
		return answer(HttpUtil.HttpPost(URL + path, body));
	}

	/** The answer's JSON object; without one, Status 1 and a message that the network failed. */
	static JSONObject answer(String text) {
		try {
			// An empty or malformed body throws JSONException and falls through to the failure
			// answer.
			return new JSONObject(text);
		} catch (JSONException e) {
			try {
				// Status 1 with the network message makes a bad body look like any failed call to
				// the callers.
				return new JSONObject().put("Status", 1).put("Msg", NO_NETWORK);
			} catch (JSONException never) {
				// put with an int and a string does not throw here.
				throw new IllegalStateException(never);
			}
		}
	}

	static <T> T bean(JSONObject json, Class<T> type) {
		return GSON.fromJson(json.toString(), type);
	}

	static <T> ArrayList<T> list(JSONArray array, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(bean(array.optJSONObject(i), type));
		}
		return list;
	}

	/** The rows of a page under key, each with the TotalCount; on failure one row with statusCode "3" and the message. */
	static <T extends PageRow> ArrayList<T> page(JSONObject json, String key, Class<T> type) {
		ArrayList<T> rows = new ArrayList<T>();
		if (json.optInt("Status", 1) != 0) {
			// The error row comes from an empty object, so all its other fields keep Gson's
			// defaults.
			T error = bean(new JSONObject(), type);
			error.statusCode = "3";
			error.message = json.optString("Msg");
			rows.add(error);
			return rows;
		}
		rows.addAll(list(json.optJSONArray(key), type));
		for (T row : rows) {
			// Each row gets the page's TotalCount as text, e.g. "37". It is empty when the key is
			// missing.
			row.totalCount = json.optString("TotalCount");
		}
		return rows;
	}

	static String toJson(Object bean) {
		return GSON.toJson(bean);
	}
}
