/*
 * Describes the backend side of a route. It holds the Stream location plus protocol;
 * token-retrieval settings such as token endpoint, grant type, username and password, refresh
 * token, client id and secret, and scopes; URL header and parameter names; read and write
 * timeouts; and a `Security` block. Whether an external identity provider is used depends only on
 * whether `tokenEndpoint` is set, and that derived flag is excluded from the JSON form. Instances
 * come from `RouteSpec.addUpstream`.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.gateway.api.resource.route.model.security.Security;

import java.net.URL;
import java.util.List;

public class Upstream extends Stream {
    private String protocol;
    /**
     * Null by default; any non-null value, even an empty string, makes `isExternalIDP` true.
     */
    private String tokenEndpoint = null;
    private String grantType;
    private String username;
    private String password;
    private String refreshToken;
    private String clientId;
    private String clientSecret;
    private String urlHeader;
    private String urlParameter;
    /**
     * Null until set, unlike `Downstream.methods`, which starts as an empty list.
     */
    private List<String> scopes;
    /**
     * Boxed so null means not configured; the unit is not defined in this class.
     */
    private Integer writeTimeout;
    private Integer readTimeout;
    /**
     * Null means no security block; `Security.isBasicAuth` then cannot be consulted without a null
     * check.
     */
    private Security security;

    public Upstream with(URL url) {
        setProtocol(url.getProtocol());
        setHost(url.getHost());
        setPath(url.getPath());
        setPort(url.getPort());
        return this;
    }

    @JsonIgnore
    public boolean isExternalIDP() {
        return tokenEndpoint != null;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public void setTokenEndpoint(final String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    public void setGrantType(final String grantType) {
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

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setUrlHeader(final String urlHeader) {
        this.urlHeader = urlHeader;
    }

    public void setUrlParameter(final String urlParameter) {
        this.urlParameter = urlParameter;
    }

    public void setScopes(final List<String> scopes) {
        this.scopes = scopes;
    }

    public void setWriteTimeout(final Integer writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setReadTimeout(final Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setSecurity(final Security security) {
        this.security = security;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public String getGrantType() {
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

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getUrlHeader() {
        return urlHeader;
    }

    public String getUrlParameter() {
        return urlParameter;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public Integer getWriteTimeout() {
        return writeTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public Security getSecurity() { return security; }
}
