/*
 * Exercises JwtTokenManager and JwtUtil against a sign-in service that StubProcess starts once for
 * the whole class. token fetches access tokens from it over HTTP, and each test checks them with a
 * manager built from a list holding only the "shop" realm issuer. The tests cover a token obtained
 * through JwtUtil, tokens that are expired, signed with a foreign key, issued by an unregistered
 * realm or not JWTs at all, and claim checks on a verified token. The status codes expected are
 * 200 for ok, 403 for expired, forged and unparseable tokens, and 401 for untrusted issuers.
 * signIn and issuer are static and set in start, so token and every test rely on start having run
 * first.
 */
package de.meldalio.ei.foundation.utilities.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import de.meldalio.ei.foundation.utilities.StubProcess;
import de.meldalio.ei.foundation.utilities.base.jwt.AccessTokenContainer;
import de.meldalio.ei.foundation.utilities.base.jwt.ClaimToCheck;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtToken;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtToken.ClaimCheckStaus;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtToken.Status;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Against the sign-in stand-in (stubs/signin): it serves its public key at the issuer URL and issues RS256 tokens.
 */
public class JwtTokenManagerTest {

	/**
	 * Shared by all tests and closed once in stop, after the last test.
	 */
	static StubProcess signIn;
	/**
	 * URL of the "shop" realm. Managers are built with it, and JwtUtil asks for tokens at this URL
	 * plus "/token".
	 */
	static String issuer;

	@BeforeAll
	static void start() throws Exception {
		// The second argument is the same client id and password pair that token puts in its Basic
		// header, so requests made with it get tokens.
		signIn = new StubProcess("stubs/signin/SignInStub.java", "shop:s3cret");
		issuer = signIn.url() + "/realms/shop";
	}

	@AfterAll
	static void stop() {
		signIn.close();
	}

