/*
 * Stand-in for the HTTP endpoints of a running operator (or agent) that beskar's OperatorClient reads, NOT a real
 * operator. Plain JDK, run it with Java's single-file launch:  java stubs/operator/OperatorStub.java PORT
 *
 * On 127.0.0.1:PORT, with the figures of this stand-in's own JVM:
 *   GET  /metrics/jvm         -> JSON {version, heapSize, heapMaxSize, heapFreeSize, heapUsedSize, heapMaxFreeSize}
 *   GET  /metrics/foundation  -> JSON {"requests": <requests served so far>}
 *   GET  /q/metrics           -> Prometheus text: jvm_memory_used_bytes, jvm_memory_max_bytes, http_requests_total
 *   GET  /beskar/metrics      -> Prometheus text: beskar_requests_total per path
 *   GET  /config/loglevel     -> the current log level as text (INFO at start)
 *   POST /config/loglevel     body = level (TRACE, DEBUG, INFO, WARN, ERROR, OFF; any case) -> the new level;
 *                             400 "unknown log level ..." otherwise
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OperatorStub {

	static final Map<String, Integer> requests = new TreeMap<>();
	static String logLevel = "INFO";

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			Runtime rt = Runtime.getRuntime();
			long total = rt.totalMemory(), free = rt.freeMemory(), max = rt.maxMemory(), used = total - free;
			synchronized (requests) {
				requests.merge(path, 1, Integer::sum);
				int all = requests.values().stream().mapToInt(Integer::intValue).sum();
				boolean get = x.getRequestMethod().equals("GET");
				if (get && path.equals("/metrics/jvm")) {
					send(x, 200, "application/json", "{\"version\":\"" + Runtime.version() + "\",\"heapSize\":" + total + ",\"heapMaxSize\":" + max
							+ ",\"heapFreeSize\":" + free + ",\"heapUsedSize\":" + used + ",\"heapMaxFreeSize\":" + (max - used) + "}");
				} else if (get && path.equals("/metrics/foundation")) {
					send(x, 200, "application/json", "{\"requests\":" + all + "}");
				} else if (get && path.equals("/q/metrics")) {
					send(x, 200, "text/plain", "# TYPE jvm_memory_used_bytes gauge\njvm_memory_used_bytes{area=\"heap\"} " + used
							+ "\n# TYPE jvm_memory_max_bytes gauge\njvm_memory_max_bytes{area=\"heap\"} " + max
							+ "\n# TYPE http_requests_total counter\nhttp_requests_total " + all + "\n");
				} else if (get && path.equals("/beskar/metrics")) {
					StringBuilder sb = new StringBuilder("# TYPE beskar_requests_total counter\n");
					requests.forEach((p, n) -> sb.append("beskar_requests_total{path=\"").append(p).append("\"} ").append(n).append('\n'));
					send(x, 200, "text/plain", sb.toString());
				} else if (path.equals("/config/loglevel") && get) {
					send(x, 200, "text/plain", logLevel);
				} else if (path.equals("/config/loglevel") && x.getRequestMethod().equals("POST")) {
					if (List.of("TRACE", "DEBUG", "INFO", "WARN", "ERROR", "OFF").contains(body.toUpperCase())) {
						logLevel = body.toUpperCase();
						send(x, 200, "text/plain", logLevel);
					} else {
						send(x, 400, "text/plain", "unknown log level '" + body + "'");
					}
				} else {
					send(x, 404, "text/plain", "not found: " + path);
				}
			}
		});
		server.start();
		System.out.println("Operator stand-in listening on http://127.0.0.1:" + port);
	}

	static void send(HttpExchange x, int code, String contentType, String body) {
		try {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", contentType);
			x.sendResponseHeaders(code, b.length);
			x.getResponseBody().write(b);
		} catch (Exception e) {
			// client went away
		}
		x.close();
	}
}
