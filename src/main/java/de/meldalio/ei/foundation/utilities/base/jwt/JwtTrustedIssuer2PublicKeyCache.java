/*
 * Keeps a process-wide map from trusted issuer URL to its public key, which JwtToken reads in its
 * constructor. put() fetches an issuer's key over the network through JwtUtil and stores it only
 * when the fetch succeeds. addMissingAndRemoveObsoleteIssuers() makes the map's keys match a given
 * issuer set, fetching keys only for new issuers, so keys of issuers already cached are not
 * refreshed there. getPublicKey4Issuer() returns null for unknown issuers.
 */
package de.meldalio.ei.foundation.utilities.base.jwt;

import static de.meldalio.ei.foundation.utilities.base.Util.msg;

import java.security.PublicKey;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtTrustedIssuer2PublicKeyCache {
	private static final Logger log = LoggerFactory.getLogger(JwtTrustedIssuer2PublicKeyCache.class);
	
	private JwtTrustedIssuer2PublicKeyCache() {
	    throw new IllegalStateException("Do not instantiate! Static usage only...");
	}
	
	/**
	 * ConcurrentHashMap rejects null keys and values, which is why put() stores only non-null
	 * keys.
	 */
	private static Map<String, PublicKey> cacheIssuer2PublicKey = new ConcurrentHashMap<String, PublicKey>();  // thread-safe access in multi-threaded environment
	
	/**
	 * A failed fetch leaves any existing entry for the issuer unchanged, so an issuer keeps its
	 * old key rather than being dropped.
	 */
	public static void put(String issuer) { // forcing to add a new publickey, entry will be overwritten, if it is already available
		log.info(msg("JwtTrustedIssuer2PublicKeyCache::put() with  issuer #1 ", issuer));
		
		PublicKey thePublicKey = null;
		try {
			String publicKeyStringFromIssuer = JwtUtil.getPublicKeyStringFromIssuer(issuer);
			thePublicKey = JwtUtil.getPreparedPublicKeyFromString(publicKeyStringFromIssuer);
			// When the issuer returns an empty "public_key", the parser returns null and this
			// toString() throws, so that case is logged as an exception and nothing is stored.
			log.info(msg("JwtTrustedIssuer2PublicKeyCache::put() return for  issuer #1 , determined PublicKey #2", issuer, thePublicKey.toString()));

		} catch (Exception e) {
			// issuer is not JWT-Endpoint, PublicKey cant be determined
			thePublicKey = null;
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("JwtTrustedIssuer2PublicKeyCache:put(),  Exception: " + stacktrace);
		}
		
		// containsKey and replace are two separate map calls, so a concurrent remove in between
		// makes replace do nothing.
		if (cacheIssuer2PublicKey.containsKey(issuer) && (thePublicKey != null))
			cacheIssuer2PublicKey.replace(issuer, thePublicKey);
		else {
			if (thePublicKey != null)
				cacheIssuer2PublicKey.put(issuer, thePublicKey);						
		}							
	}
	
	
	/**
	 * An issuer whose fetch failed stays out of the map and is fetched again on the next call,
	 * since it still counts as missing.
	 */
	public static void addMissingAndRemoveObsoleteIssuers(Set<String> issuers) {
		
		// Removing while streaming the key set is allowed on a ConcurrentHashMap because its
		// iterators are weakly consistent.
		cacheIssuer2PublicKey.keySet()
			.stream()
			.filter(Predicate.not(issuers::contains))
			.forEach(issuerKey -> cacheIssuer2PublicKey.remove(issuerKey)); // remove obsolete from cacheIssuer2PublicKey
				
		// Runs after the removal so the set passed in decides which issuers remain; each new
		// issuer costs one HTTP request through put().
		issuers
			.stream()
			.filter(Predicate.not (issuer -> cacheIssuer2PublicKey.containsKey(issuer)))
			.forEach(JwtTrustedIssuer2PublicKeyCache::put); // add the new Issuers into cacheIssuer2PublicKey
	}
	
	/**
	 * A null issuer makes ConcurrentHashMap.containsKey throw; JwtToken's constructor catches that
	 * and treats the token as having no key.
	 */
	public static PublicKey getPublicKey4Issuer(String issuer) {
		PublicKey publicKey = null;  // default
		if (cacheIssuer2PublicKey.containsKey(issuer)) {
			return cacheIssuer2PublicKey.get(issuer);
		}
		return publicKey;
	}
	
}
