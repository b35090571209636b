/*
 * Lists two consumer authorization kinds: OAuth2 and API key.
 */
package de.meldalio.ei.stargate.api.foundation;

public enum ConsumerAuthorizationType {
  OAUTH2,
  APIKEY,
}
