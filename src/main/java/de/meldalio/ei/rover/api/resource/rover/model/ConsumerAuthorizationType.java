/*
 * Consumer authorization kinds: OAuth 2 or API key.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

public enum ConsumerAuthorizationType {
    OAUTH2, APIKEY
}
