/*
 * Adds only decoding to JsonObjectRequest: the body is read as UTF-8 whatever the headers say, and
 * text that is not a JSON object ends in a ParseError.
 */
package csd.utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

/** GET request for a JSON object, read as UTF-8. */
public class MyJsonRequest extends JsonObjectRequest {

	public MyJsonRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The cast selects the constructor that takes a JSONObject body, here null, so no request
		// body is sent.
		super(Method.GET, url, (JSONObject) null, listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(new String(response.data, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
