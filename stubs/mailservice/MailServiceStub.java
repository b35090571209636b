/*
 * Stand-in for the HTTP mail service that MailServiceClient posts mails to, NOT the real one (it sends nothing on).
 * Plain JDK, run it with Java's single-file launch:  java stubs/mailservice/MailServiceStub.java PORT
 *
 * On 127.0.0.1:PORT:
 *   POST /mail/send   a mail as JSON ({"to":[...],"from":...,"subject":...,"text":...}); it is kept in memory
 *                     -> 200 {"status":"accepted"}; 400 when the body is no JSON object or has no recipient in "to"
 *   GET  /mail/sent   -> 200 + JSON array of all accepted mails, oldest first
 * Point the client at it with the system property de.meldalio.ei.foundation.utilities.mail.mailServiceUrl
 * = http://127.0.0.1:PORT/mail/send (MailUtil.setMailServiceUrl).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MailServiceStub {

	static final List<String> mails = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Pattern recipient = Pattern.compile("\"to\"\\s*:\\s*\\[\\s*\"[^\"]+@");
		server.createContext("/mail/send", x -> {
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (!x.getRequestMethod().equals("POST")) {
				send(x, 405, "{\"error\":\"POST only\"}");
			} else if (!body.startsWith("{") || !recipient.matcher(body).find()) {
				send(x, 400, "{\"error\":\"mail without recipient\"}");
			} else {
				synchronized (mails) {
					mails.add(body);
				}
				send(x, 200, "{\"status\":\"accepted\"}");
			}
		});
		server.createContext("/mail/sent", x -> {
			synchronized (mails) {
				send(x, 200, "[" + String.join(",", mails) + "]");
			}
		});
		server.start();
		System.out.println("Mail service stand-in listening on http://127.0.0.1:" + port + "/mail/send");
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
