/*
 * Stand-in for an OAuth2 sign-in service (a Keycloak-like identity provider), NOT the real one. Plain JDK, run it
 * with Java's single-file launch:  java stubs/signin/SignInStub.java PORT [client:secret ...]
 *
 * At start it makes an RSA key pair and serves, on 127.0.0.1:PORT, for any realm name:
 *   GET  /realms/{realm}            -> {"realm":"{realm}","public_key":"<Base64 X.509 key>"}
 *        the issuer URL: JwtTrustedIssuer2PublicKeyCache / JwtUtil.getPublicKeyStringFromIssuer read "public_key".
 *   POST /realms/{realm}/token      grant_type=client_credentials with HTTP Basic client:secret
 *        -> {"access_token":"<RS256 JWT>","token_type":"Bearer","expires_in":N}  (JwtUtil.getTokenFromProvider)
 * A token holds iss=http://127.0.0.1:PORT/realms/{realm}, sub=azp=clientId=client, iat and exp, plus every other form
 * parameter of the request as a string claim. The form parameter expires_in sets the lifetime in seconds (default
 * 300; negative gives an already expired token). With client:secret arguments only those clients get tokens (401
 * otherwise); with none, any client does.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignInStub {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Map<String, String> clients = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] cs = args[i].split(":", 2);
			clients.put(cs[0], cs[1]);
		}
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair keys = kpg.generateKeyPair();
		String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/realms/", x -> {
			try {
				String[] path = x.getRequestURI().getPath().split("/"); // "", realms, {realm}[, token]
				String issuer = "http://127.0.0.1:" + port + "/realms/" + path[2];
				if (path.length == 3 && x.getRequestMethod().equals("GET")) {
					send(x, 200, "{\"realm\":" + str(path[2]) + ",\"public_key\":" + str(publicKey) + "}");
				} else if (path.length == 4 && path[3].equals("token") && x.getRequestMethod().equals("POST")) {
					String auth = x.getRequestHeaders().getFirst("Authorization");
					String[] cs = auth != null && auth.startsWith("Basic ")
							? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)
							: new String[] { "", "" };
					Map<String, String> form = new LinkedHashMap<>();
					for (String p : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
						String[] kv = p.split("=", 2);
						if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
					}
					if (!"client_credentials".equals(form.remove("grant_type"))) {
						send(x, 400, "{\"error\":\"unsupported_grant_type\"}");
					} else if (cs.length < 2 || cs[0].isEmpty() || (!clients.isEmpty() && !cs[1].equals(clients.get(cs[0])))) {
						send(x, 401, "{\"error\":\"invalid_client\"}");
					} else {
						long lifetime = Long.parseLong(form.getOrDefault("expires_in", "300"));
						form.remove("expires_in");
						long now = System.currentTimeMillis() / 1000;
						StringBuilder claims = new StringBuilder("{\"iss\":" + str(issuer) + ",\"sub\":" + str(cs[0]) + ",\"azp\":"
								+ str(cs[0]) + ",\"clientId\":" + str(cs[0]) + ",\"iat\":" + (now + Math.min(0, lifetime) - 1) + ",\"exp\":" + (now + lifetime));
						for (Map.Entry<String, String> e : form.entrySet())
							claims.append(',').append(str(e.getKey())).append(':').append(str(e.getValue()));
						String unsigned = b64("{\"alg\":\"RS256\",\"typ\":\"JWT\"}") + "." + b64(claims.append('}').toString());
						Signature s = Signature.getInstance("SHA256withRSA");
						s.initSign(keys.getPrivate());
						s.update(unsigned.getBytes(StandardCharsets.US_ASCII));
						String token = unsigned + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(s.sign());
						send(x, 200, "{\"access_token\":" + str(token) + ",\"token_type\":\"Bearer\",\"expires_in\":" + lifetime + "}");
					}
				} else {
					send(x, 404, "{\"error\":\"not found\"}");
				}
			} catch (Exception e) {
				send(x, 500, "{\"error\":" + str(String.valueOf(e)) + "}");
			}
		});
		server.start();
		System.out.println("Sign-in stand-in listening on http://127.0.0.1:" + port + "/realms/{realm}");
	}

	static String b64(String s) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON string literal. */
	static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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
