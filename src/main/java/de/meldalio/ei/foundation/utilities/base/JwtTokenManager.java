package de.meldalio.ei.foundation.utilities.base;

import de.meldalio.ei.foundation.utilities.base.jwt.ClaimChecker;
import de.meldalio.ei.foundation.utilities.base.jwt.ClaimToCheck;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtToken;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtTokenStatus2HttpStatusMapper;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtTrustedIssuer2PublicKeyCache;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * utility class for JWT Tokens
 * - check a JWT Token
 * - check a JWT Token, plus one claim name and value 
 * - get the HTTP Code from an already checked and validated JwtToken
 */
public class JwtTokenManager {
    /*=============
        Constants
    =============*/
    private static final Logger log = LoggerFactory.getLogger(JwtTokenManager.class);

    /*=========================
        Constructor Methods
    =========================*/
    /**
     * <br>
     * constructor with a list of trusted issuers of the tokens<br>
     * <br>
     */
    public JwtTokenManager(List<String> issuers) {
        // Issuers go into a static cache, so every instance shares them. A null list throws
        // NullPointerException.
        for (String anIssuer : issuers) {
            JwtTrustedIssuer2PublicKeyCache.put(anIssuer);
        }
    }

    /*==============================
        Methods to check the Token
    ==============================*/
    /**
     * Method to create the JWT Token from the value of the Authorization HTTP Header (containing a 
     * prefix) and check it:<br>
     * - remove the prefix to get the token content alone<br>
     * - generate the JwtToken object from the header content<br>
     * - validate it<br>
     * <p>
     * @param tokenValueFromAuthorizationHttpHeader
     *             : the token value, raw in the Authorization HTTP Header
     * @return the generated and checked JwtToken
     */
    public JwtToken checkToken(String tokenValueFromAuthorizationHttpHeader) {
        // The prefix is stripped before parsing, so the raw header value can be passed unchanged.
        String plainTokenFromAuthorizationHttpHeaderToken =
            JwtUtil.getTokenContentWithoutPrefix(tokenValueFromAuthorizationHttpHeader);
        log.debug("JwtTokenManager:checkToken() called");
        JwtToken jwtToken = new JwtToken(plainTokenFromAuthorizationHttpHeaderToken);

        // The returned token carries its validation outcome. Pass it to checkJwtTokenClaims or
        // getHttpStatusCodeForJwtToken.
        return jwtToken.validate();
    }

    /*=========================================================
        Methods to check the Token and check a given Claim
    =========================================================*/

    /**
     * Method to check an already created JwtToken with an additional check for one
     * given claim given with its key and its value.
     * 
     * @param jwtToken
     *    : the JWT Token, retrieved from checkToken()
     * @param claimToCheck
     *    : the claim to check in the Jwt Token
     * @return the result of the claim check
     */
    public JwtToken checkJwtTokenClaims(JwtToken jwtToken, ClaimToCheck claimToCheck) {
        // jwtToken is expected to be the result of checkToken, not a token that was never
        // validated.
        ClaimChecker claimChecker = new ClaimChecker(jwtToken, claimToCheck);
        // The argument string is built before log.debug runs, so claimToCheck must be non-null
        // even when debug logging is off.
        log.debug(
            Util.msg(
                "JwtTokenManager:checkJwtTokenClaims() called for  jwtToken  #1  and claimToCheck #2  ",
                jwtToken,
                claimToCheck.claimKey + "-" + claimToCheck.claimValue
            )
        );
        return claimChecker.validateTheClaims();
    }

    /*=========================
        Methods to map/cast
    =========================*/
    /**
     * Method to map the status of the JwtToken to the HTTP Status Code
     * 
     * @param jwtToken
     *    : the JwtToken as processed by the previous methods
     * @return the HTTP status code
     */
    public int getHttpStatusCodeForJwtToken(JwtToken jwtToken) {
        // The result depends only on the token. This instance and its issuer list play no part.
        return JwtTokenStatus2HttpStatusMapper.mapJwtTokenStatus2HttpStatus(jwtToken);
    }
}
