/*
 * Holds the older OAuth client settings (client id and secret, token endpoint and scopes) and
 * turns them into the Stargate Oauth2 shape through toStargateSecurity. Getters and setters access
 * the fields directly.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;

/**
 * Deprecated OAuth settings of an exposure or subscription; security.oauth2 replaces it.
 */
public class OauthConfig {

    private String clientId;
    private String clientSecret;
    private String tokenEndpoint;
    private List<String> scopes;

    /**
     * Copies all four fields into a new Stargate Oauth2.
     */
    public de.meldalio.ei.stargate.api.foundation.Oauth2 toStargateSecurity() {
        // A fresh object is built on each call, so changing the result leaves this config as it
        // was.
        de.meldalio.ei.stargate.api.foundation.Oauth2 _oauth2 = new de.meldalio.ei.stargate.api.foundation.Oauth2();
        _oauth2.setClientId(clientId);
        _oauth2.setClientSecret(clientSecret);
        _oauth2.setTokenEndpoint(tokenEndpoint);
        // The scopes list itself is passed on, not copied, so both objects share it; grant type
        // and user credentials stay unset in the result.
        _oauth2.setScopes(scopes);
        return _oauth2;
    }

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
}
