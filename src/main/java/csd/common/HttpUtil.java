package csd.common;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The other version's HTTP helper: HttpGet(String) is HttpHelper's, HttpPost sends a JSON text. */
public class HttpUtil extends HttpHelper {

	/** Blocking POST of the JSON text; the answer as UTF-8, or "" on any failure. */
	public static String HttpPost(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
