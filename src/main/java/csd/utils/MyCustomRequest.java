/*
 * Volley runs parseNetworkResponse off the main thread, where the body is decoded and mapped with
 * Gson. The resulting object then reaches the listener through deliverResponse.
 */
package csd.utils;

import java.io.UnsupportedEncodingException;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** GET request whose JSON answer is mapped onto T by field name. */
public class MyCustomRequest<T> extends Request<T> {
	private final Response.Listener<T> listener;
	private final Class<T> clazz;

	public MyCustomRequest(String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.clazz = clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the response headers name.
			String json = new String(response.data, "UTF-8");
			// The cache headers parsed here let Volley's cache keep the answer.
			return Response.success(new Gson().fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures become a ParseError, which Volley hands to the error listener instead
			// of deliverResponse.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