	/** A token of the stand-in's realm with the given form parameters as claims. */
	public static String token(String realm, String form) throws Exception {
		// Posts a client_credentials grant to the realm's token endpoint. The Basic header is the
		// Base64 of id and password joined by a colon, as HTTP Basic requires. An empty form still
		// leaves a trailing "&" after the grant type.
		HttpRequest rq = HttpRequest.newBuilder(URI.create(signIn.url() + "/realms/" + realm + "/token"))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("shop:s3cret".getBytes()))
				.POST(HttpRequest.BodyPublishers.ofString("grant_type=client_credentials&" + form)).build();
		String body = HttpClient.newHttpClient().send(rq, HttpResponse.BodyHandlers.ofString()).body();
		// Cuts the access_token value out of the JSON body with a regex instead of a parser. If no
		// access_token field matches, replaceAll returns the body unchanged. The result carries no
		// "Bearer " prefix, and checkToken accepts it that way as well.
		return body.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
	}

	/**
	 * Fills the public fields of a ClaimToCheck. The kind chooses between a whole-value match and
	 * a substring match in checkJwtTokenClaims.
	 */
	static ClaimToCheck claim(String key, String value, ClaimToCheck.CheckKind kind) {
		ClaimToCheck c = new ClaimToCheck();
		c.claimKey = key;
		c.claimValue = value;
		c.checkKind = kind;
		return c;
	}

	@Test
	void validatesATokenFetchedFromTheSignInService() {
		// This request asks for no expires_in, and the service answers with 300 seconds.
		AccessTokenContainer at = JwtUtil.getTokenFromProvider(issuer + "/token", "shop", "s3cret");
		assertEquals(300, at.getExpiresInSek());

		JwtTokenManager manager = new JwtTokenManager(List.of(issuer));
		// checkToken also accepts the header form with the "Bearer " prefix.
		JwtToken t = manager.checkToken("Bearer " + at.getAccessToken());
		assertEquals(Status.ok, t.getStatus());
		assertEquals(200, manager.getHttpStatusCodeForJwtToken(t));
		// checkJwtTokenClaims hands back the token with its claim status set, so the result is
		// assigned to t again.
		t = manager.checkJwtTokenClaims(t, claim("clientId", "shop", ClaimToCheck.CheckKind.equals));
		assertEquals(ClaimCheckStaus.claimCheckOk, t.getClaimCheckStaus());
	}

	@Test
	void rejectsExpiredForgedUntrustedAndBrokenTokens() throws Exception {
		JwtTokenManager manager = new JwtTokenManager(List.of(issuer));

		// A negative expires_in makes the service issue a token that expired a minute ago. expired
		// maps to 403, not 401.
		JwtToken expired = manager.checkToken(token("shop", "expires_in=-60"));
		assertEquals(Status.expired, expired.getStatus());
		assertEquals(403, manager.getHttpStatusCodeForJwtToken(expired));

		// A fresh 2048-bit RSA pair signs a token with the trusted issuer, a matching clientId and
		// a future expiry. Only the signature differs from a real token, and checking it against
		// the issuer's key yields unauthorized.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair own = kpg.generateKeyPair();
		String forgedToken = JWT.create().withIssuer(issuer).withClaim("clientId", "shop").withExpiresAt(new Date(System.currentTimeMillis() + 60000))
				.sign(Algorithm.RSA256((RSAPublicKey) own.getPublic(), (RSAPrivateKey) own.getPrivate()));
		JwtToken forged = manager.checkToken(forgedToken);
		assertEquals(Status.unauthorized, forged.getStatus());
		assertEquals(403, manager.getHttpStatusCodeForJwtToken(forged));

		JwtToken untrusted = manager.checkToken(token("elsewhere", "")); // same service, issuer not registered
		assertEquals(Status.notTrusted, untrusted.getStatus());
		assertEquals(401, manager.getHttpStatusCodeForJwtToken(untrusted));

		// A string that is not a JWT has no readable issuer. The message is MSG_NOTOKENISSUER and
		// the code 403, the same as for expired or forged tokens.
		JwtToken garbage = manager.checkToken("Bearer not-a-jwt");
		assertEquals(JwtUtil.MSG_NOTOKENISSUER, garbage.getMessage());
		assertEquals(403, manager.getHttpStatusCodeForJwtToken(garbage));

		// an issuer that serves no key stays untrusted; a wrong secret gets no token
		new JwtTokenManager(List.of(signIn.url() + "/nowhere"));
		// The token names the /nowhere issuer and has no expiry. manager's list does not hold that
		// issuer, so it is notTrusted.
		assertEquals(Status.notTrusted, manager.checkToken(JWT.create().withIssuer(signIn.url() + "/nowhere")
				.sign(Algorithm.RSA256((RSAPublicKey) own.getPublic(), (RSAPrivateKey) own.getPrivate()))).getStatus());
		// A wrong password raises no exception. It returns a container with an empty token and
		// zero expiry.
		AccessTokenContainer none = JwtUtil.getTokenFromProvider(issuer + "/token", "shop", "wrong");
		assertEquals("", none.getAccessToken());
		assertEquals(0, none.getExpiresInSek());
	}

	@Test
	void checksClaims() throws Exception {
		JwtTokenManager manager = new JwtTokenManager(List.of(issuer));
		// "tenant=" asks for a claim with an empty value. roles holds the single value shop-admin.
		JwtToken t = manager.checkToken(token("shop", "roles=shop-admin&tenant="));
		assertEquals(Status.ok, t.getStatus());

		assertEquals(ClaimCheckStaus.claimCheckOk, manager.checkJwtTokenClaims(t, claim("roles", "shop-admin", ClaimToCheck.CheckKind.equals)).getClaimCheckStaus());
		// contains is a case-sensitive substring test. "admin" is inside "shop-admin", so it
		// passes contains and fails equals, while "Admin" fails contains.
		assertEquals(ClaimCheckStaus.claimCheckOk, manager.checkJwtTokenClaims(t, claim("roles", "admin", ClaimToCheck.CheckKind.contains)).getClaimCheckStaus());
		assertEquals(ClaimCheckStaus.claimCheckViolation, manager.checkJwtTokenClaims(t, claim("roles", "admin", ClaimToCheck.CheckKind.equals)).getClaimCheckStaus());
		assertEquals(ClaimCheckStaus.claimCheckViolation, manager.checkJwtTokenClaims(t, claim("roles", "Admin", ClaimToCheck.CheckKind.contains)).getClaimCheckStaus());

		// A claim missing from the token gives a violation whose message names the key. An empty
		// claim gives one saying "it is empty".
		t = manager.checkJwtTokenClaims(t, claim("scope", "read", ClaimToCheck.CheckKind.equals));
		assertEquals(ClaimCheckStaus.claimCheckViolation, t.getClaimCheckStaus());
		assertTrue(t.getMessage().contains("scope is not available"), t.getMessage());
		t = manager.checkJwtTokenClaims(t, claim("tenant", "", ClaimToCheck.CheckKind.contains));
		assertTrue(t.getMessage().contains("it is empty"), t.getMessage());
		// exp is a numeric claim, and a contains check on it is reported as a violation.
		assertEquals(ClaimCheckStaus.claimCheckViolation, manager.checkJwtTokenClaims(t, claim("exp", "1", ClaimToCheck.CheckKind.contains)).getClaimCheckStaus());

		// On a token whose status is not ok, checkJwtTokenClaims reports a violation with a fixed
		// message, even though the roles claim would match.
		JwtToken expired = manager.checkToken(token("shop", "expires_in=-60&roles=shop-admin"));
		expired = manager.checkJwtTokenClaims(expired, claim("roles", "shop-admin", ClaimToCheck.CheckKind.equals));
		assertEquals(ClaimCheckStaus.claimCheckViolation, expired.getClaimCheckStaus());
		assertEquals("JwtToken was not verified so far", expired.getMessage());
	}
}
