/*
 * Mutable holder for OAuth2 client settings: client credentials, token endpoint, scopes, grant
 * type, and the user or refresh-token credentials that some grants use. Each getter and setter
 * reads or writes its field directly, with no validation and no copying.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;

/**
 * OAuth2 settings under security.oauth2. Unlike the Stargate Oauth2, grantType is the GrantType
 * enum; RoverUtil.setOauthFlows converts it.
 */
public class Oauth2 {

    private String clientId;
    private String clientSecret;
    private String tokenEndpoint;
    /**
     * The list given to the setter is kept by reference, so later changes by the caller show
     * through here, and a null list stays null.
     */
    private List<String> scopes;
    /**
     * This is the only typed field; the other settings are plain strings that no code here checks.
     */
    private GrantType grantType;
    /**
     * Username, password and refreshToken sit beside the client credentials, and nothing here ties
     * them to a particular grantType.
     */
    private String username;
    private String password;
    private String refreshToken;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public GrantType getGrantType() {
        return grantType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setTokenEndpoint(final String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    public void setScopes(final List<String> scopes) {
        this.scopes = scopes;
    }

    public void setGrantType(final GrantType grantType) {
        this.grantType = grantType;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
