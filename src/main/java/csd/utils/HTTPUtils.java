package csd.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPUtils {

	/**
	 * GET request; returns the body, or null on any failure or a status other than 200.
	 */
	public static byte[] doGet(String url) {
		return request(url, null);
	}

	/** POST of the JSON text; the body, or null as for doGet. */
	public static byte[] doPost(String url, String json) {
		return request(url, json);
	}

	/**
	 * A null json means GET. Connect and read each time out after 5 seconds, and any exception
	 * yields null.
	 */
	private static byte[] request(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (json != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream body = conn.getOutputStream();
				// The body has to be written before getResponseCode, which sends the request.
				body.write(json.getBytes("UTF-8"));
				body.close();
			}
			// Other 2xx statuses also yield null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path, including the early return.
				conn.disconnect();
			}
		}
	}
}
