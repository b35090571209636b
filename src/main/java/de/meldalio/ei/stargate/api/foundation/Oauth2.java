/*
 * Mutable bean of OAuth2 settings: token endpoint, scopes, grant type, user or refresh-token
 * credentials and client credentials. Every field is read and written directly by its getter and
 * setter, with no validation. OauthConfig.toStargateSecurity fills only client id, secret, token
 * endpoint and scopes and leaves the rest null.
 */
package de.meldalio.ei.stargate.api.foundation;

import java.util.List;

/**
 * OAuth2 settings of a Security section. grantType holds the name of the grant type.
 */
public class Oauth2 {

  private String tokenEndpoint;
  private List<String> scopes;
  /**
   * Plain text, so any string is accepted; nothing here checks it against a set of names.
   */
  private String grantType;
  private String username;
  private String password;
  private String refreshToken;
  private String clientId;
  private String clientSecret;

  public String getTokenEndpoint() {
    return tokenEndpoint;
  }

  public List<String> getScopes() {
    return scopes;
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

  public void setTokenEndpoint(final String tokenEndpoint) {
    this.tokenEndpoint = tokenEndpoint;
  }

  /**
   * Keeps the caller's list itself rather than a copy.
   */
  public void setScopes(final List<String> scopes) {
    this.scopes = scopes;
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
}
