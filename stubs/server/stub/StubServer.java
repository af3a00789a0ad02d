package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend (the 203.0.113.x hosts): a small HTTP server on 127.0.0.1 that the app reaches
 * through the JVM's http.proxyHost/http.proxyPort. Its state is seeded from stubs/data.json and every answer is
 * computed from the request and that state. Unknown paths answer 404.
 */
public class StubServer {
	interface Api {
		Object call(Map<String, String> p);
	}

	public static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs"));

	public final JsonArray cities, banners, notices, activities;
	public final JsonObject update;
	/** The whole seed (stubs/data.json); each area of the server keeps its own keys of it as state. */
	public final JsonObject seed;
	/** The paths answered so far, in order. */
	public final List<String> served = new CopyOnWriteArrayList<String>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Gson gson = new Gson();
	private HttpServer server;

	public StubServer() throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(DIR.resolve("data.json")), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		cities = seed.getAsJsonArray("cities");
		banners = seed.getAsJsonArray("banners");
		notices = seed.getAsJsonArray("notices");
		activities = seed.getAsJsonArray("activities");
		update = seed.getAsJsonObject("update");
		new Accounts(this);
		new OtherSite(this, new Booking(this));

		order("getCityForPY", p -> list(cities));
		order("GetWZBanner", p -> list(banners));
		order("GetNotice", p -> list(notices));
		order("GetHomeAcitityList", p -> list(activities));
		apis.put("/api/update/getupdate", p -> {
			double version = Double.parseDouble(p.getOrDefault("version", "0"));
			JsonObject o = new JsonObject();
			o.addProperty("LastestVersion", update.get("LastestVersion").getAsDouble());
			o.addProperty("IsUpdate", update.get("LastestVersion").getAsDouble() > version ? 1 : 0);
			o.addProperty("IsMust", update.get("MinVersion").getAsDouble() > version ? 1 : 0);
			o.addProperty("Msg", update.get("Msg").getAsString());
			return o;
		});
	}

	void order(String name, Api api) {
		apis.put(("/API/APPOrder/" + name).toLowerCase(), api);
	}

	/** Registers an endpoint of the other version's server (http://203.0.113.10:8055/api/...). */
	void api(String name, Api api) {
		apis.put(("/api/" + name).toLowerCase(), api);
	}

	static JsonObject list(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("data", rows);
		return o;
	}

	/** Starts the server on a free port and points the JVM's HTTP proxy setting at it. */
	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return this;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = query(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			params.putAll(body.startsWith("{") ? fields(body) : query(body));
		}
		Api api = apis.get(path.toLowerCase());
		Path image = DIR.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
		if (api != null) {
			Object answer;
			synchronized (this) {
				answer = api.call(params);
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
			served.add(path);
		} else if (path.startsWith("/images/") && Files.isRegularFile(image)) {
			send(ex, 200, "image/png", Files.readAllBytes(image));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** The keys of a JSON body with their values as text. */
	private static Map<String, String> fields(String json) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				map.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
