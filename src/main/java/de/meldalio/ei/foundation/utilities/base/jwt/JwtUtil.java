/*
 * Network and encoding helpers for the JWT classes. getPublicKeyStringFromIssuer() and
 * getPreparedPublicKeyFromString() together turn an issuer URL into an RSA key for the issuer
 * cache, while getTokenFromProvider() fetches an access token with the client-credentials grant.
 * The string constants let callers compare enum values by name(). The remaining helpers strip
 * Authorization prefixes and convert text to and from URL-safe Base64.
 */
package de.meldalio.ei.foundation.utilities.base.jwt;

import static de.meldalio.ei.foundation.utilities.base.Util.msg;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.meldalio.ei.foundation.utilities.base.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtUtil {
	private static final Logger log = LoggerFactory.getLogger(JwtUtil.class);
	
	public static final String MSG_ISSUERNOTRUSTED = "for the token.issuer there is no cache-entry; thus the issuer of the token is not a trusted-Issuer";
	public static final String MSG_NOTRSAPUBLICKEY = "The PublicKey is not type of RSAPublicKey, the existing coding does not hanlde this situation";
	public static final String MSG_NOTOKENISSUER   = "problems during analyzing the requested Token, tokenIssuer is not available";

	/**
	 * These values match the names of JwtToken.Status, since callers compare them with
	 * getStatus().name().
	 */
	public static final String STATUS_NOTTRUSTED = "notTrusted";
	public static final String STATUS_OK = "ok";
	public static final String STATUS_UNAUTHORIZED = "unauthorized";
	public static final String STATUS_INVALID = "invalid";              // means - here the publickey could not be used for token check
	public static final String STATUS_EXPIRED = "expired";
	
	/**
	 * Match JwtToken.ClaimCheckStaus names for the same name-based comparison.
	 */
	public static final String STATUS_CLAIMCHECKOK = "claimCheckOk";
	public static final String STATUS_CLAIMCHECKVIOLATION = "claimCheckViolation";
	public static final String STATUS_CLAIMCHECKNOTDONE = "claimCheckNotDone";
	
	/**
	 * Must equal the ClaimToCheck.CheckKind names, because validateClaims compares
	 * checkKind.name() with them.
	 */
	public static final String CHECKKIND_EQUALS  = "equals";
	public static final String CHECKKIND_CONTAINS  = "contains";
	
	/**
	 * Issues a plain request to the issuer URL and expects a JSON object with a "public_key"
	 * field; a malformed URL, an error response, invalid JSON or a missing field all surface as
	 * IOException.
	 */
	public static String getPublicKeyStringFromIssuer(String issuerUrl) throws  IOException   {
		log.debug(msg("JwtUtil::getPublicKeyStringFromIssuer() called with issuerUrl #1 ", issuerUrl));
		 
		StringBuffer issuerGetResponseContent = new StringBuffer();
		URL url = new URL(issuerUrl);
		URLConnection urlConnection = url.openConnection(); 
		 
		// The whole body is buffered before parsing; the added newlines do not matter to the JSON
		// parser.
		try (BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) )) {
			String line;
			while ( ( line = bufferedReader.readLine() ) != null )
			{
				issuerGetResponseContent.append( line + "\n" );
			}
		}
		
		String publicKeyString ="";
		ObjectNode node;
		
		ObjectMapper objectMapper = new ObjectMapper();
		// Parsing into ObjectNode means a response that is a JSON array or scalar fails here
		// rather than at the field lookup.
		node = objectMapper.readValue(issuerGetResponseContent.toString(), ObjectNode.class);

		// asText() returns the field as text, so a present but empty "public_key" comes back as ""
		// and the key parser later returns null for it.
		if (node.has("public_key")) {
			JsonNode public_key = node.get("public_key");
			publicKeyString = public_key.asText();
			log.debug(msg("JwtUtil::getPublicKeyStringFromIssuer() result from issuerUrl #1, with new PublicKey #2", issuerUrl, publicKeyString));
			return publicKeyString;
		}
		else {
			// it seems that in the returned-doc is no public_key - error
			throw new IOException("no public key available");
		}
	}

	/**
	 * Never throws: any failure is logged and the container comes back with "" and 0, so callers
	 * must test for an empty token.
	 */
	public static AccessTokenContainer getTokenFromProvider(
													String accessTokenProviderUrl, 
													String accessTokenClient,
													String accessTokenSecret) {
		AccessTokenContainer accessTokenContainer = new AccessTokenContainer(); // defaults are set
		String accessToken = "";
		int expiresInSek   = 0;
		log.debug(msg("JwtUtil::getTokenFromProvider() called with  accessTokenProviderUrl #1 and accessTokenClient #2", accessTokenProviderUrl, accessTokenClient));
		// Defaults are read back after this block, so a response with only one of the two fields
		// still fills that one.
		try {
			StringBuffer issuerAccessTokenPostResponseContent = new StringBuffer();
					
			URL myURL = new URL(accessTokenProviderUrl);
			HttpURLConnection myHttpConnection = (HttpURLConnection)myURL.openConnection();	
			
			// Preparing the Authorization header (Basic auth uses the standard Base64 alphabet)
			String userCredentials = accessTokenClient +":"+accessTokenSecret;
			// Builds the Basic credentials as Base64 of "client:secret" using the platform's
			// default charset.
			String basicAuth = "Basic " + Base64.getEncoder().encodeToString(userCredentials.getBytes());
			// Preparing the body
			String urlParameters = "grant_type=client_credentials";
			// The body is a single form field, and its byte length sets Content-Length below.
			byte[] postData = urlParameters.getBytes();
			
			// Adjusting the connection		
			myHttpConnection.setRequestProperty("Authorization", basicAuth);
			myHttpConnection.setRequestMethod("POST");
			myHttpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			myHttpConnection.setRequestProperty("Content-Length", ""+postData.length);
			myHttpConnection.setUseCaches(false);
			myHttpConnection.setDoInput(true);
			myHttpConnection.setDoOutput(true);
						
			// Opening the output stream sends the request; the body must be written before reading
			// the response.
			try (DataOutputStream wr = new DataOutputStream(myHttpConnection.getOutputStream())) {
					wr.write(postData);
			wr.flush();
			}

			// For error statuses HttpURLConnection throws from getInputStream(), which lands in
			// the catch below and keeps the defaults.
			try (BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( myHttpConnection.getInputStream() ) )) {
				String line;
				while ( ( line = bufferedReader.readLine() ) != null ) {
					issuerAccessTokenPostResponseContent.append( line + "\n" );
				}
			}
			
			ObjectNode node;		
			ObjectMapper objectMapper = new ObjectMapper();
			node = objectMapper.readValue(issuerAccessTokenPostResponseContent.toString(), ObjectNode.class);

			// Fields are read independently, so a body with "access_token" but no "expires_in"
			// leaves expiresInSek at 0.
			if (node.has("access_token")) {
				JsonNode public_key = node.get("access_token");
				accessToken = public_key.asText();
			}
			// asInt() yields 0 when the value cannot be read as a number.
			if (node.has("expires_in")) {
				JsonNode public_key = node.get("expires_in");
				expiresInSek = public_key.asInt();
			}
		
		} catch (Exception e) {
			// Only logged; the method still returns the defaults below.
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("JwtUtil::getTokenFromProvider(), Exception: " + stacktrace);
		}

		// prepare return-value
		accessTokenContainer.setAccessToken(accessToken);
		// Both setters run on success and on failure, so the container always reflects the locals.
		accessTokenContainer.setExpiresInSek(expiresInSek);
		// the token itself is a secret and is not written to the log
		log.debug(msg("JwtUtil::getTokenFromProvider() return with  accessToken #1 and expiresInSek #2", StringUtil.isEmpty(accessToken) ? "<none>" : "<present>", expiresInSek));
		return accessTokenContainer;
	}
	
	/**
	 * Strips an Authorization scheme word so the bare token remains, e.g. "Bearer eyJ..." becomes
	 * "eyJ..."; matching is case-sensitive, so "bearer x" is returned unchanged, and null input
	 * throws.
	 */
	public static String getTokenContentWithoutPrefix(String valueFromAuthorizationHttpHeader) {
		// replace() removes every occurrence of the prefix text, not only the leading one.
		if (valueFromAuthorizationHttpHeader.startsWith("Bearer ")) {
			valueFromAuthorizationHttpHeader = valueFromAuthorizationHttpHeader.replace("Bearer ", "");
		}
		// Runs after the Bearer step, so "Bearer Basic x" ends up as "x".
		if (valueFromAuthorizationHttpHeader.startsWith("Basic ")) {
			valueFromAuthorizationHttpHeader = valueFromAuthorizationHttpHeader.replace("Basic ", "");
		}
		return valueFromAuthorizationHttpHeader;
	}
	
	/**
	 * Expects a PEM or bare Base64 X.509 key; empty input returns null instead of throwing, while
	 * bad Base64 throws IllegalArgumentException from the decoder.
	 */
	public static RSAPublicKey getPreparedPublicKeyFromString(String publicKey) throws IOException, GeneralSecurityException {
		log.debug(msg("JwtUtil::getPreparedPublicKeyFromString() called with  publicKey #1 ", publicKey));
		// Returning null here is what put() in the issuer cache then fails on when it logs the
		// key.
		if (StringUtil.isEmpty(publicKey)) {
			return null;
		}
				
		String publicKeyPEM = publicKey;
		// The header is removed only when a newline follows it directly, and other newlines are
		// left in place; the basic decoder below accepts no line breaks, so the remaining text
		// must be one unbroken Base64 line.
		publicKeyPEM = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----\n", "");
		publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
 
		// Uses the standard Base64 alphabet, not the URL-safe one used by decode() and encode().
		byte [] byteKey = Base64.getDecoder().decode(publicKeyPEM);
		
		X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(byteKey);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		
		// The cast holds because the factory was created for RSA.
		return (RSAPublicKey)kf.generatePublic(X509publicKey);
	} 	
	
	/**
	 * Uses the URL-safe alphabet that JWT segments use; padding may be present or absent, and
	 * bytes are turned into text with the default charset.
	 */
	public static String decode(String encodedString) {
        return new String(Base64.getUrlDecoder().decode(encodedString));
    }
	
    /**
     * Encodes with the URL-safe alphabet and keeps padding, e.g. "a" becomes "YQ==".
     */
    public static String encode(String decodedString) {
        return new String(Base64.getUrlEncoder().encode(decodedString.getBytes()));
    }

}
