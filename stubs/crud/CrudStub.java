/*
 * Stand-in for a CRUD REST service (the server side AbstractCrudClient talks to), NOT a real one. Plain JDK, run it
 * with Java's single-file launch:  java stubs/crud/CrudStub.java PORT [issuerUrl]
 *
 * Keeps JSON objects in memory, one collection per first path segment, on 127.0.0.1:PORT:
 *   POST   /{collection}        store the body under its "id", or a new UUID if none is given, with "version" 1 and
 *                               creation/modification time
 *                               -> 200 + stored object
 *   GET    /{collection}        -> 200 + JSON array of all stored objects
 *   GET    /{collection}/{id}   -> 200 + object, or 404
 *   PUT    /{collection}/{id}   replace (keeps id and creationTime, version + 1) -> 200 + object, or 404
 *   DELETE /{collection}/{id}   -> 200, or 404
 * With issuerUrl, every request must carry in its Authorization header (with or without "Bearer ") an RS256 token
 * signed by the key the issuer serves as {"public_key": "<Base64 X.509>"} (see stubs/signin) and not expired;
 * otherwise 401.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrudStub {

	static final Map<String, Map<String, Map<String, String>>> collections = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		PublicKey key = null;
		if (args.length > 1) {
			String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(args[1])).build(), HttpResponse.BodyHandlers.ofString()).body();
			Matcher m = Pattern.compile("\"public_key\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
			if (!m.find()) throw new IllegalArgumentException("no public_key at " + args[1]);
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(m.group(1))));
		}
		PublicKey issuerKey = key;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", x -> {
			try {
				if (issuerKey != null && !validToken(x.getRequestHeaders().getFirst("Authorization"), issuerKey)) {
					send(x, 401, "{\"error\":\"invalid token\"}");
					return;
				}
				String[] path = x.getRequestURI().getPath().split("/"); // "", collection[, id]
				String method = x.getRequestMethod();
				String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (collections) {
					Map<String, Map<String, String>> c = collections.computeIfAbsent(path.length > 1 ? path[1] : "", k -> new LinkedHashMap<>());
					Map<String, String> stored = path.length > 2 ? c.get(path[2]) : null;
					String now = "" + System.currentTimeMillis();
					if (path.length == 2 && method.equals("POST")) {
						Map<String, String> o = parseObject(body);
						String given = o.get("id");
						String id = given == null || given.equals("null") ? UUID.randomUUID().toString() : given.substring(1, given.length() - 1);
						o.put("id", '"' + id + '"');
						o.put("version", "1");
						o.put("creationTime", now);
						o.put("modificationTime", now);
						c.put(id, o);
						send(x, 200, write(o));
					} else if (path.length == 2 && method.equals("GET")) {
						StringBuilder sb = new StringBuilder("[");
						for (Map<String, String> o : c.values())
							sb.append(sb.length() > 1 ? "," : "").append(write(o));
						send(x, 200, sb.append(']').toString());
					} else if (path.length == 3 && stored == null) {
						send(x, 404, "{\"error\":\"not found\"}");
					} else if (path.length == 3 && method.equals("GET")) {
						send(x, 200, write(stored));
					} else if (path.length == 3 && method.equals("PUT")) {
						Map<String, String> o = parseObject(body);
						o.put("id", stored.get("id"));
						o.put("version", "" + (Long.parseLong(stored.get("version")) + 1));
						o.put("creationTime", stored.get("creationTime"));
						o.put("modificationTime", now);
						c.put(path[2], o);
						send(x, 200, write(o));
					} else if (path.length == 3 && method.equals("DELETE")) {
						c.remove(path[2]);
						send(x, 200, "{}");
					} else {
						send(x, 405, "{\"error\":\"not supported\"}");
					}
				}
			} catch (Exception e) {
				send(x, 400, "{\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
			}
		});
		server.start();
		System.out.println("CRUD stand-in listening on http://127.0.0.1:" + port + "/{collection}");
	}

	static boolean validToken(String header, PublicKey key) {
		try {
			String token = header.startsWith("Bearer ") ? header.substring(7) : header;
			String[] parts = token.split("\\.");
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(key);
			s.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
			if (!s.verify(Base64.getUrlDecoder().decode(parts[2]))) return false;
			Matcher m = Pattern.compile("\"exp\"\\s*:\\s*(\\d+)").matcher(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
			return m.find() && Long.parseLong(m.group(1)) > System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			return false;
		}
	}

	/** The members of a top-level JSON object, each value kept as its raw JSON text, in order. */
	static Map<String, String> parseObject(String json) {
		Map<String, String> members = new LinkedHashMap<>();
		String s = json.trim();
		if (!s.startsWith("{") || !s.endsWith("}")) throw new IllegalArgumentException("JSON object expected");
		int i = 1;
		while (true) {
			while (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',') i++;
			if (s.charAt(i) == '}') return members;
			int keyEnd = skipString(s, i);
			String name = s.substring(i + 1, keyEnd - 1);
			i = s.indexOf(':', keyEnd) + 1;
			int start = i, depth = 0;
			for (; depth > 0 || (s.charAt(i) != ',' && s.charAt(i) != '}'); i++) {
				char ch = s.charAt(i);
				if (ch == '"') i = skipString(s, i) - 1;
				else if (ch == '{' || ch == '[') depth++;
				else if (ch == '}' || ch == ']') depth--;
			}
			members.put(name, s.substring(start, i).trim());
		}
	}

	/** Index after the JSON string that starts at i. */
	static int skipString(String s, int i) {
		for (i++; s.charAt(i) != '"'; i++)
			if (s.charAt(i) == '\\') i++;
		return i + 1;
	}

	static String write(Map<String, String> o) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : o.entrySet())
			sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
		return sb.append('}').toString();
	}

	static void send(HttpExchange x, int code, String body) {
		try {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json");
			x.sendResponseHeaders(code, b.length);
			x.getResponseBody().write(b);
		} catch (Exception e) {
			// client went away
		}
		x.close();
	}
}
