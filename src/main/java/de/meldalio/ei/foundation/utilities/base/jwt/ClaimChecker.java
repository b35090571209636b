/*
 * Holds one token and one claim rule so the check can run later; validateTheClaims delegates to
 * JwtToken.validateClaims and returns that same token.
 */
package de.meldalio.ei.foundation.utilities.base.jwt;

public class ClaimChecker {
	
	JwtToken jwtToken;
	ClaimToCheck claimToCheck;
	
	public ClaimChecker(JwtToken jwtToken, ClaimToCheck claimsToCheck) {
		super();
		this.jwtToken = jwtToken;
		this.claimToCheck = claimsToCheck;
	}

	public JwtToken validateTheClaims() {
		return jwtToken.validateClaims(claimToCheck);
	}

}
