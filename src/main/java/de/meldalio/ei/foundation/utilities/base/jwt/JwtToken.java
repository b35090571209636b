/*
 * Wraps one raw JWT string and tracks its checks as state on the object. The constructor decodes
 * the token without checking its signature, reads the "iss" claim, and looks up that issuer's key
 * in JwtTrustedIssuer2PublicKeyCache. validate() then verifies the signature with that key and
 * records the outcome in status and message. validateClaims() compares one payload claim and
 * records claimCheckStaus. Both return this for chaining, and validateClaims only passes once
 * validate() has set status ok, so validate() must run first.
 */
package de.meldalio.ei.foundation.utilities.base.jwt;

import static de.meldalio.ei.foundation.utilities.base.StringUtil.obfuscate;
import static de.meldalio.ei.foundation.utilities.base.Util.msg;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Verification;
import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.utilities.base.StringUtil;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtToken {
	private static final Logger log = LoggerFactory.getLogger(JwtToken.class);
	
	// -- status of the token
	public enum Status { ok, invalid, unknown, expired, unauthorized, notTrusted};
	// -- status of the Claim-Check, which takes place after the single token validation
	public enum ClaimCheckStaus { claimCheckNotDone, claimCheckOk, claimCheckViolation};
	
	@JsonIgnore
	private String tokenAsString;       // raw token, excluded from JSON serialization
	private Status status;              // result from validation call
	private ClaimCheckStaus claimCheckStaus;       // result from ClaimCheck
	private String message;             // message, if something is wrong

	// -- section for internals
	private DecodedJWT decodedJWT;          // result from validation call
	private String tokenIssuer = ""; 	    // result from validation call
	PublicKey publicKey = null;             // looked up in the trusted-issuer cache
	private Map<String, Claim> tokenClaims = new HashMap<String, Claim>(); // claims could only be available, when decoded/validated
	
	/**
	 * Never throws for bad input: any failure while decoding or looking up the key leaves
	 * publicKey null, which validate() later reports as notTrusted or, when no issuer was read, as
	 * a missing issuer.
	 */
	public JwtToken( String token) {		
		setStatus(Status.unknown);  // here we know nothing
		setClaimCheckStaus(ClaimCheckStaus.claimCheckNotDone);
		// If JWT.decode fails, decodedJWT stays null, tokenClaims stays the empty map and
		// tokenIssuer stays "", so validate() stops at the issuer check.
		try {
			  // New-Token
			  decodedJWT = JWT.decode(token);
			  // extract the claims, the issuer (iss) is taken from them
			  tokenClaims = decodedJWT.getClaims();
			  // A token without "iss" makes get() return null and throws here, so tokenIssuer
			  // keeps "" while tokenClaims already holds the decoded claims.
			  tokenIssuer = tokenClaims.get("iss").asString();
			  // get Publickey for the determined issuer
			  publicKey = JwtTrustedIssuer2PublicKeyCache.getPublicKey4Issuer(tokenIssuer);
		} catch (Exception e) {
			// might be if token garbage; then no PublicKey is determined for the token-issuer.
			publicKey = null;
		}
		// Kept even for garbage input so the failure messages in validate() can refer to it.
		tokenAsString = token;
	}
	
	/**
	 * Private so every instance starts through the decoding constructor and has status and
	 * claimCheckStaus set.
	 */
	private JwtToken() {
		// This handling for JwtToken is denied, only constructor with token is allowed
	}
	
	/**
	 * The key lookup has already happened in the constructor, so a key that was added to the cache
	 * after construction is not seen here.
	 */
	public JwtToken validate() {
		log.debug(msg("JwtToken:validate() called for  tokenIssuer  #1  and decodedJWT #2  and publicKey #3", tokenIssuer, decodedJWT, publicKey));
		try{
			// This path only sets the message; status keeps the value unknown that the constructor
			// set, which the HTTP mapper turns into 403.
			if (StringUtil.isEmpty(tokenIssuer)) {
				  setMessage(JwtUtil.MSG_NOTOKENISSUER);
				  log.debug(msg("JwtToken:validate() NOT SUCCESSFUL!, called for  tokenIssuer  #1  and decodedJWT #2: status #3  ", tokenIssuer, decodedJWT, status.toString()));
				  return this;
			}
			
			// A null key means the cache had no entry for this issuer or the lookup failed in the
			// constructor.
			if (publicKey == null) {
				  setStatus(Status.notTrusted);
				  setMessage(JwtUtil.MSG_ISSUERNOTRUSTED);
				  log.debug(msg("JwtToken:validate() NOT SUCCESSFUL!, called for  tokenIssuer  #1  and decodedJWT #2: status #3  ", tokenIssuer, decodedJWT, status.toString()));
				  return this;
			}
			else if (!(publicKey instanceof RSAPublicKey)) {
				  // The library's RSA256 verifier needs an RSAPublicKey, so other key types are
				  // rejected here before any verification.
				  setStatus(Status.invalid);
				  setMessage(JwtUtil.MSG_NOTRSAPUBLICKEY);
				  log.debug(msg("JwtToken:validate() NOT SUCCESSFUL!, called for  tokenIssuer  #1  and decodedJWT #2: status #3 ", tokenIssuer, decodedJWT, status.toString()));
				  return this;
			}
			else {
				// The private key is null because this side only verifies and never signs.
				Algorithm algorithm = Algorithm.RSA256((RSAPublicKey)publicKey, null);
				Verification verifier = JWT.require(algorithm);
				// Besides the signature, the library's verifier also checks time claims such as
				// "exp" and throws TokenExpiredException for an expired token.
				DecodedJWT verifiedDecodedJWT = verifier.build().verify(decodedJWT);
				// Compares object identity only, so it logs when the verifier hands back a
				// different instance; the result is used either way.
				if (verifiedDecodedJWT != decodedJWT) {
					  log.info(msg("JwtToken:validate() strange behaviour!, called for  tokenIssuer  #1  and decodedJWT #2 is not equal to verifiedDecodedJWT #3 ", tokenIssuer, decodedJWT, verifiedDecodedJWT));				
				}
				// Keeps the verified instance so getDecodedJWT() returns what the verifier
				// accepted.
				decodedJWT = verifiedDecodedJWT;
				setStatus(Status.ok);
				log.debug(msg("JwtToken:validate() SUCCESSFUL!, called for  tokenIssuer  #1  and decodedJWT #2 ", tokenIssuer,  decodedJWT));	
			}			

		}catch (TokenExpiredException e) {
			// This catch must come before the JWTVerificationException catch because the library's
			// TokenExpiredException is a subclass of it.
			setStatus(Status.expired);
			setMessage(msg("TokenExpiredException: Token is expired", obfuscate(tokenAsString, 10, 10)));
			
		}catch (JWTDecodeException e) {
			// JWTDecodeException is also a JWTVerificationException subtype in the library, so it
			// too must be caught before the general verification catch.
			setStatus(Status.unauthorized);
			setMessage(msg("JWTDecodeException: Token cant be converted to JWT", obfuscate(tokenAsString, 10, 10)));
		}
		catch (JWTVerificationException e) {
			setStatus(Status.unauthorized);
			setMessage(msg("JWTVerificationException: TokenVerification failed", obfuscate(tokenAsString, 10, 10)));
		}
		catch (JWTCreationException e) {
			setStatus(Status.unauthorized);
			setMessage(msg("JWTCreationException: Token-JWTCreation failed", obfuscate(tokenAsString, 10, 10)));
		}
		catch (Exception e) {
			setStatus(Status.unauthorized);
			setMessage(msg("Exception: can't parse token #1", obfuscate(tokenAsString, 10, 10)));
		}
		
	
		// Compares by enum name, so any outcome other than ok, including unknown from the
		// missing-issuer path, is logged as unsuccessful.
		if (!status.toString().equalsIgnoreCase(Status.ok.toString())) {
			log.debug(msg("JwtToken:validate() NOT SUCCESSFUL!, called for  tokenIssuer  #1  and decodedJWT #2: status #3 ", tokenIssuer,  decodedJWT, status.toString()));
		}
		
		return this;

	}
	
	/**
	 * Checks one claim from tokenClaims against claimToCheck and sets claimCheckStaus; the first
	 * failing rule ends the method with a violation and its own message.
	 */
	public JwtToken validateClaims(ClaimToCheck claimToCheck) {
		log.debug(msg("JwtToken:validateClaims() called for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue));				
		
		// Starts optimistic and clears the message, so an earlier message from validate() is
		// replaced even when the check passes.
		setClaimCheckStaus(ClaimCheckStaus.claimCheckOk);
		setMessage("");
		
		// Any status other than ok, including unknown when validate() never ran, is a violation.
		if (status.toString() != "ok") {
			setClaimCheckStaus(ClaimCheckStaus.claimCheckViolation);
			setMessage("JwtToken was not verified so far");
			log.debug(msg("JwtToken:validateClaims() NOT SUCCESSFUL A for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3, Reason: #4 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue, ClaimCheckStaus.claimCheckViolation.toString()));				
			return this;
		}
		 // now checking for the relevant content
		 Claim tokenClaim = tokenClaims.get(claimToCheck.claimKey);
		 // Claim keys are looked up exactly as given, so a key that differs only in letter case is
		 // treated as missing.
		 if (tokenClaim == null) {
				setClaimCheckStaus(ClaimCheckStaus.claimCheckViolation);
				setMessage("claim to check: "+claimToCheck.claimKey+" is not available inside the tokenclaims");
				log.debug(msg("JwtToken:validateClaims() NOT SUCCESSFUL B  for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3, Reason: #4 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue, ClaimCheckStaus.claimCheckViolation.toString()));				
				return this;				 
		 }
		 else {
			 // The library's asString() yields null for claims that are not strings, such as
			 // numbers or arrays, so those end up as the empty-claim violation below.
			 String tokenClaimString = tokenClaim.asString();
			 if (StringUtil.isEmpty(tokenClaimString)) {
					setClaimCheckStaus(ClaimCheckStaus.claimCheckViolation);
					setMessage("claim to check: "+claimToCheck.claimKey+" is available inside the tokenclaims, but it is empty");
					log.debug(msg("JwtToken:validateClaims() NOT SUCCESSFUL C for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3, Reason: #4 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue, ClaimCheckStaus.claimCheckViolation.toString()));				
					return this;				 
			  }
			  else {
				  // Only the rule matching checkKind can fail; checkKind is read with name(), so a
				  // null checkKind throws instead of being reported. Example: claim "scope" =
				  // "read write" with equals and value "write" fails here.
				  if ((claimToCheck.checkKind.name().equals(JwtUtil.CHECKKIND_EQUALS)) && (tokenClaimString.equals(claimToCheck.claimValue) == false)) {
							setClaimCheckStaus(ClaimCheckStaus.claimCheckViolation);
							setMessage("claim to check: "+claimToCheck.claimKey+": Value of token-claim "+tokenClaimString+" is not equal to ClaimCheck-value: " + claimToCheck.claimValue);
							log.debug(msg("JwtToken:validateClaims() NOT SUCCESSFUL D for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3, Reason: #4 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue, ClaimCheckStaus.claimCheckViolation.toString()));				
							return this;				 
				  }
				  else {
					  // Substring and case-sensitive: the same claim "read write" with contains
					  // and value "write" passes, while value "Write" fails here.
					  if ((claimToCheck.checkKind.name().equals(JwtUtil.CHECKKIND_CONTAINS)) && (tokenClaimString.contains(claimToCheck.claimValue) == false)) {
							setClaimCheckStaus(ClaimCheckStaus.claimCheckViolation);
							setMessage("claim to check: "+claimToCheck.claimKey+": Value of token-claim "+tokenClaimString+" does not contain to ClaimCheck-value: " + claimToCheck.claimValue);
							log.debug(msg("JwtToken:validateClaims() NOT SUCCESSFUL E for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3, Reason: #4 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue, ClaimCheckStaus.claimCheckViolation.toString()));				
							return this;				 
					  }
				  }
			  }
		 }
			
			

		// Reaching this point means claimCheckStaus is still claimCheckOk from the start of the
		// method.
		log.debug(msg("JwtToken:validateClaims()  SUCCESSFUL for  tokenIssuer  #1  and decodedJWT #2  and claimToCheck #3 ", tokenIssuer, decodedJWT, claimToCheck.claimKey+"-"+claimToCheck.claimValue));				
		return this;				 
	}

	
	
	
	public String getTokenAsString() {
		return tokenAsString;
	}

	public Status getStatus() {
		return status;
	}

	public ClaimCheckStaus getClaimCheckStaus() {
		return claimCheckStaus;
	}
	
	
	public String getMessage() {
		return message;
	}

	public DecodedJWT getDecodedJWT() {
		return decodedJWT;
	}

	public String getTokenIssuer() {
		return tokenIssuer;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * Filled in the constructor before any signature check, so these claims are readable even when
	 * validate() failed.
	 */
	public Map<String, Claim> getTokenClaims() {
		return tokenClaims;
	}

	@JsonIgnore
	public void setTokenAsString(String tokenAsString) {
		this.tokenAsString = tokenAsString;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	
	public void setClaimCheckStaus(ClaimCheckStaus claimCheckStaus) {
		this.claimCheckStaus = claimCheckStaus;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setDecodedJWT(DecodedJWT decodedJWT) {
		this.decodedJWT = decodedJWT;
	}

	public void setTokenIssuer(String tokenIssuer) {
		this.tokenIssuer = tokenIssuer;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public void setTokenClaims(Map<String, Claim> tokenClaims) {
		this.tokenClaims = tokenClaims;
	}

	
	
}
