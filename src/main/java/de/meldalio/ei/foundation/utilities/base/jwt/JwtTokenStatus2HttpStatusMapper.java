/*
 * Maps a token's status to an HTTP code: ok gives 200, notTrusted gives 401, and every other
 * status gives 403.
 */
package de.meldalio.ei.foundation.utilities.base.jwt;

public class JwtTokenStatus2HttpStatusMapper {
	public static int mapJwtTokenStatus2HttpStatus(JwtToken jwtToken) {
		int retValue = 403; // default (forbidden), could by overwritten
		if (jwtToken.getStatus().name().equals(JwtUtil.STATUS_OK)) {
			retValue = 200; // ok
		}
		if (jwtToken.getStatus().name().equals(JwtUtil.STATUS_NOTTRUSTED)) {
			retValue = 401; // unauthorized
		}
		return retValue;
	}
	
}
