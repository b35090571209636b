package de.meldalio.ei.foundation.utilities.base.jwt;

/**
 * Holds the result of JwtUtil.getTokenFromProvider; an empty token and zero seconds mean nothing
 * usable was received.
 */
public class AccessTokenContainer {
	private String accessToken = "";  // can be overwritten if some values are retrieved correctly
	private int expiresInSek = 0;     // can be overwritten if some values are retrieved correctly
	
	public AccessTokenContainer() {
		super();     
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getExpiresInSek() {
		return expiresInSek;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresInSek(int expiresInSek) {
		this.expiresInSek = expiresInSek;
	}
	
	
	
}
