package de.meldalio.ei.foundation.utilities.base.jwt;

/**
 * One claim rule; checkKind's name is compared with JwtUtil.CHECKKIND_EQUALS and
 * CHECKKIND_CONTAINS, so the enum names must match those strings.
 */
public class ClaimToCheck {
	public enum CheckKind{
		equals ,      // Payload-Claim must be equal to the defined Value; difference upper-case.lower-case has effect
		contains 	  // Payload-Claim is fulfilled when it contains defined Value Fragment; difference upper-case.lower-case has effect
	};
	public String claimKey;     // Key of the claim inside the Payload-Section of the Token; difference upper-case.lower-case has effect
	public String claimValue;   // Value the claim is compared with
	public CheckKind checkKind; // check must be done in a defined manner

}
