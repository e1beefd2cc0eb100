/*
 * Stand-in, on 127.0.0.1, for two servers that can't be had here: the stats server that Connector
 * posts to (/api/register, /api/profile/{key}, /api/event/{key}) and the directions service that
 * MainActivity asks for a walking route (/maps/api/directions/json).
 * Run: java stubs.ReplacementServer [port], 8787 when none is given.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReplacementServer {
	/** For each key that it issued, the profiles and events posted under it, in order. */
	public final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
	private final HttpServer server;

	public ReplacementServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::stats);
		server.createContext("/maps/api/directions/json", this::directions);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void stats(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean post = exchange.getRequestMethod().equals("POST");
		if (post && path.length == 3 && path[2].equals("register")) {
			String key = UUID.randomUUID().toString();
			received.put(key, new CopyOnWriteArrayList<String>());
			System.out.println("register: issued key " + key);
			answer(exchange, 201, "{\"apiKey\":\"" + key + "\"}");
		} else if (post && path.length == 4 && (path[2].equals("profile") || path[2].equals("event"))
				&& received.containsKey(path[3])) {
			received.get(path[3]).add(body);
			System.out.println(path[2] + " " + path[3] + ": " + body);
			answer(exchange, 201, "{}");
		} else {
			answer(exchange, 404, "{}");
		}
	}

	/** One straight walking route from origin to destination, each given as "lat,lng". */
	private void directions(HttpExchange exchange) throws IOException {
		// The real directions service also reads mode, key and other parameters and needs a key,
		// but this stub ignores every parameter except origin and destination.
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		if (query.get("origin") == null || query.get("destination") == null) {
			answer.put("status", "INVALID_REQUEST");
		} else {
			double[] from = point(query.get("origin")), to = point(query.get("destination"));
			if (from == null || to == null) {
				// The real service also accepts addresses and place names, but here any origin or
				// destination other than two in-range numbers, such as a city name, gives
				// ZERO_RESULTS instead of a route.
				answer.put("status", "ZERO_RESULTS");
			} else {
				long metres = Math.round(distance(from, to));
				String text = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
				Map<String, Object> leg = Map.of("distance", Map.of("value", metres, "text", text));
				answer.put("status", "OK");
				answer.put("routes", List.of(Map.of("overview_polyline", Map.of("points", encode(from, to)),
						"legs", List.of(leg))));
			}
		}
		answer(exchange, 200, new Gson().toJson(answer));
	}

	private static double[] point(String text) {
		String[] parts = text.split(",");
		try {
			double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(double[] from, double[] to) {
		double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}

	/** The encoded polyline format: each coordinate in 1e-5 degrees, as a delta from the one before. */
	private static String encode(double[] from, double[] to) {
		StringBuilder out = new StringBuilder();
		long[] previous = {0, 0};
		for (double[] point : new double[][] {from, to}) {
			for (int i = 0; i < 2; i++) {
				long e5 = Math.round(point[i] * 1e5), delta = e5 - previous[i];
				previous[i] = e5;
				for (long v = delta < 0 ? ~(delta << 1) : delta << 1; ; v >>= 5) {
					out.append((char) ((v >= 0x20 ? 0x20 | (v & 0x1f) : v) + 63));
					if (v < 0x20)
						break;
				}
			}
		}
		return out.toString();
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
		System.out.println("replacement server on " + server.address());
	}
}
